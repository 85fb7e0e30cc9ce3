package cn.valtetor.action.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.main.address.AddressPickActivity
import cn.valtetor.action.ui.myplaybill.location.LocationActivity
import cn.valtetor.action.support.AppTest
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import stubserver.Backend
import stubserver.Profile
import stubserver.ProfileApi
import stubserver.User
import java.io.File

/**
 * Helpers of the profile and verification tests: screens opened with the app's extras, results
 * handed back as the pickers give them, and the server's profile state.
 */
abstract class ProfileTest : AppTest() {

    fun <A : Activity> open(cls: Class<A>, extras: Bundle = Bundle()): A =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtras(extras)).setup().get()

    fun <T> server(block: () -> T): T = synchronized(Backend.store) { block() }

    fun profile(u: User): Profile = server { ProfileApi.data(Backend.store).profile(u.userNo) }

    /** Another user on the server (not logged in here). */
    fun other(phone: String, type: Int, nickname: String): User = Backend.addUser(phone, "pass1234", type, nickname)

    fun file(name: String, size: Int = 64): File =
        File(app.cacheDir, name).apply { writeBytes(ByteArray(size) { it.toByte() }) }

    /** A video file whose first frame the (shadowed) MediaMetadataRetriever can read. */
    fun video(name: String): File {
        val f = file(name, 2048)
        val frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        for (t in longArrayOf(-1, 0, 1)) ShadowMediaMetadataRetriever.addFrame(f.path, t, frame)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        return f
    }

    /** Answers the last activity [a] started for a result (a picker) with RESULT_OK and [data]. */
    fun answer(a: Activity, data: Intent?, resultCode: Int = Activity.RESULT_OK) {
        val started = shadowOf(a).nextStartedActivityForResult
        assertNotNull("nothing was started for a result", started)
        shadowOf(a).receiveResult(started.intent, resultCode, data)
    }

    /** The PictureSelector result for one picked file (cropped files come back in cutPath). */
    fun picked(f: File, cut: Boolean = false): Intent = PictureSelector.putIntentResult(listOf(LocalMedia(f.path, 0).apply {
        if (cut) cutPath = f.path
    }))

    /**
     * Picks [city] in the LocationActivity that [a] started for a result (the located city, which the
     * home screen stores), and hands its answer back.
     */
    fun pickCity(a: Activity, city: String) {
        app.getSharedPreferences(C.USERINFO_SP, 0).edit().putString(C.SP_USER_LOCTION_CITY, city).commit()
        val started = shadowOf(a).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(LocationActivity::class.java, started.intent).setup().get()
        picker.findViewById<View>(R.id.tvLocateCity).performClick()
        assertTrue(picker.isFinishing)
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Picks [city] in the AddressPickActivity that [a] started (it answers with an AddressPickEvent). */
    fun pickAddress(a: Activity, city: String) {
        val picker = Robolectric.buildActivity(AddressPickActivity::class.java, started(a, AddressPickActivity::class.java)).setup().get()
        val rv = picker.findViewById<RecyclerView>(R.id.addressPickRv)
        val index = (0 until rv.adapter!!.itemCount).first { i ->
            rv.scrollToPosition(i)
            waitFor { rv.findViewHolderForAdapterPosition(i) != null }
            rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.addressItemTv)?.text == city
        }
        clickRow(rv, index)
        assertTrue(picker.isFinishing)
    }

    fun clickRow(rv: RecyclerView, index: Int) {
        rv.scrollToPosition(index)
        waitFor { rv.findViewHolderForAdapterPosition(index) != null }
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    fun type(v: View, id: Int, s: String) = v.findViewById<EditText>(id).setText(s)

    fun items(v: View, id: Int): Int = v.findViewById<RecyclerView>(id).adapter!!.itemCount

    /** The last activity [a] started, of class [cls] (the pickers it started for a result are passed over). */
    fun started(a: Activity, cls: Class<*>): Intent? {
        var found: Intent? = null
        while (true) {
            val next = shadowOf(a).nextStartedActivity ?: return found
            if (next.component?.className == cls.name) found = next
        }
    }

    /** A user's identity as getIdentityInfo answers it (what MainActivity hands on). */
    fun identity(u: User): IdentityInfo = RetrofitClient.apiService.getIdentityInfo(u.userNo).blockingFirst().context

}
