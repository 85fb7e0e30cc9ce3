/*
 * Boots the app the way a launcher would, against the stub server, and dumps its first screen as
 * text and as a PNG. start() resolves the MAIN/LAUNCHER activity through the package manager and
 * builds it with Robolectric. It then lays out the decor view at a fixed 480×800, prints the
 * visible tree through show, and draws the same tree into a bitmap. Unlike AppTest subclasses, it
 * leaves RxJava's io scheduler untouched, and it stops the server itself at the end.
 */
package cn.valtetor.action.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.constant.C
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.Backend
import java.io.File
import java.io.FileOutputStream

/**
 * The start (README): the backend replacement on 127.0.0.1, the app's base-URL setting pointed at it,
 * the app booted from its manifest (the Application, then the MAIN/LAUNCHER activity), what the
 * screen shows printed and saved as a PNG. Run with -Dtest=StartApp (left out of the test run).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The start.port system property picks the port; the default "0" is the same value AppTest
        // passes for a free port.
        Backend.start(System.getProperty("start.port", "0").toInt())
        // The base-URL property is set before C.init("release") runs, the same order AppTest uses.
        System.setProperty(C.BASE_URL_SETTING, Backend.baseUrl)
        C.init("release")
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The !! throws if the manifest declares no launcher activity for this package.
        val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<out Activity>
        // Making the launcher Intent explicit gives the built activity the same Intent a launcher
        // would deliver.
        val activity = Robolectric.buildActivity(cls, launcher.setClassName(app, info.name)).setup().get()
        // Runs whatever was posted to the main looper during setup, so the screen reflects it
        // before being measured.
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        // Measures and lays out the tree at exactly 480×800, so views have sizes matching the
        // bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        println("Application: ${app.javaClass.name}, server: ${Backend.baseUrl}")
        println("Screen: ${info.name}")
        show(root, "  ")

        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The start.png property overrides the output path. parentFile is null for a bare file
        // name, and then no directory is created.
        val png = File(System.getProperty("start.png", "target/start/screen.png"))
        png.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
        Backend.stop()
    }

    /** Prints the visible texts and controls, in layout order. */
    private fun show(v: View, indent: String) {
        // Returning before the recursion skips a hidden or gone view together with its whole
        // subtree.
        if (v.visibility != View.VISIBLE) return
        // A lookup that throws, such as for an id that is not a resource, leaves the label empty
        // instead of failing the dump.
        val id = if (v.id != View.NO_ID) try { "#" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        // CompoundButton and EditText are both TextView subclasses, so they must come before the
        // TextView branch to get their own format. A plain TextView is printed only if it has
        // text, and an ImageView only if it is clickable.
        when (v) {
            is CompoundButton -> println("$indent${v.javaClass.simpleName}$id \"${v.text}\" checked=${v.isChecked}")
            is EditText -> println("$indent${v.javaClass.simpleName}$id text=\"${v.text}\" hint=\"${v.hint ?: ""}\"")
            is TextView -> if (v.text.isNotEmpty()) println("$indent${v.javaClass.simpleName}$id \"${v.text}\"")
            is ImageView -> if (v.isClickable) println("$indent${v.javaClass.simpleName}$id (button)")
        }
        // Children are printed at the parent's indent, so the output is a flat list in layout
        // order.
        if (v is ViewGroup) for (i in 0 until v.childCount) show(v.getChildAt(i), indent)
    }
}
