/*
 * Tests the dialogs the home screen shows on opening. These are the welcome dialog, one notice per
 * city announcement not yet shown, and an open registration activity. That activity leads through
 * the drawer's real-name check to a red packet and then the wallet. shown filters every dialog
 * shown so far in the test by type, so its counts build up across home screens.
 */
package cn.valtetor.action.home

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.verified.realname.RealnameProveActivity
import cn.valtetor.action.ui.wallet.bill.WalletActivity
import cn.valtetor.action.widget.NoticeDialog
import cn.valtetor.action.widget.OpenRedDialog
import cn.valtetor.action.widget.RedPacketDialog
import cn.valtetor.action.widget.WelcomeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Backend
import stubserver.HomeApi

/** The welcome dialog, the city's notices, the registration activity and its red packet. */
class WelcomeTest : HomeTestBase() {

    /**
     * The counts include dialogs from earlier home screens in the same test, so the second
     * screen's checks are cumulative.
     */
    private inline fun <reified D> shown(): List<D> = ShadowDialog.getShownDialogs().filterIsInstance<D>()

    @Test
    fun welcomeAndNoticesAreShownOnce() {
        loginAs(4)
        HomeApi.addAnnouncement(Backend.store, "杭州市", "开机通知", "明日八点横店东门集合")
        home()
        waitFor { shown<NoticeDialog>().size == 1 }
        // The first opening shows the welcome once and the single notice.
        assertEquals(1, shown<WelcomeDialog>().size)
        assertEquals("开机通知", shown<NoticeDialog>()[0].findViewById<TextView>(R.id.tvTitle).text.toString())

        // the same user again, with one more notice
        HomeApi.addAnnouncement(Backend.store, "杭州市", "停工通知", "明日停工")
        home()
        waitFor { shown<NoticeDialog>().size == 2 }
        assertEquals("停工通知", shown<NoticeDialog>()[1].findViewById<TextView>(R.id.tvTitle).text.toString())
        // The second opening adds only the new notice, giving 2 in all, and no second welcome.
        assertEquals(1, shown<WelcomeDialog>().size)
    }

    @Test
    fun registrationRewardAfterTheRealNameCheck() {
        val actor = loginAs(4)
        // Opening the registration activity for the city makes the home screen show iv_red_icon.
        HomeApi.openActivity(Backend.store, "杭州市")
        val main = home()
        waitFor { main.findViewById<View>(R.id.iv_red_icon).visibility == View.VISIBLE && text(main, R.id.indexLeftMenuUserName) == actor.nickname }

        // no ID card yet: opening the drawer points at the real-name check
        click(main, R.id.indexToolBarBackUp)
        // the slide has no frames to run here: the drawer is put open as it ends
        main.findViewById<DrawerLayout>(R.id.indexDrawerLayout).openDrawer(Gravity.LEFT, false)
        // With no ID card on file, the open drawer shows the tvFuceng overlay pointing at the
        // real-name entry. A back press hides it.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvFuceng).visibility)
        main.onBackPressed()
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvFuceng).visibility)

        click(main, R.id.IdentityRealProveLayout)
        val check = started(main, RealnameProveActivity::class.java)
        // HAS_ACTIVITY is 1 here, while the drawer test without an activity sees 0.
        assertEquals(1, check.extras!!.getInt(IntentKey.HAS_ACTIVITY))
        val info = check.extras!!.getParcelable<IdentityInfo>(IntentKey.IDENTITY_INFO)!!
        // what RealnameProveActivity answers after a first check with the activity open
        val result = Intent().putExtra(IntentKey.IDENTITY_INFO, info.copy(idCard = "330102199001011234")).putExtra(IntentKey.RMB, "5.00")
        // The returned identity now has an ID card and RMB "5.00", so the home screen offers an
        // OpenRedDialog.
        shadowOf(main).receiveResult(check, Activity.RESULT_OK, result)

        val open = ShadowDialog.getLatestDialog() as OpenRedDialog
        // Opening it dismisses the first dialog and shows a RedPacketDialog with the 5.00 amount
        // and the 注册奖励 label.
        open.findViewById<View>(R.id.rlOpenRed).performClick()
        val red = ShadowDialog.getLatestDialog() as RedPacketDialog
        assertTrue(!open.isShowing && red.isShowing)
        assertEquals("5.00", red.findViewById<TextView>(R.id.tvRedPacket).text.toString())
        assertEquals("注册奖励", red.findViewById<TextView>(R.id.tvType).text.toString())
        red.findViewById<View>(R.id.llGetRed).performClick()
        // Taking the packet starts the wallet from the home screen.
        started(main, WalletActivity::class.java)
    }
}
