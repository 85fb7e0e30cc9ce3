/*
 * Checks the actor's sign screen for both recruitment types, using data built by CoopTest helpers
 * on the stub server. A type-2 actor who is already signed in sees the wrap-up button, and one
 * click sets the order's wrapRequestTime. A type-1 actor hired through a leader signs in by
 * scanning. The scan is driven through the real QcScanActivity and its CaptureFragment, fed a
 * generated QR bitmap.
 */
package cn.valtetor.action.coop

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.sign.ActorSignActivity
import cn.valtetor.action.ui.qccode.scan.QcScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.uuzuche.lib_zxing.activity.CaptureFragment

/** An actor on a booked role signs in on set or applies for wrap-up (ActorSignActivity). */
class ActorSignTest : CoopTest() {

    @Test
    fun professionalActorAppliesWrapUp() {
        val actor = loginAs(3)
        val req = requirement(crew(), type = 2, role = "书童")
        // signed = true runs the server's sign-in, so the screen opens at the wrap-up stage.
        val o = hired(req, actor, null, signed = true)
        val a = open(ActorSignActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId, IntentKey.ORDER_ID to o.orderId))
        val button = a.findViewById<TextView>(R.id.tvSign)
        until { button.text.toString() == "申请收工" }
        button.performClick()
        until { lastToast() == "申请成功" }
        assertNotNull(crewData { o.wrapRequestTime })
    }

    @Test
    fun temporaryActorSignsInByTheCrewsCode() {
        val lead = user("13800000011", 2, "老周")
        val actor = loginAs(4)
        val req = requirement(crew())
        leadApply(req, lead)
        val o = hired(req, actor, lead)
        val a = open(ActorSignActivity::class.java, bundle(IntentKey.ACTOR_REQUIRE_ID to req.requireId, IntentKey.ORDER_ID to o.orderId))
        val button = a.findViewById<TextView>(R.id.tvSign)
        until { button.text.toString() == "签到" && screen(a).contains("演员协拍: 老周") }
        button.performClick()
        val next = nextStarted(a)!!
        assertEquals(QcScanActivity::class.java.name, next.component!!.className)

        // The scanner sees the crew's code (its director's number and the crew id).
        val scan = Robolectric.buildActivity(QcScanActivity::class.java, next).setup().get()
        until { scan.supportFragmentManager.fragments.any { it is CaptureFragment && it.isAdded } }
        val camera = scan.supportFragmentManager.fragments.single { it is CaptureFragment } as CaptureFragment
        // The code text joins the director's userNo, the crew id and two more fields with dashes.
        // After the scan, the order's state becomes 2 and the toast names the crew.
        camera.scanFrame(qr("${director.userNo}-${req.crewId}-1-A"))
        until { scan.isFinishing }
        assertEquals("山河剧组签到成功", lastToast())
        assertEquals(2, crewData { o.state })

        // Back on the screen, a pull to refresh shows the actor on set (拍摄中).
        a.dataChange()
        until { a.findViewById<android.support.v4.view.ViewPager>(R.id.vpSign).currentItem == 1 }
        assertEquals(View.INVISIBLE, button.visibility)
    }

    /** The picture of a QR code holding [text], as the camera would see it. */
    private fun qr(text: String): Bitmap {
        // Encodes the text as a 200 by 200 bit matrix, then copies each cell to an ARGB pixel:
        // black for set bits, white otherwise.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bmp = Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until m.width) for (y in 0 until m.height) bmp.setPixel(x, y, if (m.get(x, y)) Color.BLACK else Color.WHITE)
        return bmp
    }
}
