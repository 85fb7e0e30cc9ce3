/*
 * Walks the playbill forms end to end against the server: the two-step creation with its poster,
 * theme, type, place and pay, the toasts each form shows for a missing field, and the editing of
 * an existing playbill. Sub-screens are opened with follow, and their results are returned with
 * answer, so every choice reaches the first screen as in the app. The asserts then read the crew
 * the server stored.
 */
package cn.valtetor.action.bill

import android.os.Bundle
import android.widget.ListView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.CrewDetail
import cn.valtetor.action.ui.myplaybill.AddBillSalaryActivity
import cn.valtetor.action.ui.myplaybill.AddBillThemeActivity
import cn.valtetor.action.ui.myplaybill.AddPlayBillActivity
import cn.valtetor.action.ui.myplaybill.BillOtheraboutActivity
import cn.valtetor.action.ui.myplaybill.current.CurrentBillActivity
import cn.valtetor.action.ui.myplaybill.edit.BillEditActivity
import cn.valtetor.action.ui.myplaybill.location.LocationActivity
import cn.valtetor.action.ui.playbill.theme.BillThemeActivity
import cn.valtetor.action.ui.playbill.type.BillTypeActivity
import cn.valtetor.action.widget.GrayEditItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.Backend
import stubserver.BillApi

/** A director makes a playbill (two steps) and edits one. */
class PlaybillTest : BillTest() {

    @Test
    fun aDirectorMakesAPlaybill() {
        val director = director()
        // The picture must exist before the album opens, since the album lists what is on the
        // device.
        pictureOnDevice()
        val a = open(AddPlayBillActivity::class.java)

        click(a, R.id.llSelectPost)
        pickFirstPicture(a)
        type(a, R.id.billAddName, "大宋少年志")

        click(a, R.id.billAddTheme)
        val theme = follow(a, AddBillThemeActivity::class.java)
        // Ticking the first two themes gives 古装,现代, joined with a comma.
        rows(theme, R.id.addBillThemeRv).take(2).forEach { click(it, R.id.labelItemTv) }
        click(theme, R.id.bottomGreenTv)
        answer(a, theme)
        assertEquals("古装,现代", text(a, R.id.tvTheme))

        click(a, R.id.billAddType)
        val billType = follow(a, BillTypeActivity::class.java)
        // Position 1 is 网络剧, which the server stores as crewType 2.
        billType.findViewById<ListView>(R.id.lvBillType).performItemClick(null, 1, 1)
        answer(a, billType)
        assertEquals("网络剧", text(a, R.id.tvType))

        type(a, R.id.billAddDirectorName, "王导")
        a.findViewById<GrayEditItemView>(R.id.billAddCompany).etText = "大宋影业"
        click(a, R.id.billAddStartTime)
        // The start date stays at the picker's starting value.
        pickerSave(a)
        type(a, R.id.biAddShootTime, "45")
        click(a, R.id.biAddShootAddress)
        val location = follow(a, LocationActivity::class.java)
        // The first city is the one the server later holds, 杭州市.
        rows(location, R.id.rvCity)[0].performClick()
        answer(a, location)
        type(a, R.id.billAddCrewAbout, "少年英雄")

        click(a, R.id.bottomGreenTv)
        val salary = follow(a, AddBillSalaryActivity::class.java)
        type(salary, R.id.etTActorSalary, "180")
        type(salary, R.id.etLeaderSalary, "25")
        type(salary, R.id.etTimeLimit, "10")
        click(salary, R.id.llOtherAbout)
        val other = follow(salary, BillOtheraboutActivity::class.java)
        // The first instruction is chosen and returned by going back; the server later holds
        // 超过8小时，补贴5元/小时 for it.
        rows(other, R.id.addBillOtherRv)[0].performClick()
        other.backUpView!!.performClick()
        answer(salary, other)
        click(salary, R.id.tvSalaryCommit)

        // Saving is asynchronous; once the salary step finishes, the first step must have finished
        // too.
        waitFor { salary.isFinishing }
        assertEquals("保存成功", lastToast())
        assertTrue(a.isFinishing)
        val c = server { crews.values.single() }
        assertEquals(director.userNo, c.userNo)
        assertEquals("大宋少年志", c.crewName)
        assertEquals("古装,现代", c.crewTheme)
        assertEquals(2, c.crewType)
        assertEquals("大宋影业", c.company)
        assertEquals(45, c.shootCycle)
        assertEquals("杭州市", c.shootAddress)
        assertEquals(180, c.tActorSalary)
        // The director's only playbill is saved as the current one.
        assertEquals(1, c.isCurrent)
        assertEquals("超过8小时，补贴5元/小时", synchronized(Backend.store) { BillApi.data(Backend.store).extra(c.crewId).otherInstructions })
        // the poster went to the object storage
        assertTrue(c.crewImage, c.crewImage.startsWith(Backend.ossUrl("crew/${director.userNo}/")))
        // The upload runs on its own, so the test waits for the object whose key is the part of
        // the URL after /oss/.
        waitFor { synchronized(Backend.store) { Backend.store.objects.containsKey(c.crewImage.substringAfter("/oss/")) } }
        // and it is among the director's playbills
        val list = open(CurrentBillActivity::class.java)
        waitFor { billNames(list, R.id.flActiveBill) == listOf("大宋少年志") }
    }

    @Test
    fun theFormsAskForWhatIsMissing() {
        director()
        val a = open(AddPlayBillActivity::class.java)
        // Each form stops at its first missing field with a toast and stays open.
        click(a, R.id.bottomGreenTv)
        assertEquals("请上传海报", lastToast())

        val theme = open(AddBillThemeActivity::class.java)
        click(theme, R.id.bottomGreenTv)
        assertEquals("请至少选择一个题材", lastToast())
        assertFalse(theme.isFinishing)

        // The salary step needs a CrewDetail inside BUNDLE_EXTRA; with just one salary typed,
        // committing still stops with a toast.
        val salary = open(AddBillSalaryActivity::class.java, Bundle().apply {
            putBundle(IntentKey.BUNDLE_EXTRA, Bundle().apply { putSerializable(IntentKey.CREW_DETAIL, CrewDetail()) })
        })
        type(salary, R.id.etTActorSalary, "150")
        click(salary, R.id.tvSalaryCommit)
        assertEquals("请输入演员协拍薪酬", lastToast())
    }

    @Test
    fun aDirectorEditsAPlaybill() {
        val director = director()
        val c = crew(director)
        val a = open(BillEditActivity::class.java, Bundle().apply { putString(IntentKey.CREW_ID, c.crewId); putInt(IntentKey.IS_MY, 1) })
        // The form loads from the server, so the test waits for the name before asserting;
        // schedule 1 shows as 前期筹备.
        waitFor { text(a, R.id.etCrewName) == "长安十二时辰" }
        assertEquals("前期筹备", text(a, R.id.tvProgress))

        type(a, R.id.etCrewName, "长安十二时辰 第二季")
        click(a, R.id.llCrewTheme)
        val theme = follow(a, BillThemeActivity::class.java)
        // Ticking row 4 on top of the crew's 古装 gives 古装,喜剧.
        click(rows(theme, R.id.addBillThemeRv)[4], R.id.labelItemTv)
        click(theme, R.id.bottomGreenTv)
        answer(a, theme)
        assertEquals("古装,喜剧", text(a, R.id.tvCrewTheme))
        click(a, R.id.llProgress)
        // the progress picker starts at its first entry; the second is 拍摄中
        wheel(a, 0).currentItem = 1
        pickerSave(a)
        // tvNext saves the edit and then opens the pay step, which follow checks.
        click(a, R.id.tvNext)

        // saved, then the pay standards follow
        waitFor { a.isFinishing }
        follow(a, AddBillSalaryActivity::class.java)
        // c is the server's own record, so reading it under the lock shows the saved edit;
        // schedule 2 is 拍摄中.
        server {
            assertEquals("长安十二时辰 第二季", c.crewName)
            assertEquals("古装,喜剧", c.crewTheme)
            assertEquals(2, c.schedule)
        }
    }
}
