/*
 * Shows a full-width, centered agreement dialog with positive and negative buttons, and outside
 * taps cannot close it. Configuration runs as a lambda on a Builder through the companion build.
 * onCreate wires each button to the Builder's listener or, when that listener is null, to
 * dismissal.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import cn.valtetor.action.R

class ServiceAgreenmentDialog private constructor(private val builder: ServiceAgreenmentDialog.Builder) :
        Dialog(builder.context, R.style.BaseDialogTheme) {

    companion object {
        /**
         * The lambda must set context before this returns, since the Dialog constructor reads the
         * lateinit property.
         */
        fun build(init: Builder.() -> Unit): ServiceAgreenmentDialog = Builder(init).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_serviceagreement)
        setCanceledOnTouchOutside(false)
        window!!.apply {
            attributes.also {
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.gravity = Gravity.CENTER
            }
        }
        // A supplied listener does not dismiss on its own, so the dialog stays open unless that
        // listener closes it.
        if (builder.positiveListener != null) {
            findViewById<TextView>(R.id.tvPositive)
                    .setOnClickListener(builder.positiveListener)
        } else {
            findViewById<TextView>(R.id.tvPositive)
                    .setOnClickListener { dismiss() }
        }
        if (builder.negativeListener != null) {
            findViewById<TextView>(R.id.tvNegative)
                    .setOnClickListener(builder.negativeListener)
        } else {
            findViewById<TextView>(R.id.tvNegative)
                    .setOnClickListener { dismiss() }
        }
    }

    class Builder(init: Builder.() -> Unit) {
        lateinit var context: Context
        var title: String? = null
        var positive: String? = null
        var negative: String? = null
        var positiveListener: View.OnClickListener? = null
        var negativeListener: View.OnClickListener? = null

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context) { context = value }
        /**
         * Only context and the positive listener have setter functions; the other fields are set
         * as properties inside the lambda.
         */
        @JvmName("setPositiveListenerFn") fun setPositiveListener(value: View.OnClickListener?) { positiveListener = value }

        init {
            // Applies the caller's lambda to this instance during construction, before build.
            init.invoke(this)
        }

        fun build(): ServiceAgreenmentDialog {
            return ServiceAgreenmentDialog(this)
        }
    }
}
