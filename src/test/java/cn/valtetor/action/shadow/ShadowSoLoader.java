package cn.valtetor.action.shadow;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's JVM has no native libraries for Fresco to unpack (the application has no
 * nativeLibraryDir): SoLoader runs in its own test mode, as it does in Fresco's own JVM tests.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
