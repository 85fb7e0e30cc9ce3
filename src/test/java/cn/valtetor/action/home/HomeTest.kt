/*
 * Tests the home screen's two crew lists: the located city's crews at the bottom and the user's
 * own cooperations at the top. Switching cities through the picker, refreshing by pulling down and
 * browsing without logging in are covered too. Each test seeds the stub backend, sets the located
 * city through a system property when needed, and reads the rows shown by name. closeHome clears
 * those properties and closes every home screen after each test.
 */
package cn.valtetor.action.home

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.cooperation.consociation.ConsociationActivity
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.main.address.AddressPickActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubserver.Backend
import stubserver.CrewApi
import stubserver.LeadApply

/** The crews of the user's city and the user's own crews, switching city, no log-in. */
class HomeTest : HomeTestBase() {

    @Test
    fun crewsOfTheCityAndMyCooperationsOpenTheirScreens() {
        val leader = loginAs(2)
        val d = director()
        crew(d, "山河", "杭州")
        crew(d, "长安", "北京")
        val mine = crew(d, "西湖", "杭州")
        val req = CrewApi.addRequirement(Backend.store, mine.crewId, 1)
        // An approved lead application (status 1) on 西湖's requirement is what links the leader to
        // that crew for the top list.
        server { CrewApi.data(Backend.store).leadApplies.add(LeadApply("la1", req.requireId, leader.userNo).apply { status = 1; peopleNum = 3 }) }
        val main = home()

        // Only the two Hangzhou crews of the three appear. The order is not asserted, so the check
        // compares sets and the row is picked by its name's index.
        waitFor { names(main, R.id.flContainerBottom).size == 2 }
        assertEquals("杭州市", text(main, R.id.indexToolBarTitle))
        assertEquals(setOf("西湖", "山河"), names(main, R.id.flContainerBottom).toSet())
        rows(list(main, R.id.flContainerBottom))[names(main, R.id.flContainerBottom).indexOf("西湖")].performClick()
        val film = started(main, FilmDetailActivity::class.java)
        assertEquals(mine.crewId, film.extras!!.getString(IntentKey.CREW_ID))
        // A crew opened from the city list is sent with IS_MY 0.
        assertEquals(0, film.extras!!.getInt(IntentKey.IS_MY))

        // 我的剧组: the crews the leader cooperates with
        click(main, R.id.myCoopWaitSubmitLayout)
        // Switching to the cooperation tab shows the top container and hides the bottom one.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.flContainerTop).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.flContainerBottom).visibility)
        waitFor { names(main, R.id.flContainerTop) == listOf("西湖") }
        rows(list(main, R.id.flContainerTop))[0].performClick()
        val coop = started(main, ConsociationActivity::class.java)
        assertEquals(mine.crewId, coop.extras!!.getString(IntentKey.CREW_ID))
        // A cooperation opens ConsociationActivity with INFO_TYPE 4.
        assertEquals(4, coop.extras!!.getInt(IntentKey.INFO_TYPE))

        // pull to refresh: a crew published meanwhile appears
        crew(d, "钱塘", "杭州市")
        click(main, R.id.myCoopProcessingLayout)
        pullToRefresh(main)
        // 钱塘's address is written as "杭州市" rather than "杭州", yet it still counts, giving 3. The
        // wait also requires the refresh spinner to have stopped.
        waitFor { names(main, R.id.flContainerBottom).size == 3 && !main.findViewById<SwipeRefreshLayout>(R.id.indexRefreshLayout).isRefreshing }
    }

    @Test
    fun theLocatedCityAndThePickedOne() {
        // The located city is read from this property, which closeHome clears after each test.
        System.setProperty("amap.location.city", "北京市")
        loginAs(4)
        val d = director()
        crew(d, "长安", "北京")
        crew(d, "鼓浪屿", "厦门")
        val main = home()
        waitFor { names(main, R.id.flContainerBottom) == listOf("长安") }
        assertEquals("北京市", text(main, R.id.indexToolBarTitle))

        click(main, R.id.indexToolbarTitleLayout)
        val picker = follow(main, AddressPickActivity::class.java)
        val cities = rows(picker.findViewById(R.id.addressPickRv))
        // The picker lists each letter header before its city.
        assertEquals(listOf("B", "北京市", "C", "重庆市", "H", "杭州市", "N", "宁波市", "X", "厦门市", "Z", "漳州市"),
            cities.map { (it as android.widget.TextView).text.toString() })
        // Index 9 in the list above is 厦门市. Tapping it closes the picker, and the home list
        // reloads for that city.
        cities[9].performClick()
        assertEquals(true, picker.isFinishing)
        waitFor { names(main, R.id.flContainerBottom) == listOf("鼓浪屿") }
        assertEquals("厦门市", text(main, R.id.indexToolBarTitle))
    }

    @Test
    fun aCityOutsideTheServiceShowsHangzhouAndAFailedFixSaysSo() {
        // There are no crews for this located city, so the title and list fall back to 杭州市.
        System.setProperty("amap.location.city", "上海市")
        loginAs(4)
        crew(director(), "山河", "杭州")
        val main = home()
        waitFor { names(main, R.id.flContainerBottom) == listOf("山河") }
        assertEquals("杭州市", text(main, R.id.indexToolBarTitle))

        // Setting an error makes the next home screen's location attempt fail, which shows the
        // 定位失败 toast.
        System.setProperty("amap.location.error", "12")
        home()
        waitFor { lastToast() == "定位失败" }
    }

    @Test
    fun browsingWithoutLogInShowsTheCrewsOfTheCity() {
        // No loginAs here, so the home screen is browsed without a session.
        crew(director(), "山河", "杭州")
        val main = home()
        waitFor { names(main, R.id.flContainerBottom) == listOf("山河") }
        rows(list(main, R.id.flContainerBottom))[0].performClick()
        started(main, FilmDetailActivity::class.java)

        // with the server gone, a refresh says so and ends, and the crews already shown stay
        Backend.stop()
        // Earlier toasts are cleared, so lastToast can only be one raised by the failed refresh.
        ShadowToast.reset()
        pullToRefresh(main)
        waitFor { lastToast() != null && !main.findViewById<SwipeRefreshLayout>(R.id.indexRefreshLayout).isRefreshing }
        // A failed refresh leaves the rows already shown in place.
        assertEquals(listOf("山河"), names(main, R.id.flContainerBottom))
    }

    @Test
    fun aProfessionalActorWithoutCrewsSeesTheEmptyView() {
        // The only crew is in 北京. The test asserts only that the empty view turns visible.
        loginAs(3)
        crew(director(), "长安", "北京")
        val main = home()
        waitFor { main.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
    }
}
