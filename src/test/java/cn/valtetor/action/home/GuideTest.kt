/*
 * Tests the guide shown after sign-up, opened with the IDENTITY_ID extra. It marks registration in
 * the user's preferences and starts either the professional actor form or the deputy director
 * audit with that identity. It closes when a successful LoginModel is posted on the default
 * EventBus.
 */
package cn.valtetor.action.home

import android.content.Context
import android.os.Bundle
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.GuideActivity
import cn.valtetor.action.ui.main.LoginModel
import cn.valtetor.action.ui.user.edit.PersonalInformationActivity
import cn.valtetor.action.ui.verified.director.DirectorAuditActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The post-sign-up guide, opened as LoginActivity opens it, and its two paths. */
class GuideTest : HomeTestBase() {

    @Test
    fun theTwoPathsAndClosingOnceTheProfileIsSaved() {
        val user = loginAs(4)
        val guide = open(GuideActivity::class.java, Bundle().apply { putString(IntentKey.IDENTITY_ID, user.identityId) })
        // Opening the guide stores 1 under SP_REGISTER_INFO in the preferences file named by the
        // user's phone.
        assertEquals(1, app.getSharedPreferences(user.phone, Context.MODE_PRIVATE).getInt(C.SP_REGISTER_INFO, 0))

        click(guide, R.id.professionalActorLayout)
        val actor = started(guide, PersonalInformationActivity::class.java).extras!!
        // The professional actor path passes the identity and INFO_TYPE 2.
        assertEquals(listOf(user.identityId, 2), listOf(actor.getString(IntentKey.IDENTITY_ID), actor.getInt(IntentKey.INFO_TYPE)))

        click(guide, R.id.deputyDirectorLayout)
        assertEquals(user.identityId, started(guide, DirectorAuditActivity::class.java).getStringExtra(IntentKey.IDENTITY_ID))

        EventBus.getDefault().post(LoginModel(true))
        // This is checked right after the post with no waiting, so the guide must finish while the
        // event is being posted.
        assertTrue(guide.isFinishing)
    }
}
