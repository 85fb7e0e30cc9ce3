/*
 * Tests publishing recruitments through the server: a full publish for the current playbill, the
 * checks that stop a publish, and a professional role that is defined and then edited again. Role
 * screens pass their choices back as results through answer. The asserts read either the
 * requirement the server stored or the RecruitBean a screen returns.
 */
package cn.valtetor.action.bill

import android.os.Bundle
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.ui.publish.actor.ActorReqActivity
import cn.valtetor.action.ui.publish.actor.ProActorReqActivity
import cn.valtetor.action.ui.publish.pub.PublishPlaybillActivity
import cn.valtetor.action.ui.publish.pub.RecruitBean
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import stubserver.BillApi
import stubserver.Crew
import stubserver.User

/** A director publishes a recruitment for the current playbill, with a role's requirements. */
class PublishTest : BillTest() {

    /** The publish screen as the home screen opens it: the current crew (as the crew list gave it) and the crew count. */
    private fun publish(director: User, c: Crew, count: Int = 1): PublishPlaybillActivity {
        // The JSON round trip turns the server's bill into the app's IndexBill by matching field
        // names.
        val bill = Gson().fromJson(Gson().toJson(synchronized(Backend.store) { BillApi.indexBill(Backend.store, c, director.userNo) }), IndexBill::class.java)
        return open(PublishPlaybillActivity::class.java, Bundle().apply {
            putSerializable(IntentKey.CURRENT_CREW, bill)
            putInt(IntentKey.CREW_COUNT, count)
        })
    }

    /**
     * A gathering that already has its time and place, as the role screen receives it; the block
     * may add more to it.
     */
    private fun gathering(bean: RecruitBean.() -> Unit = {}): Bundle = Bundle().apply {
        putSerializable("bean", RecruitBean().apply { set_time = "2030-05-01 08:00"; collective_address = "横店东门"; bean() })
        putString(IntentKey.CURRENT_CREW, "c1")
    }

    @Test
    fun aDirectorPublishesARecruitment() {
        val director = director()
        val c = crew(director) { isCurrent = 1 }
        val a = publish(director, c)
        val row = rows(a, R.id.recruitInfoRecyclerView)[0]
        // The picker saves its starting time, and the place is typed straight into the row.
        click(row, R.id.tvSetTime)
        pickerSave(a)
        row.findViewById<android.widget.EditText>(R.id.etCollectiveAddress).setText("横店东门")
        click(row, R.id.llActorReq)

        val req = follow(a, ActorReqActivity::class.java)
        click(req, R.id.tvAddTemporary)
        pickerSave(req)              // 男
        pickerSave(req)              // the age range the picker starts at
        // One tap on the row's add button; the server later stores 2 people for this role.
        click(rows(req, R.id.rvActorReq)[0], R.id.actorReqItemAddImg)
        click(req, R.id.tvActorReqSure)
        answer(a, req)

        click(a, R.id.publishBillTv)
        // Publishing is asynchronous, and the screen finishes once the server accepts.
        waitFor { a.isFinishing }
        assertEquals("发布招募成功", lastToast())
        // the crew opens, with the new recruitment on its gathering day
        val film = follow(a, FilmDetailActivity::class.java)
        assertEquals(c.crewId, film.intent.getStringExtra(IntentKey.CREW_ID))
        // The crew's pager shows one page, the gathering day of the new recruitment.
        waitFor { film.findViewById<android.support.v4.view.ViewPager>(R.id.film_page).adapter?.count == 1 }
        val r = server { requirements.values.single() }
        assertEquals(c.crewId, r.crewId)
        assertEquals(1, r.type)
        assertEquals(2, r.peopleNum)
        assertEquals("横店东门", r.collectiveAddress)
        // A temporary role takes the crew's own actor salary.
        assertEquals(c.tActorSalary.toDouble(), r.salary, 0.0)
        // the place is kept for the next recruitment
        val history = app.getSharedPreferences(director.phone, 0).getString(C.SP_HISTORY_SPACE, "")
        assertEquals("横店东门", history)
    }

    @Test
    fun publishingChecksTheGatheringsAndTheCrew() {
        val director = director()
        val c = crew(director) { isCurrent = 1 }
        val a = publish(director, c)
        // Without a gathering time the role step refuses to open, and with no recruitment,
        // publishing is refused.
        click(rows(a, R.id.recruitInfoRecyclerView)[0], R.id.llActorReq)
        assertEquals("集合时间不能为空", lastToast())
        click(a, R.id.publishBillTv)
        assertEquals("请至少添加一个招募", lastToast())

        // A crew count of 0 means the director has no playbill, which publishing reports.
        assertEquals("没有剧目\n请创建剧目", publish(director, c, count = 0).let { click(it, R.id.publishBillTv); lastToast() })

        // the crew was wrapped meanwhile: the server turns the recruitment down
        synchronized(Backend.store) { c.schedule = 3 }
        val b = publish(director, c)
        // The gathering and one temporary role are filled straight into the screen's data,
        // skipping the pickers, so only the server's check can refuse the publish.
        b.dataList!![0].apply {
            set_time = "2030-05-01 08:00"; collective_address = "横店东门"
            actorRequireList = arrayListOf(cn.valtetor.action.ui.publish.PubActorReqBean().apply { type = "1"; sex = "0"; age = "20~30"; people_num = "3" })
        }
        click(b, R.id.publishBillTv)
        // The refusal arrives asynchronously as a toast; the screen stays open and no requirement
        // is stored.
        waitFor { lastToast() == "该剧目已杀青" }
        assertFalse(b.isFinishing)
        assertTrue(server { requirements.isEmpty() })
    }

    @Test
    fun aDirectorDefinesARole() {
        director()
        val req = open(ActorReqActivity::class.java, gathering())
        click(req, R.id.tvAddProfessional)
        val pro = follow(req, ProActorReqActivity::class.java)
        // The ten labels come from the server, so the test waits for them.
        waitFor { rows(pro, R.id.proActorLabelRv).size == 10 }
        click(pro, R.id.proActorCommitTv)
        assertEquals("请输入角色人数", lastToast())

        type(pro, R.id.proActorNumEt, "1")
        type(pro, R.id.proActorNameEt, "店小二")
        click(pro, R.id.proActorAgeTv)
        pickerSave(pro)
        // Label row 1 becomes label_id 2. The age and height stay at the pickers' starting values,
        // and the age is 25~30.
        click(rows(pro, R.id.proActorLabelRv)[1], R.id.labelItemTv)
        click(pro, R.id.proActorHeightTv)
        pickerSave(pro)
        type(pro, R.id.proActorSalaryEt, "800")
        type(pro, R.id.proActorShootDaysEt, "3")
        click(pro, R.id.proActorCommitTv)
        assertEquals(ActorReqActivity.PRO_RESULT, shadowOf(pro).resultCode)
        answer(req, pro)

        click(req, R.id.tvActorReqSure)
        // The requirements screen returns the gathering as a RecruitBean in BUNDLE_EXTRA, with the
        // role in it as type 2.
        assertEquals(IntentKey.RESULT_CODE, shadowOf(req).resultCode)
        val bean = shadowOf(req).resultIntent.getBundleExtra(IntentKey.BUNDLE_EXTRA)!!.getSerializable(IntentKey.RECRUIT) as RecruitBean
        val role = bean.actorRequireList!!.single()
        assertEquals("2", role.type)
        assertEquals("店小二", role.role_name)
        assertEquals("25~30", role.age)
        assertEquals("2", role.label_id)
        assertEquals("800", role.salary)
        assertEquals("3", role.shoot_days)
        assertEquals("横店东门", bean.collective_address)

        // the role edited again with no new script pictures keeps the script it had
        val edit = open(ActorReqActivity::class.java, gathering { actorRequireList = arrayListOf(role.apply { character_script = "s.png" }) })
        rows(edit, R.id.rvActorReq)[0].performClick()
        val again = follow(edit, ProActorReqActivity::class.java)
        waitFor { rows(again, R.id.proActorLabelRv).size == 10 }
        // Committing without new script pictures must leave character_script as it was.
        click(again, R.id.proActorCommitTv)
        answer(edit, again)
        click(edit, R.id.tvActorReqSure)
        val kept = shadowOf(edit).resultIntent.getBundleExtra(IntentKey.BUNDLE_EXTRA)!!.getSerializable(IntentKey.RECRUIT) as RecruitBean
        assertEquals("s.png", kept.actorRequireList!!.single().character_script)
    }
}
