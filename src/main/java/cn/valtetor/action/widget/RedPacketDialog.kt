/*
 * Shows a centered, wrap-content dialog with an amount text, a type text and two tappable areas,
 * and it closes only through its own views. The companion build runs a configuring lambda inside a
 * Builder and hands that Builder to the dialog, whose onCreate reads the texts and listeners from
 * it. A missing amount falls back to "0" and a missing type to empty text, and a missing listener
 * falls back to dismissing.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R

class RedPacketDialog private constructor(private val builder: RedPacketDialog.Builder) :
    Dialog(builder.context, R.style.BaseDialogTheme) {

    companion object {
        /**
         * The lambda must set context, since the Dialog constructor reads it and the lateinit
         * property throws otherwise.
         */
        fun build(init: Builder.() -> Unit): RedPacketDialog = Builder(init).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_red_packet)
        // Taps outside the window do not close the dialog.
        setCanceledOnTouchOutside(false)
        window!!.let {
            it.attributes.also { lp ->
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.CENTER
            }
        }
        //金额
        findViewById<TextView>(R.id.tvRedPacket).text = builder.title ?: "0"

        //标题
        findViewById<TextView>(R.id.tvType).text = builder.tvType ?: ""

        //关闭
        findViewById<TextView>(R.id.tvRedp).setOnClickListener { this.dismiss() }

        //拆红包
        if (builder.positiveListener != null) {
            // A supplied listener takes the place of dismissal, so the dialog stays open unless
            // that listener closes it.
            findViewById<LinearLayout>(R.id.llGetRed).setOnClickListener(builder.positiveListener)
        } else {
            findViewById<LinearLayout>(R.id.llGetRed).setOnClickListener { this.dismiss() }
        }

        //提取
        if (builder.negativeListener != null) {
            // Replaces the close handler set on tvRedp above, since a view keeps only one click
            // listener.
            findViewById<TextView>(R.id.tvRedp).setOnClickListener(builder.negativeListener)
        } else {
            findViewById<TextView>(R.id.tvRedp).setOnClickListener { this.dismiss() }
        }
    }

    class Builder(init: Builder.() -> Unit) {
        lateinit var context: Context
        var title: String? = null
        var tvType: String? = null
        var positiveListener: View.OnClickListener? = null
        var negativeListener: View.OnClickListener? = null

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context) { context = value }
        @JvmName("setTitleFn") fun setTitle(value: String?) { title = value }
        @JvmName("setTvTypeFn") fun setTvType(value: String?) { tvType = value }
        @JvmName("setPositiveListenerFn") fun setPositiveListener(value: View.OnClickListener?) { positiveListener = value }
        @JvmName("setNegativeListenerFn") fun setNegativeListener(value: View.OnClickListener?) { negativeListener = value }

        init {
            // Runs the caller's configuration on this instance during construction, before build
            // can be called.
            init.invoke(this)
        }

        fun build(): RedPacketDialog {
            return RedPacketDialog(this)
        }
    }
}
