/*
 * Opens SettingActivity under a loginAs session and checks its version label, the cache size and
 * its clearing, and which screens its rows start. opens taps a row and takes the next started
 * Intent off the queue, so each check sees only that row's Intent.
 */
package cn.valtetor.action.user

import android.os.Environment
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.support.AppTest
import cn.valtetor.action.ui.setting.AboutOurActivity
import cn.valtetor.action.ui.setting.ActorGuideActivity
import cn.valtetor.action.ui.setting.SettingActivity
import cn.valtetor.action.ui.setting.account.AccountSecurityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The settings screen as the drawer opens it (log-out: PushTest and the start's LoginTest). */
class SettingsTest : AppTest() {

    private fun SettingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SettingActivity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun SettingActivity.opens(id: Int, cls: Class<*>) {
        tap(id)
        assertEquals(cls.name, shadowOf(this).nextStartedActivity.component!!.className)
    }

    @Test
    fun versionCacheAndTheScreensItOpens() {
        loginAs(4)
        val cache = Environment.getExternalStoragePublicDirectory(C.ROOT_FILE_PATH)
        cache.resolve("pictures").mkdirs()
        // Writing 3 × 1024 × 1024 bytes into the app's public directory makes the cache label read
        // "3.0 M".
        cache.resolve("pictures/a.jpg").writeBytes(ByteArray(3 * 1024 * 1024))
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("V 1.0", screen.text(R.id.tvVersion))
        // The size label is filled in after setup, so the test polls until it appears.
        waitFor { screen.text(R.id.settingCatchTv) == "3.0 M" }

        screen.tap(R.id.llCache)
        waitFor { screen.text(R.id.settingCatchTv) == "0.0 M" }
        assertEquals("清除成功", lastToast())
        assertFalse(cache.exists())

        screen.opens(R.id.settingUserSecurityLayout, AccountSecurityActivity::class.java)
        screen.opens(R.id.accountGuide, ActorGuideActivity::class.java)
        screen.opens(R.id.llOur, AboutOurActivity::class.java)
    }
}
