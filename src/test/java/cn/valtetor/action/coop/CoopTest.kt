package cn.valtetor.action.coop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valtetor.action.support.AppTest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.ActorApply
import stubserver.Backend
import stubserver.CoopApi
import stubserver.CoopData
import stubserver.Crew
import stubserver.CrewApi
import stubserver.CrewData
import stubserver.LeadApply
import stubserver.Order
import stubserver.Requirement
import stubserver.User
import stubserver.WalletApi
import java.time.Duration
import java.util.UUID

/**
 * Crews, recruitments, applications and orders on the server for the cooperation screens' tests, made the
 * way the crew area's endpoints make them (the director's part done here), and helpers to read the screens.
 */
@Config(qualifiers = "w400dp-h1600dp")
abstract class CoopTest : AppTest() {

    fun <T> crewData(block: CrewData.() -> T): T = synchronized(Backend.store) { CrewApi.data(Backend.store).block() }

    fun <T> coopData(block: CoopData.() -> T): T = synchronized(Backend.store) { CoopApi.data(Backend.store).block() }

    fun user(phone: String, type: Int, nickname: String): User =
        Backend.addUser(phone, "pass1234", type, nickname).also { synchronized(Backend.store) { it.idCard = "330100199001011234" } }

    val director: User by lazy { user("13900000001", 1, "王导") }

    fun crew(name: String = "山河剧组"): Crew = CrewApi.addCrew(Backend.store, director.userNo, name) {
        crewTheme = "古装"
        shootAddress = "横店"
        bootTime = "2026-01-01"
    }

    /** A recruitment gathering today (or [dayOffset] days on), type 1 临时演员 or 2 角色演员. */
    fun requirement(c: Crew, type: Int = 1, people: Int = 10, salary: Double = 200.0, role: String? = null,
                    dayOffset: Int = 0): Requirement = CrewApi.addRequirement(Backend.store, c.crewId, type) {
        peopleNum = people
        this.salary = salary
        roleName = role
        if (type == 2) {
            height = "170-180"
            labelName = "清秀"
        }
        setTime = System.currentTimeMillis() + dayOffset * 24L * 3600 * 1000
        collectiveAddress = "横店南门"
    }

    /** A leader's application to lead [people] actors ([status] 1: confirmed by the director). */
    fun leadApply(req: Requirement, leader: User, people: Int = 5, cut: Int = 20, status: Int = 1): LeadApply = crewData {
        LeadApply(UUID.randomUUID().toString(), req.requireId, leader.userNo).also {
            it.peopleNum = people
            it.proportional = cut
            it.contactsName = "李集合"
            it.contactsPhone = "13700000000"
            it.status = status
            leadApplies.add(it)
        }
    }

    fun actorApply(req: Requirement, actor: User, leader: User? = null, leadStatus: Int = 0): ActorApply = crewData {
        ActorApply(UUID.randomUUID().toString(), req.requireId, actor.userNo, leader?.userNo ?: 0).also {
            if (leader != null) it.leadStatus = leadStatus
            actorApplies.add(it)
        }
    }

    /** An actor hired through [leader]; signed in and wrapped up (confirmed by the director) as asked. */
    fun hired(req: Requirement, actor: User, leader: User?, signed: Boolean = false, wrapped: Boolean = false): Order {
        val a = actorApply(req, actor, leader, 1)
        val o = crewData { CrewApi.hire(this, a) }
        if (signed || wrapped) CrewApi.signIn(Backend.store, o.orderId)
        if (wrapped) crewData { o.days.last().offTime = System.currentTimeMillis() }
        return o
    }

    /** A leader's wrapped-up group: two actors at 200 a day, the leader's cut 20. */
    fun wrappedGroup(): Triple<User, Requirement, List<Pair<User, Order>>> {
        val lead = loginAs(2)
        val req = requirement(crew())
        leadApply(req, lead, cut = 20)
        val actors = listOf(user("13600000001", 4, "小张"), user("13600000002", 4, "小李"))
        return Triple(lead, req, actors.map { it to hired(req, it, lead, wrapped = true) })
    }

    fun wallet(u: User): Double = synchronized(Backend.store) { WalletApi.balance(Backend.store, u.userNo) }

    fun <A : Activity> open(cls: Class<A>, extras: Bundle = Bundle()): A =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtras(extras)).setup().get()

    fun bundle(vararg pairs: Pair<String, Any?>): Bundle = Bundle().apply {
        pairs.forEach { (k, v) ->
            when (v) {
                is String -> putString(k, v)
                is Int -> putInt(k, v)
                is Parcelable -> putParcelable(k, v)
                is ArrayList<*> -> @Suppress("UNCHECKED_CAST") putParcelableArrayList(k, v as ArrayList<Parcelable>)
                else -> throw IllegalArgumentException("$k: $v")
            }
        }
    }

    /** Runs the main looper a little past its due tasks (layout passes, fragment transactions). */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Waits for the server's reply and the screen's update. */
    fun until(condition: () -> Boolean) = waitFor {
        settle()
        condition()
    }

    /** The texts of the visible TextViews under [v] (rows of a laid-out list included). */
    fun texts(v: View): List<String> {
        val out = ArrayList<String>()
        fun walk(x: View) {
            if (x.visibility != View.VISIBLE) return
            if (x is TextView) out.add(x.text.toString())
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }

    fun screen(a: Activity): String = texts(a.window.decorView).joinToString(" | ")

    /** Row [position] of a list, laid out. */
    fun row(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 400, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun rows(rv: RecyclerView): Int = rv.adapter?.itemCount ?: 0

    fun nextStarted(a: Activity): Intent? = shadowOf(a).nextStartedActivity
}
