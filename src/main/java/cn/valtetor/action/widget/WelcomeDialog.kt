/*
 * A centred, full-width welcome dialog with only a close button; its Builder carries just the
 * Context, which must be set before build.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import cn.valtetor.action.R

/**
 * 新用户第一次进入首页时的欢迎框，"知道了"关闭
 */
class WelcomeDialog private constructor(builder: Builder) : Dialog(builder.context, R.style.BaseDialogTheme) {

    companion object {
        /**
         * The block must call setContext.
         */
        fun build(init: Builder.() -> Unit): WelcomeDialog = Builder().apply(init).build()
    }

    class Builder {
        lateinit var context: Context
            private set

        /**
         * A null context throws here, not when the dialog is later shown.
         */
        @JvmName("setContextFn") fun setContext(context: Context?) { this.context = context!! }

        fun build(): WelcomeDialog = WelcomeDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_welcome)
        // A tap outside doesn't close it; only 知道了 does, or the back key, since cancelable is left
        // at its default.
        setCanceledOnTouchOutside(false)
        window!!.attributes.also {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.CENTER
        }
        findViewById<TextView>(R.id.tvWelcomeKnow).setOnClickListener { dismiss() }
    }
}
