/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no package registry
 * serves. A device's push channel can't be had here: the aliases bound to this device are kept in
 * memory, and bindAlias/unBindAlias answer whether the request was taken.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {
    private static PushManager instance;

    private final Set<String> aliases = new LinkedHashSet<>();

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public boolean bindAlias(Context context, String alias) {
        if (alias == null || alias.isEmpty()) {
            return false;
        }
        aliases.add(alias);
        return true;
    }

    /** isSeft: unbind from this device only (true) or from every device bound to the alias (false). */
    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return aliases.remove(alias);
    }

    /** The aliases bound to this device. */
    public Set<String> getAliases() {
        return aliases;
    }
}
