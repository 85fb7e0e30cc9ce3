/*
 * Shows a ShareDialog on a plain activity and records the view ids its listener reports. One tap
 * on the QQ row, or on the poster row, reports a set of four ids. Results are compared as sets, so
 * neither the order nor any repeats of the reported ids matter.
 */
package cn.valtetor.action.core

import android.app.Activity
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.widget.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The share dialog that four circle screens open, each telling the platforms apart by its own ids. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    @Test
    fun shareEntryReportsEveryScreensId() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The app theme is set before the dialog is built on this activity.
        activity.setTheme(R.style.AppTheme)
        val reported = mutableListOf<Int>()
        val dialog = ShareDialog.build { setContext(activity) }
        dialog.setOnshareClickListener(object : ShareDialog.OnshareClickListener {
            override fun shareClick(v: View?) {
                reported.add(v!!.id)
            }
        })
        dialog.show()
        dialog.findViewById<View>(R.id.ll_share_qq).performClick()
        assertEquals(setOf(R.id.ll_share_qq, R.id.llDialogQQ, R.id.share_qq_ll, R.id.rbQQ), reported.toSet())
        // Cleared between taps so the second set holds only what the poster row reports.
        reported.clear()
        dialog.findViewById<View>(R.id.ll_share_poster).performClick()
        assertEquals(setOf(R.id.ll_share_poster, R.id.llDialogMessage, R.id.share_dd_ll, R.id.rbScreenshot), reported.toSet())
    }
}
