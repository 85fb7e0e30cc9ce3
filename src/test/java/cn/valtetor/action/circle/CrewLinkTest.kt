/*
 * Follows one path through the owner's crew list and the two ways of linking a leader to a crew.
 * Circle members come from the circle helpers. The crew, its requirement and a confirmed lead
 * apply by the owner are put straight into the crew data under the store's lock. The crew row
 * opens its cooperation screen. The row's connect control supplies the extras for ConnectActivity,
 * where tapping a leader adds the crew to that member's crews. The search screen finds leaders by
 * keyword and links them the same way, and returns RESULT_OK on back.
 */
package cn.valtetor.action.circle

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.news.ConnectActivity
import cn.valtetor.action.ui.circle.news.LeaderSearchActivity
import cn.valtetor.action.ui.circle.setting.groupnews.CircleCrewActivity
import cn.valtetor.action.ui.cooperation.consociation.ConsociationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import stubserver.Crew
import stubserver.CrewApi
import stubserver.LeadApply
import stubserver.Requirement

/** The owner's crews (组讯), and linking the circle's leaders to a crew. */
class CrewLinkTest : CircleTest() {

    @Test
    fun crewsOfTheOwnerAndLeadersLinkedToOne() {
        val me = loginAs(2)
        val g = circle(me, "群演圈", type = 2)
        val jia = join(g, user("13900000002", 2, "领队甲"), 2)
        val yi = join(g, user("13900000003", 2, "领队乙"), 2)
        val director = user("13900000009", 1, "导演")
        // Crew data comes from CrewApi, not CircleData, so the store lock that server would take
        // is taken here by hand.
        val crew = synchronized(Backend.store) {
            val d = CrewApi.data(Backend.store)
            val c = Crew("crew1", director.userNo, "横店大剧").also { it.crewTheme = "古装"; it.shootAddress = "横店" }
            d.crews[c.crewId] = c
            val r = Requirement("req1", c.crewId, 1).also { d.requirements[it.requireId] = it }
            d.leadApplies.add(LeadApply("la1", r.requireId, me.userNo).also { it.status = 1 })
            c
        }

        val a = open(CircleCrewActivity::class.java, bundle(IntentKey.USER_NO to me.userNo, IntentKey.GROUP_INFO to info(g, me.userNo), IntentKey.GROUP_OWNER to true))
        val crews = a.findViewById<RecyclerView>(R.id.rvCrewList)
        waitFor { texts(crews).contains("横店大剧") }
        rowWith(crews, "横店大剧").performClick()
        val open = nextStarted(a)!!
        assertEquals(ConsociationActivity::class.java.name, open.component!!.className)
        // The cooperation screen gets the crew id and an INFO_TYPE of 4.
        assertEquals(listOf(crew.crewId, 4), listOf(open.getStringExtra(IntentKey.CREW_ID), open.getIntExtra(IntentKey.INFO_TYPE, 0)))
        rowWith(crews, "横店大剧").findViewById<View>(R.id.ivConnect).performClick()
        val connect = nextStarted(a)!!

        // The connect screen is opened with exactly the extras the crew row's intent carried.
        val c = open(ConnectActivity::class.java, connect.extras!!)
        val leaders = c.findViewById<RecyclerView>(R.id.rvConnectRecycler)
        waitFor { texts(leaders).containsAll(listOf("领队甲", "领队乙")) }
        rowWith(leaders, "领队甲").findViewById<View>(R.id.llConnect).performClick()
        // Linking is checked both on the server, where the crew id is in the member's crews, and
        // in the row's label.
        waitFor { server { crew.crewId in jia.crews } && texts(leaders).contains("已连接") }

        c.findViewById<View>(R.id.searchLeader).performClick()
        val search = shadowOf(c).nextStartedActivityForResult
        val s = open(LeaderSearchActivity::class.java, search.intent.extras!!)
        val found = s.findViewById<RecyclerView>(R.id.rlvList)
        val et = s.findViewById<EditText>(R.id.etName)
        // The search runs as the text changes, so the other leader must not appear in the results.
        et.setText("乙")
        waitFor { texts(found).contains("领队乙") }
        assertTrue("领队甲" !in texts(found))
        et.setText("")
        // Clearing the field shows the keyword toast at once, so the name is typed again to bring
        // the results back.
        assertEquals("请输入关键字", lastToast())
        et.setText("乙")
        waitFor { texts(found).contains("领队乙") }
        rowWith(found, "领队乙").findViewById<View>(R.id.llConnect).performClick()
        waitFor { server { crew.crewId in yi.crews } && texts(found).contains("已连接") }
        // Leaving the search screen by back reports RESULT_OK.
        s.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(s).resultCode)
    }
}
