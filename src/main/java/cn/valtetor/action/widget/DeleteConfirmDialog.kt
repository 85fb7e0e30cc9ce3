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
         * Runs init on a new Builder and returns the dialog without showing it.
         */
        inline fun build(init: Builder.() -> Unit): DeleteConfirmDialog = Builder(init).build()
    }

    class Builder(init: Builder.() -> Unit) {

        /**
         * Must be assigned inside init: the Dialog superclass is built from it, and reading an
         * unset lateinit throws.
         */
        lateinit var context: Context
        var title: String? = null
        var positive: String? = null
        var negative: String? = null
        var positiveListener: View.OnClickListener? = null
        var negativeListener: View.OnClickListener? = null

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
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        // Only null falls back to the built-in text; an empty string is shown as given.
        tvTitle.text = builder.title ?: "是否删除"
        tvPositive.text = builder.positive ?: "是"
        tvNegative.text = builder.negative ?: "否"

        // A supplied listener replaces dismissal, so it must call dismiss itself if the dialog
        // should close.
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
