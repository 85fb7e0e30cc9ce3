/*
 * Shows a centered dialog with two clickable areas, rlOpenRed and tvRedp, each wired either to a
 * caller-supplied listener or to a plain dismiss. It uses the same pattern as the other builder
 * dialogs: the companion build applies the lambda to a new Builder, and the private constructor
 * keeps that Builder for onCreate to read.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import cn.valtetor.action.R

class OpenRedDialog private constructor(private val builder: Builder) : Dialog(builder.context, R.style.BaseDialogTheme) {

    companion object {
        fun build(init: Builder.() -> Unit) = Builder(init).build()
    }

    class Builder(init: Builder.() -> Unit) {
        lateinit var context: Context
        var title: String? = null
        var tvType: String? = null
        var positiveListener: View.OnClickListener? = null
        /**
         * negativeListener has no setX function, so it can only be assigned as a property inside
         * the build lambda.
         */
        var negativeListener: View.OnClickListener? = null

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context) { context = value }
        @JvmName("setPositiveListenerFn") fun setPositiveListener(value: View.OnClickListener?) { positiveListener = value }

        init {
            this.init()
        }

        fun build(): OpenRedDialog {
            return OpenRedDialog(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_red_open)
        setCanceledOnTouchOutside(false)
        val window = this.window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER

        findViewById<TextView>(R.id.tvRedp).setOnClickListener {
            dismiss()
        }
        // A supplied listener replaces the default dismiss entirely, so it must close the dialog
        // itself if that is wanted.
        if (builder.positiveListener != null) {
            findViewById<RelativeLayout>(R.id.rlOpenRed).setOnClickListener(builder.positiveListener)
        } else {
            findViewById<RelativeLayout>(R.id.rlOpenRed).setOnClickListener {
                dismiss()
            }
        }

        // This assignment replaces the earlier tvRedp listener, so tvRedp ends up calling
        // negativeListener when one is set and dismissing otherwise.
        if (builder.negativeListener != null) {
            findViewById<TextView>(R.id.tvRedp).setOnClickListener(builder.negativeListener)
        } else {
            findViewById<TextView>(R.id.tvRedp).setOnClickListener {
                dismiss()
            }
        }
    }

}
