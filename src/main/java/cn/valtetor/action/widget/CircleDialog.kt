/*
 * Shows a small centered notice dialog whose only control, the acknowledge view, dismisses it;
 * touches outside the dialog do not cancel it. It is made only through the companion build, which
 * runs the caller's lambda on a new Builder and then constructs the dialog.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import cn.valtetor.action.R

/**
 * @desc   认证弹框
 *
 */
class CircleDialog private constructor(builder: Builder) : Dialog(builder.context, R.style.BaseDialogTheme) {


    private val builder: Builder = builder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_circle)
        //设置点击外部不可取消
        setCanceledOnTouchOutside(false)
        val window = window
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        findViewById<TextView>(R.id.tvKnow).setOnClickListener { dismiss() }
    }

    companion object {
        fun build(init: Builder.() -> Unit) = Builder(init).build()
    }

    class Builder {

        /**
         * The init lambda must assign this; otherwise build fails when the dialog constructor
         * reads it.
         */
        lateinit var context: Context

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context) { context = value }

        constructor(init: Builder.() -> Unit) {
            init(this)
        }

        fun build(): CircleDialog = CircleDialog(this)
    }
}
