/*
 * Tests the two message screens reached from MessageActivity. Settlement notices come from a
 * wallet credit, and cooperation news comes from an approved actor application. A server refusal
 * is shown as a toast. Both screens read their rows from the stub backend.
 */
package cn.valtetor.action.home

import android.support.v7.widget.RecyclerView
import cn.valtetor.action.R
import cn.valtetor.action.ui.main.message.AccountMsgActivity
import cn.valtetor.action.ui.main.message.CoopMsgActivity
import cn.valtetor.action.ui.main.message.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.ActorApply
import stubserver.Backend
import stubserver.CrewApi
import stubserver.WalletApi

/** Messages → settlement notices (type 2) and cooperation news (type 1), read from the server. */
class MessageTest : HomeTestBase() {

    @Test
    fun settlementNoticesAndCooperationNews() {
        val director = Backend.addUser("13900000001", "pass1234", 1, "王导")
        val actor = loginAs(3)
        val store = Backend.store
        val crew = CrewApi.addCrew(store, director.userNo, "山河")
        val role = CrewApi.addRequirement(store, crew.crewId, 2) { roleName = "书生" }
        server {
            // An actor application with status 1 on the role 书生 becomes the "已通过" cooperation
            // message.
            CrewApi.data(store).actorApplies.add(ActorApply("a1", role.requireId, actor.userNo, 0).apply { status = 1 })
            // A credit of 300.0 shows as "¥300.00", with two decimals, in the settlement text.
            WalletApi.credit(store, actor.userNo, 300.0, crewName = "山河", requireId = role.requireId)
        }
        val messages = open(MessageActivity::class.java)

        click(messages, R.id.accountMsg)
        val account = follow(messages, AccountMsgActivity::class.java)
        val accountRv = account.findViewById<RecyclerView>(R.id.accountMessageRv)
        waitFor { accountRv.adapter!!.itemCount == 1 }
        assertEquals("《山河》书生结算 ¥300.00，已转入钱包", text(rows(accountRv)[0], R.id.tvMsg))

        // MessageActivity is still open, so its second entry can be clicked after the first screen
        // was followed.
        click(messages, R.id.cooperationMsg)
        val coop = follow(messages, CoopMsgActivity::class.java)
        val coopRv = coop.findViewById<RecyclerView>(R.id.coopMessageRv)
        waitFor { coopRv.adapter!!.itemCount == 1 }
        assertEquals("您报名的《山河》书生：已通过", text(rows(coopRv)[0], R.id.tvMsg))
    }

    @Test
    fun aRefusalIsShownAsAToast() {
        val actor = loginAs(4)
        // The user is removed from the store after logging in, so the server refuses the request
        // and its message is shown as a toast.
        server { Backend.store.users.remove(actor.userNo) }
        open(CoopMsgActivity::class.java)
        waitFor { lastToast() == "用户不存在" }
    }
}
