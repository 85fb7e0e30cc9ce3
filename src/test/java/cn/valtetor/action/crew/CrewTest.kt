package cn.valtetor.action.crew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.support.AppTest
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.ActorApply
import stubserver.Backend
import stubserver.CircleApi
import stubserver.CircleGroup
import stubserver.CircleMember
import stubserver.Crew
import stubserver.CrewApi
import stubserver.CrewData
import stubserver.LeadApply
import stubserver.Order
import stubserver.Requirement
import stubserver.User
import java.util.Calendar

/**
 * Helpers of the crew tests: a director's crew and recruitments put on the server as the publishing screens
 * would, the applications and orders the other sides make, and the screens opened with the app's extras.
 */
abstract class CrewTest : AppTest() {

    fun <T> server(block: CrewData.() -> T): T = synchronized(Backend.store) { CrewApi.data(Backend.store).block() }

    fun <A : Activity> open(cls: Class<A>, extras: Bundle = Bundle()): A =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtras(extras)).setup().get()

    /** Opens the screen [a] started last, with the extras it was given. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> follow(a: Activity, cls: Class<A>): A {
        val i = shadowOf(a).nextStartedActivity
        assertNotNull("nothing was started", i)
        org.junit.Assert.assertEquals(cls.name, i.component!!.className)
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    fun user(phone: String, type: Int, nickname: String): User =
        Backend.addUser(phone, "pass1234", type, nickname).also { synchronized(Backend.store) { it.idCard = "330102199001011234"; it.age = 25 } }

    /** A user of [type] who passed the real-name check, logged in. */
    fun loginVerified(type: Int): User = loginAs(type).also {
        synchronized(Backend.store) { it.idCard = "330102199001011234"; it.age = 25 }
        storeSession(it, "pass1234")
    }

    /** Today at [hour]:00. */
    fun today(hour: Int): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun crew(director: User): Crew = CrewApi.addCrew(Backend.store, director.userNo, "长安十二时辰") {
        crewTheme = "古装"; crewType = 1; bootTime = "2024-05-01"; shootCycle = 60; schedule = 2
        shootAddress = "横店影视城"; crewAbout = "一部古装剧"
    }

    fun temporary(c: Crew, people: Int = 5): Requirement = CrewApi.addRequirement(Backend.store, c.crewId, 1) {
        peopleNum = people; age = "20-30"; setTime = today(9); collectiveAddress = "横店东门"
    }

    fun role(c: Crew): Requirement = CrewApi.addRequirement(Backend.store, c.crewId, 2) {
        roleName = "店小二"; height = "170-180"; salary = 800.0; age = "20-30"; setTime = today(8)
        collectiveAddress = "横店西门"; characterScript = "oss/script1.png,oss/script2.png"
    }

    /** A leader's application to [r], confirmed by the director when [confirmed]. */
    fun leads(r: Requirement, leader: User, people: Int, confirmed: Boolean = true, rate: Int = 20): LeadApply = server {
        LeadApply("la" + leadApplies.size, r.requireId, leader.userNo).also {
            it.peopleNum = people; it.proportional = rate; it.contactsName = leader.nickname; it.contactsPhone = leader.phone
            if (confirmed) it.status = 1
            leadApplies.add(it)
        }
    }

    /** An actor's application (through [leader] if given), recommended by that leader. */
    fun applies(r: Requirement, actor: User, leader: User? = null): ActorApply = server {
        ActorApply("aa" + actorApplies.size, r.requireId, actor.userNo, leader?.userNo ?: 0).also {
            it.leadStatus = 1
            actorApplies.add(it)
        }
    }

    /** The actor hired: the director confirmed the application. */
    fun hired(r: Requirement, actor: User, leader: User? = null): Order {
        val a = applies(r, actor, leader)
        return server { CrewApi.hire(this, a) }
    }

    fun signedIn(o: Order) = CrewApi.signIn(Backend.store, o.orderId)

    fun wrapUpAsked(o: Order) = CrewApi.requestWrapUp(Backend.store, o.orderId)

    /** Hired, signed in and let go: waiting for the director's payment. */
    fun wrappedUp(r: Requirement, actor: User, leader: User? = null): Order {
        val o = hired(r, actor, leader)
        signedIn(o)
        server { o.days.last().offTime = System.currentTimeMillis() }
        return o
    }

    /** The leader's recruitment circle (a CircleApi circle of type 2). */
    fun recruitCircle(leader: User): CircleGroup = synchronized(Backend.store) {
        val d = CircleApi.data(Backend.store)
        CircleGroup("g" + leader.userNo, (d.nextCode++).toString(), leader.userNo, "杭州市", leader.nickname + "的招募圈").also {
            it.type = 2
            d.groups[it.groupId] = it
            d.members.add(CircleMember(it.groupId, leader.userNo, 1))
        }
    }

    fun extras(vararg pairs: Pair<String, Any?>): Bundle = Bundle().apply {
        for ((k, v) in pairs) when (v) {
            is String -> putString(k, v)
            is Int -> putInt(k, v)
            is Double -> putDouble(k, v)
            null -> putString(k, null)
        }
    }

    fun recruitExtras(r: Requirement, isMy: Int = 1): Bundle =
        extras(IntentKey.CREW_ID to r.crewId, IntentKey.ACTOR_REQUIRE_ID to r.requireId, IntentKey.IS_MY to isMy)

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    fun list(a: Activity, id: Int): RecyclerView = a.findViewById(id)

    /** The row views of a list (after a layout pass). */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
}
