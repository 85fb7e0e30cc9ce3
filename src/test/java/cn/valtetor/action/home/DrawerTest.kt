/*
 * Tests the home drawer for each user type. They cover the header's identity and credit score,
 * which entries each type sees and which screen each entry starts. They also cover the director's
 * publish button, which depends on the director having crews and a current one. homeWithDrawer
 * waits until the identity has filled the header and then opens the drawer. opens clicks one entry
 * and takes the next started intent, so each check must follow its own click in order.
 */
package cn.valtetor.action.home

import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.audit.AuditAvoidActivity
import cn.valtetor.action.ui.circle.localcircle.LocalCircleActivity
import cn.valtetor.action.ui.contact.invite.InviteFriendActivity
import cn.valtetor.action.ui.cooperation.MyCooperationActivity
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.ui.main.message.MessageActivity
import cn.valtetor.action.ui.myplaybill.current.CurrentBillActivity
import cn.valtetor.action.ui.publish.pub.PublishPlaybillActivity
import cn.valtetor.action.ui.qccode.scan.QcScanActivity
import cn.valtetor.action.ui.setting.SettingActivity
import cn.valtetor.action.ui.tools.ToolsActivity
import cn.valtetor.action.ui.user.edit.personal.PersonalInfoActivity
import cn.valtetor.action.ui.verified.leader.LeaderProveActivity
import cn.valtetor.action.ui.verified.realname.RealnameProveActivity
import cn.valtetor.action.ui.wallet.bill.WalletActivity
import cn.valtetor.action.ui.wallet.bill.lead.NewWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.Backend
import stubserver.ProfileApi

/** The drawer's header and entries by user type, and the director's publish button. */
class DrawerTest : HomeTestBase() {

    /** The home screen once the drawer's identity has arrived. */
    private fun homeWithDrawer(nickname: String): MainActivity {
        val main = home()
        // Waiting for the nickname makes sure the identity response has been applied before any
        // entry is checked or clicked.
        waitFor { text(main, R.id.indexLeftMenuUserName) == nickname }
        click(main, R.id.indexToolBarBackUp)
        return main
    }

    /**
     * started takes the next started intent. A click that starts nothing therefore fails at once
     * instead of matching a later start.
     */
    private fun opens(main: MainActivity, entry: Int, cls: Class<*>) = started(main.also { click(it, entry) }, cls)

    private fun visible(main: MainActivity, id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun theEntriesOfATemporaryActor() {
        val actor = loginAs(4)
        val main = homeWithDrawer(actor.nickname)
        assertEquals("临时演员", text(main, R.id.indexLeftMenuIdentityTv))
        assertEquals("信用分100", text(main, R.id.indexLeftMenuIdentityScore))
        // A type 4 user sees no tools, playbill or freenAdultPerson entries.
        assertEquals(listOf(false, false, false), listOf(R.id.tools, R.id.myBill, R.id.freenAdultPerson).map { visible(main, it) })

        // The header opens the user's own info with INFO_TYPE 0.
        assertEquals(0, opens(main, R.id.llHeader, PersonalInfoActivity::class.java).extras!!.getInt(IntentKey.INFO_TYPE))
        val realName = opens(main, R.id.IdentityRealProveLayout, RealnameProveActivity::class.java)
        // The real-name check receives the logged-in user's identity as a Parcelable.
        assertEquals(actor.userNo, realName.extras!!.getParcelable<IdentityInfo>(IntentKey.IDENTITY_INFO)!!.userNo)
        opens(main, R.id.leaderProveLayout, LeaderProveActivity::class.java)
        opens(main, R.id.directorScanLayout, QcScanActivity::class.java)
        // The circle entry passes the home screen's city as the "city" extra.
        assertEquals("杭州市", opens(main, R.id.circle, LocalCircleActivity::class.java).getStringExtra("city"))
        opens(main, R.id.myCooperation, MyCooperationActivity::class.java)
        opens(main, R.id.wallet, WalletActivity::class.java)
        assertEquals(0, opens(main, R.id.invitefriend, InviteFriendActivity::class.java).extras!!.getInt(IntentKey.HAS_ACTIVITY))
        opens(main, R.id.setting, SettingActivity::class.java)
        opens(main, R.id.indexToolBarRightImageMenu, MessageActivity::class.java)
        click(main, R.id.information)
        // This entry starts no screen and only shows a toast.
        assertEquals("暂未开放", lastToast())
    }

    @Test
    fun aPendingLeaderApplicationIsNotReopened() {
        val actor = loginAs(4)
        // This is set before the home screen loads the identity, so the leader entry then only
        // toasts and starts nothing.
        server { ProfileApi.data(Backend.store).profile(actor.userNo).isApplyLead = 1 }
        val main = homeWithDrawer(actor.nickname)
        click(main, R.id.leaderProveLayout)
        assertEquals("正在审核中", lastToast())
    }

    @Test
    fun theEntriesOfALeader() {
        val leader = loginAs(2)
        val main = homeWithDrawer(leader.nickname)
        // A type 2 user has no scan or playbill entries. Its wallet entry opens NewWalletActivity
        // instead of WalletActivity.
        assertEquals(listOf(false, false), listOf(R.id.directorScanLayout, R.id.myBill).map { visible(main, it) })
        opens(main, R.id.tools, ToolsActivity::class.java)
        opens(main, R.id.wallet, NewWalletActivity::class.java)
        opens(main, R.id.freenAdultPerson, AuditAvoidActivity::class.java)
    }

    @Test
    fun aDirectorsCrewsAndPublishButton() {
        val director = loginAs(1)
        val main = homeWithDrawer(director.nickname)
        // A director has no myCooperation entry, and publishing with no crews only toasts.
        assertEquals(false, visible(main, R.id.myCooperation))
        opens(main, R.id.myBill, CurrentBillActivity::class.java)
        click(main, R.id.publishRecruitLayout)
        assertEquals("暂无当前剧目", lastToast())

        // 山河 is marked current, 大漠 is made newer by 1000, and 长安 belongs to a second type 1 user.
        // The top list shows only this director's two crews, with the current one first despite
        // being older. The bottom list shows all three Hangzhou crews.
        crew(director, "山河", "杭州").also { server { it.isCurrent = 1 } }
        crew(director, "大漠", "杭州").also { server { it.createTime += 1000 } }
        crew(Backend.addUser("13900000002", "pass1234", 1), "长安", "杭州")
        click(main, R.id.myCoopProcessingLayout)
        pullToRefresh(main)
        waitFor { names(main, R.id.flContainerTop) == listOf("山河", "大漠") && names(main, R.id.flContainerBottom).size == 3 }
        val publish = opens(main, R.id.publishRecruitLayout, PublishPlaybillActivity::class.java)
        assertEquals("山河", (publish.extras!!.getSerializable(IntentKey.CURRENT_CREW) as IndexBill).crew_name)
        // Publishing receives the current crew and a count of 2, which counts only the director's
        // own crews.
        assertEquals(2, publish.extras!!.getInt(IntentKey.CREW_COUNT))
    }
}
