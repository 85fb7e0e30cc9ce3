/*
 * Tests the QR sign-in screen under Robolectric against the stub server. Each test books a hired
 * temporary actor, opens the scan screen and passes a drawn QR bitmap straight to its capture
 * fragment, so no camera is involved. The code string from booked carries the director's user
 * number and the crew id, and the server decides from it and the gathering time whether the actor
 * signs in. A good code finishes the screen and leaves the order at state 2. An unreadable or
 * early code keeps the screen open with the order at state 1. A denied camera permission ends in
 * the permission dialog.
 */
package cn.valtetor.action.bill

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import cn.valtetor.action.ui.qccode.scan.QcScanActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.uuzuche.lib_zxing.activity.CaptureFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.ActorApply
import stubserver.CrewApi
import stubserver.Order

/** A temporary actor signs in on set by scanning the crew's code. */
class QcScanTest : BillTest() {

    /** The picture of a QR code holding [text], as the camera would see it. */
    private fun qr(text: String): Bitmap {
        // The code is encoded at 200 by 200, so the matrix and the bitmap are both 200 square. The
        // loop writes all 40,000 pixels: black where the matrix bit is set, white elsewhere.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bmp = Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until m.width) for (y in 0 until m.height) bmp.setPixel(x, y, if (m.get(x, y)) Color.BLACK else Color.WHITE)
        return bmp
    }

    private fun scan(a: QcScanActivity, text: String) {
        // The capture fragment may not be attached yet when the activity is returned, so this
        // polls for it. single then fails the test if there are zero or several capture fragments.
        waitFor { a.supportFragmentManager.fragments.any { it is CaptureFragment && it.isAdded } }
        (a.supportFragmentManager.fragments.single { it is CaptureFragment } as CaptureFragment).scanFrame(qr(text))
    }

    /** The actor hired for a temporary recruitment of a crew of [directorNo] gathering at [setTime]. */
    private fun booked(actorNo: Int, setTime: Long = System.currentTimeMillis()): Pair<Order, String> {
        // Only the director's user number goes into the code. The director needs no login.
        val director = user("13900000001", 1, "王导")
        val r = temporary(crew(director), setTime = setTime)
        val o = server {
            // The fourth argument is 0 here; ToolsTest puts a leader's user number in that slot.
            val a = ActorApply("aa1", r.requireId, actorNo, 0)
            actorApplies.add(a)
            CrewApi.hire(this, a)
        }
        // The last two parts are always 1 and A. For director 7 and crew id c9 the code reads
        // 7-c9-1-A.
        return o to "${director.userNo}-${r.crewId}-1-A"
    }

    @Test
    fun anActorSignsInByTheCrewsCode() {
        val actor = loginAs(4)
        val (order, code) = booked(actor.userNo)
        val a = open(QcScanActivity::class.java)
        scan(a, code)
        waitFor { a.isFinishing }
        assertEquals("长安十二时辰签到成功", lastToast())
        assertEquals(2, server { order.state })
    }

    @Test
    fun codesThatDoNotSignIn() {
        val actor = loginAs(4)
        // The gathering is set 3 × 24 × 3600 × 1000 = 259,200,000 ms, about three days, ahead of
        // now. The server should therefore turn the valid code down.
        val (order, code) = booked(actor.userNo, setTime = System.currentTimeMillis() + 3 * 24 * 3600 * 1000L)
        val a = open(QcScanActivity::class.java)
        scan(a, "https://example.com/not-a-crew")
        // A code the screen cannot read is rejected on the device, so the toast is read at once
        // without waiting.
        assertEquals("扫描的二维码无法识别", lastToast())
        // the crew's code, days before the gathering: the server turns it down
        scan(a, code)
        // This answer comes from the server, so the test polls for it rather than reading it once.
        waitFor { lastToast() == "还未到集合日期" }
        assertFalse(a.isFinishing)
        assertEquals(1, server { order.state })
    }

    @Test
    fun theCameraRefusedForGoodLeadsToTheSettings() {
        loginAs(4)
        val a = open(QcScanActivity::class.java)
        // The screen asks for the camera as soon as it opens. The request code 100 must be echoed
        // back in the result below.
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(100, asked.requestCode)
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.last())
        // Every requested permission is reported as denied, in the order it was asked.
        a.onRequestPermissionsResult(100, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("权限申请", shadowOf(dialog).title)
    }
}
