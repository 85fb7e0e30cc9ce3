/*
 * Tests how a tapped push notification is routed. The "page" field of the custom JSON chooses the
 * screen, and other fields become its extras. Each start comes from the application context with
 * FLAG_ACTIVITY_NEW_TASK. The tests also check that the user number is set as the alias on both
 * push SDKs when home opens and removed when the user exits in settings. tap passes a payload to
 * the push agent's click handler and returns the next intent started on the application, which is
 * null if none was started.
 */
package cn.valtetor.action.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.ALIAS_TYPE
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.recruit.tem.LeadContinueActivity
import cn.valtetor.action.ui.cooperation.consociation.sign.ActorSignActivity
import cn.valtetor.action.ui.cooperation.consociation.underway.LeaderUnderwayActivity
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.crew.agree.DirectorAgreeFinishActivity
import cn.valtetor.action.ui.crew.recruit.tem.DirectorRecruitTemporaryActivity
import cn.valtetor.action.ui.login.LoginActivity
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.main.message.MessageActivity
import cn.valtetor.action.ui.notification.DialogActivity
import cn.valtetor.action.ui.setting.SettingActivity
import cn.valtetor.action.ui.wallet.bill.WalletActivity
import cn.valtetor.action.widget.RedPacketDialog
import com.igexin.sdk.PushManager
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A tapped push notification opens its page; the push alias follows log-in and log-out. */
class PushTest : HomeTestBase() {

    /** The device hands the tapped notification to the app; the screen it opened, if any. */
    private fun tap(custom: String): Intent? {
        // The whole payload string goes in as the message's custom field.
        PushAgent.getInstance(app).clickNotification(UMessage(custom))
        waitFor { true }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachPageOpensItsScreen() {
        val pages = mapOf(
            """{"page":"1","actor_require_id":"r1","is_my":"1"}""" to DirectorRecruitTemporaryActivity::class.java,
            """{"page":"2","actor_require_id":"r1","all_num":"5","lead_apply_list":[],
               "identity_info_list":[{"nickname":"阿强","userNo":7,"usrWorkList":[]}]}""" to DirectorAgreeFinishActivity::class.java,
            """{"page":"3","actor_require_id":"r1"}""" to LeadContinueActivity::class.java,
            """{"page":"4","actor_require_id":"r1","crew_id":"c1"}""" to LeaderUnderwayActivity::class.java,
            """{"page":"5","actor_require_id":"r1","order_id":"o1"}""" to ActorSignActivity::class.java,
            """{"page":"6","is_my":"0","crew_id":"c1"}""" to FilmDetailActivity::class.java,
            """{"page":"7"}""" to MessageActivity::class.java
        )
        for ((custom, screen) in pages) {
            val opened = tap(custom)!!
            // The payload is the failure message, so a wrong route names the page that broke.
            assertEquals(custom, screen.name, opened.component!!.className)
            // Starting an activity from the application context rather than from an activity
            // requires FLAG_ACTIVITY_NEW_TASK.
            assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
        val b = tap("""{"page":"2","actor_require_id":"r1","all_num":"5","lead_apply_list":[],"identity_info_list":[{"nickname":"阿强","userNo":7,"usrWorkList":[]}]}""")!!.extras!!
        // all_num arrives as the string "5" and is passed as the int 5. The identity_info_list
        // entry becomes the IDENTITY_INFO Parcelable.
        assertEquals(listOf("r1", 5, "阿强"), listOf(b.getString(IntentKey.ACTOR_REQUIRE_ID), b.getInt(IntentKey.ALL_NUM),
            b.getParcelable<IdentityInfo>(IntentKey.IDENTITY_INFO)!!.nickname))
        val film = tap("""{"page":"6","is_my":"1","crew_id":"c9"}""")!!.extras!!
        // is_my "1" becomes the int extra 1, and crew_id passes unchanged.
        assertEquals(listOf("c9", 1), listOf(film.getString(IntentKey.CREW_ID), film.getInt(IntentKey.IS_MY)))
    }

    @Test
    fun aRedPacketOpensTheWallet() {
        loginAs(4)
        // Page 8 opens DialogActivity, which shows a RedPacketDialog with the rmb amount as text.
        // Type 1 gets the 邀请奖励 label.
        val opened = tap("""{"page":"8","type":1,"rmb":8.8,"actor_require_id":""}""")!!
        assertEquals(DialogActivity::class.java.name, opened.component!!.className)
        val dialog = Robolectric.buildActivity(DialogActivity::class.java, opened).setup().get()
        val red = ShadowDialog.getLatestDialog() as RedPacketDialog
        assertEquals("8.8", red.findViewById<TextView>(R.id.tvRedPacket).text.toString())
        assertEquals("邀请奖励", red.findViewById<TextView>(R.id.tvType).text.toString())
        red.findViewById<View>(R.id.llGetRed).performClick()
        assertEquals(WalletActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Taking the packet starts the wallet and closes the host activity.
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun aPayloadThatIsNotJsonOrNamesNoPageOpensNothing() {
        // A payload that is not JSON and an unknown page 9 both start nothing.
        assertNull(tap("红包到账"))
        assertNull(tap("""{"page":"9","actor_require_id":"r1"}"""))
    }

    @Test
    fun theAliasIsTheUserFromHomeToLogOut() {
        val user = loginAs(3)
        // The aliases are checked right after home opens, on the Umeng agent under
        // ALIAS_TYPE.USERNO and in the Getui manager's alias list.
        home()
        assertEquals(user.userNo.toString(), PushAgent.getInstance(app).aliases[ALIAS_TYPE.USERNO])
        assertTrue(PushManager.getInstance().aliases.contains(user.userNo.toString()))

        val settings = open(SettingActivity::class.java)
        // Exiting clears both aliases and then starts the login screen.
        click(settings, R.id.exitLayout)
        assertNull(PushAgent.getInstance(app).aliases[ALIAS_TYPE.USERNO])
        assertFalse(PushManager.getInstance().aliases.contains(user.userNo.toString()))
        started(settings, LoginActivity::class.java)
    }
}
