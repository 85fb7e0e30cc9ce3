/*
 * Shows a bottom-anchored, full-width dialog that offers a remove-from-blacklist action, a delete
 * action and a cancel button. The chained Builder collects the two caller listeners and the
 * outside-touch flag, and the dialog reads them in onCreate. build() only creates the dialog, so
 * the caller still has to show it.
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
 * @desc 移出黑名单弹框和删除弹框
 */
class CircleBlackDialog : Dialog {

    private val builder: Builder

    private constructor(builder: Builder) : super(builder.context, R.style.BaseDialogTheme) {
        this.builder = builder
    }

    private constructor(builder: Builder, resStyle: Int) : super(builder.context, resStyle) {
        this.builder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_circle_black)
        //设置点击外部可取消
        setCanceledOnTouchOutside(builder.mCanTouch)
        val window = window
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        findViewById<TextView>(R.id.tvAuditCancle).setOnClickListener { dismiss() }
        // A listener left null on the Builder leaves that row with no click action; neither row
        // dismisses the dialog itself.
        findViewById<TextView>(R.id.tvDeleteBlack).setOnClickListener(builder.aListener)
        findViewById<TextView>(R.id.tvDelete).setOnClickListener(builder.blistener)
    }

    class Builder(
            val context: Context
    ) {
        /**
         * Stays -1 unless assigned directly; any other value makes build pass it to the style
         * constructor instead of using the base theme.
         */
        var mResStyle = -1
        var mCanTouch = true
        var aListener: View.OnClickListener? = null
        var blistener: View.OnClickListener? = null


        fun touchOut(canTouch: Boolean): Builder {
            mCanTouch = canTouch
            return this
        }

        fun addDeleteBlackListener(listener: View.OnClickListener): Builder {
            this.aListener = listener
            return this
        }

        fun addDeleteListener(listener: View.OnClickListener): Builder {
            this.blistener = listener
            return this
        }


        /**
         * Each call creates a new dialog that shares this same Builder, so later Builder changes
         * also reach built dialogs that have not yet been shown for the first time.
         */
        fun build(): CircleBlackDialog = if (mResStyle == -1) {
            CircleBlackDialog(this)
        } else {
            CircleBlackDialog(this, mResStyle)
        }
    }
}
