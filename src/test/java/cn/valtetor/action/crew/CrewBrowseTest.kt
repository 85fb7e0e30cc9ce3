/*
 * Drives the crew detail screen: a director's crew is seeded on the server, the screen is opened
 * with the crew id and an IS_MY flag, and the test checks the day pager and recruitment list, the
 * filter dialog, the sheet link, where a row click leads, and the requirement and pay screens.
 * openCrew waits until the pager has a page and the shown RecruitListFragment has laid-out rows,
 * so a test can read rows right after it returns. Server state is changed inside server { } under
 * the store's lock before a screen opens. Each started screen is read from the activity's next
 * started intent.
 */
package cn.valtetor.action.crew

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.crew.belong.DirectorNotOwnerActivity
import cn.valtetor.action.ui.crew.joingroup.TemporaryJoinCircleActivity
import cn.valtetor.action.ui.crew.recruit.professional.DirectorRecruitProfessionalActivity
import cn.valtetor.action.ui.crew.recruit.tem.DirectorRecruitTemporaryActivity
import cn.valtetor.action.ui.crew.state.RecruitListFragment
import cn.valtetor.action.ui.information.compensation.CompensationStandardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Requirement
import java.net.URL

/** A crew's recruitments by day, the filter, the sheet, routing a row, a recruitment's requirements and pay. */
class CrewBrowseTest : CrewTest() {

    /**
     * isMy becomes the IS_MY extra; the tests below pass 1 for the director who made the crew and
     * 0 for other users.
     */
    private fun openCrew(r: Requirement, isMy: Int): FilmDetailActivity {
        val a = open(FilmDetailActivity::class.java, extras(IntentKey.CREW_ID to r.crewId, IntentKey.IS_MY to isMy))
        // Both conditions are polled together because the pager can have pages before the
        // fragment's list is filled. A missing fragment gives zero rows instead of failing.
        waitFor { (a.findViewById<ViewPager>(R.id.film_page).adapter?.count ?: 0) > 0 && pageRows(a).isNotEmpty() }
        return a
    }

    private fun pageRows(a: FilmDetailActivity): List<View> {
        // Takes the first RecruitListFragment whose view exists, because the pager can hold
        // fragments with no view. With none yet it returns an empty list, so waitFor keeps
        // polling.
        val f = a.supportFragmentManager.fragments.filterIsInstance<RecruitListFragment>().firstOrNull { it.view != null } ?: return emptyList()
        return rows(f.view!!.findViewById(R.id.recycler_fragment))
    }

    @Test
    fun browseACrewByDayAndFilterIt() {
        val director = loginAs(1)
        val c = crew(director)
        temporary(c)
        val cancelled = role(c)
        // The role is only marked cancelled, so it stays in the unfiltered list and gives the
        // filter below something to drop.
        server { cancelled.cancelled = true }
        val a = openCrew(cancelled, isMy = 1)

        waitFor { text(a, R.id.film_name_tv) == "长安十二时辰" }
        assertEquals("电视剧 | 古装", text(a, R.id.film_type))
        assertEquals(1, a.findViewById<ViewPager>(R.id.film_page).adapter!!.count)
        // Both recruitments are set for today, at 9:00 and 8:00, so they share one page whose
        // title ends with today's label.
        assertTrue(a.findViewById<ViewPager>(R.id.film_page).adapter!!.getPageTitle(0).toString().endsWith("今天"))
        // The two rows are the temporary recruitment and the cancelled role.
        assertEquals(2, pageRows(a).size)

        // 筛选 → 已取消 (position 4 of CommonList.sScheduleTypeList)
        click(a, R.id.film_filtrate)
        val dialog = ShadowDialog.getLatestDialog()
        rows(dialog.findViewById<RecyclerView>(R.id.dialog_recruit_recycler_rv))[4].performClick()
        // With the cancelled filter chosen only the role is left, so the count drops from 2 to 1.
        waitFor { pageRows(a).size == 1 }
        assertEquals("店小二", text(pageRows(a)[0], R.id.actor_name_type))
    }

    @Test
    fun theCrewSheetLinkIsAnsweredWithTheSheet() {
        val director = loginAs(1)
        val r = temporary(crew(director))
        val a = openCrew(r, isMy = 1)

        click(a, R.id.final_item)
        val i = shadowOf(a).nextStartedActivity
        // The sheet goes out as an ACTION_VIEW intent on a server URL and is not shown inside the
        // app.
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertTrue(i.dataString!!.startsWith(C.BASE_URL + "api/excel/getExcel/"))
        // The link carries the literal 测试 unencoded, so it is percent-encoded as UTF-8 before
        // java.net.URL fetches it. The fetched text must include the crew name from crew() and the
        // gathering place from temporary().
        val sheet = URL(i.dataString!!.replace("测试", "%E6%B5%8B%E8%AF%95")).readText()
        assertTrue(sheet.contains("长安十二时辰") && sheet.contains("横店东门"))
    }

    @Test
    fun aRowOpensTheScreenOfTheUsersRole() {
        val director = loginAs(1)
        val c = crew(director)
        val tem = temporary(c)
        val a = openCrew(tem, isMy = 1)
        pageRows(a)[0].performClick()
        val i = shadowOf(a).nextStartedActivity
        // A temporary recruitment of the director's own crew leads to the temporary recruitment
        // screen. The requirement id and a salary of 150 go with it as extras.
        assertEquals(DirectorRecruitTemporaryActivity::class.java.name, i.component!!.className)
        assertEquals(tem.requireId, i.getStringExtra(IntentKey.ACTOR_REQUIRE_ID))
        assertEquals(150, i.getIntExtra(IntentKey.SALARY_TEMPORARY, 0))

        // a professional role the director owns: the recruitment screen of roles
        server { tem.cancelled = true }
        // The role is added to the same crew, so reopening with tem's crew id lists it.
        role(c)
        val b = openCrew(tem, isMy = 1)
        // The row is found by role name, not by position, so the order of rows on the page does
        // not matter.
        pageRows(b).first { text(it, R.id.actor_name_type) == "店小二" }.performClick()
        assertEquals(DirectorRecruitProfessionalActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }

    @Test
    fun rowsRouteOtherDirectorsAndTemporaryActors() {
        val owner = user("13900000001", 1, "导演甲")
        val r = temporary(crew(owner))
        loginAs(1)
        val a = openCrew(r, isMy = 0)
        // With IS_MY 0, a type-1 user's row click leads to the not-owner screen.
        pageRows(a)[0].performClick()
        assertEquals(DirectorNotOwnerActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // A type-4 user on the same crew is sent to the temporary join screen instead.
        loginAs(4)
        val b = openCrew(r, isMy = 0)
        pageRows(b)[0].performClick()
        assertEquals(TemporaryJoinCircleActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }

    @Test
    fun requirementsAndPayStandard() {
        val owner = user("13900000001", 1, "导演甲")
        val leader = user("13900000002", 2, "协拍乙")
        val r = temporary(crew(owner))
        // The leader offers 3 people at a rate of 30; both numbers come back on the pay standard
        // screen below.
        leads(r, leader, 3, rate = 30)
        loginAs(1)
        val a = open(DirectorNotOwnerActivity::class.java, recruitExtras(r, 0).apply { putInt(IntentKey.SALARY_TEMPORARY, 150) })
        waitFor { text(a, R.id.apply_nickname) == "临时演员" }
        // 5 is temporary()'s default head count and 横店东门 is its gathering place.
        assertEquals("招募人数： 5人", text(a, R.id.apply_recruit_count))
        assertEquals("集合地点： 横店东门", text(a, R.id.apply_gather_space))
        // With isMy 0 the cancel button is gone, and the salary link is hidden but keeps its
        // space.
        assertEquals(View.GONE, a.findViewById<View>(R.id.apply_cancle).visibility)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.apply_mid_salary).visibility)

        // the owner's salary link opens the pay standard
        val b = open(DirectorNotOwnerActivity::class.java, recruitExtras(r, 1).apply { putInt(IntentKey.SALARY_TEMPORARY, 150) })
        // The salary line is built from the SALARY_TEMPORARY extra of 150.
        waitFor { text(b, R.id.apply_mid_salary) == "¥150 / 工" }
        click(b, R.id.apply_mid_salary)
        // follow checks that the started screen is CompensationStandardActivity and builds it from
        // that same intent, extras included.
        val pay = follow(b, CompensationStandardActivity::class.java)
        assertEquals("临时演员: 150元/工", text(pay, R.id.tvActorSalary))
        // Rate, head count and nickname come from the leader application made by leads(): 30, 3
        // and the leader's nickname.
        waitFor { text(pay, R.id.tvProportional) == "30 元/人" }
        assertEquals("3 人", text(pay, R.id.tvPeopleNum))
        assertEquals(leader.nickname, text(pay, R.id.tvLeaderName))
    }
}
