/*
 * Builds a bottom-anchored, full-width dialog with a cancel button, a confirm button and a phone
 * entry. Its two actions and its outside-touch cancelling are set through a chained Builder.
 * build() hands that Builder to the dialog, which reads it only when onCreate runs.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valtetor.action.R

/**
 * @desc 共演审核弹框
 */
class AuditAvoidDialog : Dialog {

    private val builder: Builder

    /**
     * Used when no style was chosen, so it falls back to the base dialog theme.
     */
    private constructor(builder: Builder) : super(builder.context, R.style.BaseDialogTheme) {
        this.builder = builder
    }

    private constructor(builder: Builder, resStyle: Int) : super(builder.context, resStyle) {
        this.builder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audit)
        //设置点击外部可取消
        setCanceledOnTouchOutside(builder.mCanTouch)
        val window = window
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        findViewById<TextView>(R.id.tvAuditCancle).setOnClickListener { dismiss() }
        // Neither caller listener closes the dialog; only the cancel view calls dismiss.
        findViewById<TextView>(R.id.tvAuditSure).setOnClickListener(builder.mListener)
        findViewById<TextView>(R.id.tvPhone).setOnClickListener(builder.listener)
    }

    class Builder(
            val context: Context
    ) {
        var mListener: View.OnClickListener? = null
        /**
         * -1 means no custom style. No Builder method changes it, so only a direct assignment
         * sends build to the second constructor.
         */
        var mResStyle = -1
        /**
         * Outside touches cancel the dialog by default; touchOut(false) turns that off.
         */
        var mCanTouch = true
        var listener: View.OnClickListener? = null


        fun touchOut(canTouch: Boolean): Builder {
            mCanTouch = canTouch
            return this
        }

        fun addAuditListener(listener: View.OnClickListener): Builder {
            this.mListener = listener
            return this
        }

        fun addPhoneListener(listener: View.OnClickListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): AuditAvoidDialog = if (mResStyle == -1) {
            AuditAvoidDialog(this)
        } else {
            AuditAvoidDialog(this, mResStyle)
        }
    }
}
