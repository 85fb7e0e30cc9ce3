/*
 * Shows a centered, full-width confirmation dialog whose title and two button texts come from a
 * builder set up by a lambda, with fixed default strings used for any field left null. The
 * companion build runs the lambda inside the Builder constructor and hands the filled builder to
 * the private dialog constructor. That constructor reads the builder's context for the themed
 * Dialog, and onCreate later applies the texts and click listeners from the same builder.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import cn.valtetor.action.R
import kotlinx.android.synthetic.main.dialog_delete_confirm.*

class DeleteConfirmDialog private constructor(private val builder: Builder):
        Dialog(builder.context, R.style.BaseDialogTheme){

    companion object {
        /**
         * The lambda must set context, because the dialog constructor reads it at once and an
         * unset lateinit property throws.
         */
        fun build(init: Builder.() -> Unit): DeleteConfirmDialog = Builder(init).build()
    }

    class Builder(init: Builder.() -> Unit) {

        lateinit var context: Context
        var title: String? = null
        var positive: String? = null
        var negative: String? = null
        var positiveListener: View.OnClickListener? = null
        var negativeListener: View.OnClickListener? = null

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context?) { context = value!! }
        @JvmName("setTitleFn") fun setTitle(value: String?) { title = value }
        @JvmName("setPositiveFn") fun setPositive(value: String?) { positive = value }
        @JvmName("setNegativeFn") fun setNegative(value: String?) { negative = value }
        @JvmName("setPositiveListenerFn") fun setPositiveListener(value: View.OnClickListener?) { positiveListener = value }
        @JvmName("setNegativeListenerFn") fun setNegativeListener(value: View.OnClickListener?) { negativeListener = value }

        /**
         * Runs the caller's lambda with this builder as receiver, so every field is filled in
         * before build can be reached.
         */
        init {
            init()
        }

        fun build(): DeleteConfirmDialog {
            return DeleteConfirmDialog(this)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_confirm)
        setCanceledOnTouchOutside(true)
        val window = window
        // The attributes object is changed in place to stretch the window to full width and centre
        // it.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        tvTitle.text = builder.title ?: "是否删除"
        tvPositive.text = builder.positive ?: "是"
        tvNegative.text = builder.negative ?: "否"

        // A supplied listener replaces the default dismiss, so it has to close the dialog itself
        // if that is wanted. The negative button follows the same rule.
        if (builder.positiveListener != null) {
            tvPositive.setOnClickListener(builder.positiveListener)
        } else {
            tvPositive.setOnClickListener { dismiss() }
        }

        if (builder.negativeListener != null) {
            tvNegative.setOnClickListener(builder.negativeListener)
        } else {
            tvNegative.setOnClickListener { dismiss() }
        }
    }

}
