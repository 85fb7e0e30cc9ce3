/*
 * Shows a centered progress dialog built from the dialog_progress layout. It is configured through
 * the same lambda-to-Builder pattern as the other dialogs, and only a context is needed.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import cn.valtetor.action.R

/**
 * Unlike the other builder dialogs, this constructor is public, so a Builder may also be passed in
 * directly.
 */
class ProgressDialog(private val builder: Builder) : Dialog(builder.context, R.style.BaseDialogTheme) {
    companion object {
        fun build(init: Builder.() -> Unit) = Builder(init).build()
    }

    class Builder(init: Builder.() -> Unit) {
        lateinit var context: Context

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context?) { context = value!! }

        init {
            this.init()
        }

        fun build(): ProgressDialog {
            return ProgressDialog(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)

        val wm = builder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val i = width / 4
        // The window attributes below size the dialog to its content and center it on screen.
        val window: Window? = this.window
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
    }

}
