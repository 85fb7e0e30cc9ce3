/*
 * Shows a centered, full-width rating dialog whose title, confirm text, cancel text, outside-touch
 * behaviour and two click listeners all come from a Builder. Callers fill a Builder, usually
 * through the companion build lambda or the Builder(init) constructor, then call build(), which
 * picks the themed or unthemed Dialog constructor. The dialog keeps that Builder and reads it only
 * in onCreate, so Builder edits made before the dialog is first shown still take effect.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R

/**
 * @desc  演员评价弹框
 */
class ActorEvaluateDialog : Dialog {


    /**
     * Read only inside onCreate; the dialog copies none of the builder's values.
     */
    private val mBuilder: Builder

    private constructor(builder: Builder) : super(builder.context) {
        this.mBuilder = builder
    }

    private constructor(builder: Builder, style: Int) : super(builder.context, style) {
        this.mBuilder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_actor_evaluate)
        val window = window
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<TextView>(R.id.evaluate_positive_tv).text = mBuilder.mPositiveTxt
        findViewById<TextView>(R.id.evaluate_negative_tv).text = mBuilder.mNegativeTxt
        findViewById<TextView>(R.id.evaluate_title_tv).text = mBuilder.mTitle
        //设置点击外部可取消
        setCanceledOnTouchOutside(mBuilder.mCanTouch)
        // Only the close icon dismisses the dialog itself; the positive and negative views run the
        // caller's listeners, so those listeners must call dismiss if the dialog should close.
        findViewById<ImageView>(R.id.evaluate_cancel_iv).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.evaluate_negative_tv).setOnClickListener(mBuilder.negativeListener)
        findViewById<TextView>(R.id.evaluate_positive_tv).setOnClickListener(mBuilder.positiveListener)
    }

    companion object {
        /**
         * Applies init to a fresh Builder that holds the defaults, so any field the lambda leaves
         * alone keeps its default; the dialog is built but not shown.
         */
        inline fun build(init: Builder.() -> Unit) = Builder().apply(init).build()
    }

    class Builder {
        /**
         * Defaults to the base theme, so build uses the themed constructor unless this is set to
         * -1.
         */
        var mStyle = R.style.BaseDialogTheme
        var mTitle = "演员评价"
        var mPositiveTxt = "确认"
        var mNegativeTxt = "取消"
        /**
         * False by default, so touches outside the dialog do not cancel it unless a caller turns
         * this on.
         */
        var mCanTouch: Boolean = false
        var context: Context? = null
        var positiveListener: View.OnClickListener? = null
        var negativeListener: View.OnClickListener? = null

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context?) { context = value }
        @JvmName("setMTitleFn") fun setMTitle(value: String) { mTitle = value }
        @JvmName("setMPositiveTxtFn") fun setMPositiveTxt(value: String) { mPositiveTxt = value }
        @JvmName("setMNegativeTxtFn") fun setMNegativeTxt(value: String) { mNegativeTxt = value }
        @JvmName("setPositiveListenerFn") fun setPositiveListener(value: View.OnClickListener?) { positiveListener = value }
        @JvmName("setNegativeListenerFn") fun setNegativeListener(value: View.OnClickListener?) { negativeListener = value }

        constructor()

        /**
         * Field initializers run before init, so the lambda overrides the defaults above.
         */
        constructor(init: Builder.() -> Unit) : this() {
            init(this)
        }

        fun build(): ActorEvaluateDialog {
            return if (mStyle == -1) {
                ActorEvaluateDialog(this)
            } else {
                ActorEvaluateDialog(this, mStyle)
            }
        }
    }

}
