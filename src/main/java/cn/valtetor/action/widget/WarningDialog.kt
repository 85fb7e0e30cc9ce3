/*
 * A centred, full-width confirm dialog whose title, button texts and confirm action come from a
 * Builder filled in the build block. The Builder only holds values, and the dialog reads them in
 * onCreate, so they take effect when it is first shown. A missing title shows as empty, and
 * missing button texts fall back to 确定 and 取消.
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

/**
 * 警示确认框：标题、确认、取消。确认的监听需要自己关闭对话框；取消只关闭对话框
 */
class WarningDialog private constructor(private val builder: Builder) :
    Dialog(builder.context, R.style.BaseDialogTheme) {

    companion object {
        /**
         * The block must call setContext.
         */
        fun build(init: Builder.() -> Unit): WarningDialog = Builder().apply(init).build()
    }

    class Builder {
        lateinit var context: Context
            private set
        var title: String? = null
            private set
        var positive: String? = null
            private set
        var negative: String? = null
            private set
        var positiveListener: View.OnClickListener? = null
            private set

        /**
         * JvmName keeps these functions from clashing with the setters the properties generate on
         * the JVM. A null context throws here, and never calling this makes reading
         * builder.context in the constructor throw.
         */
        @JvmName("setContextFn") fun setContext(context: Context?) { this.context = context!! }
        @JvmName("setTitleFn") fun setTitle(title: String?) { this.title = title }
        @JvmName("setPositiveFn") fun setPositive(positive: String?) { this.positive = positive }
        @JvmName("setNegativeFn") fun setNegative(negative: String?) { this.negative = negative }
        @JvmName("setPositiveListenerFn") fun setPositiveListener(listener: View.OnClickListener?) { this.positiveListener = listener }

        fun build(): WarningDialog = WarningDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_warning)
        // Tapping outside closes the dialog as 取消 does, without calling the confirm listener.
        setCanceledOnTouchOutside(true)
        window!!.attributes.also {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.CENTER
        }
        findViewById<TextView>(R.id.tvTitle).text = builder.title ?: ""
        findViewById<TextView>(R.id.tvPositive).text = builder.positive ?: "确定"
        findViewById<TextView>(R.id.tvNegative).text = builder.negative ?: "取消"
        if (builder.positiveListener != null) {
            findViewById<TextView>(R.id.tvPositive).setOnClickListener(builder.positiveListener)
        } else {
            findViewById<TextView>(R.id.tvPositive).setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tvNegative).setOnClickListener { dismiss() }
    }
}
