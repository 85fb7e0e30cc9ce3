/*
 * Shows a bottom-anchored, full-width management menu with signal, remove-signal, delete,
 * blacklist and leader actions plus a cancel button. The Builder takes the context and a show flag
 * up front and collects one optional listener per action through chained calls. build() hands the
 * whole Builder to the dialog, which applies it in onCreate when first shown. The show flag
 * decides whether the leader row appears.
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
 * @desc   创建者的管理弹框
 *
 */
class CircleMemberDialog : Dialog {

    private val builder: Builder

    private constructor(builder: Builder) : super(builder.context, R.style.BaseDialogTheme) {
        this.builder = builder
    }

    private constructor(builder: Builder, resStyle: Int) : super(builder.context, resStyle) {
        this.builder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_circle_member)
        //设置点击外部可取消
        setCanceledOnTouchOutside(builder.mCanTouch)
        val window = window
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM

        // Only exactly 0 hides the leader row; show = 1 or show = -1 both keep it visible. GONE
        // also removes the row from the layout rather than just hiding it.
        if (builder.mIsShow == 0) {
            //不显示
            findViewById<TextView>(R.id.tvLeader).visibility = View.GONE
        }


        // Only cancel dismisses; each action listener runs the caller's code and leaves the dialog
        // open unless that code closes it.
        findViewById<TextView>(R.id.tvAuditCancle).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvSignal).setOnClickListener(builder.aListener)
        findViewById<TextView>(R.id.tvDeleteSignal).setOnClickListener(builder.blistener)
        findViewById<TextView>(R.id.tvDelete).setOnClickListener(builder.clistener)
        findViewById<TextView>(R.id.tvBlack).setOnClickListener(builder.dlistener)
        // The leader listener is attached even when the row is hidden, but a GONE row cannot be
        // tapped.
        findViewById<TextView>(R.id.tvLeader).setOnClickListener(builder.elistener)
    }

    class Builder(
            val context: Context,
            show: Int
    ) {
        /**
         * -1 selects the base theme; build uses the style constructor only if this is assigned
         * another value directly.
         */
        var mResStyle = -1
        var mCanTouch = true
        /**
         * The 0 here is replaced by the constructor's show argument in init, so it never reaches
         * onCreate.
         */
        var mIsShow = 0
        var aListener: View.OnClickListener? = null
        var blistener: View.OnClickListener? = null
        var clistener: View.OnClickListener? = null
        var dlistener: View.OnClickListener? = null
        var elistener: View.OnClickListener? = null

        init {
            mIsShow = show
        }


        fun touchOut(canTouch: Boolean): Builder {
            mCanTouch = canTouch
            return this
        }

        fun addSignalListener(listener: View.OnClickListener): Builder {
            this.aListener = listener
            return this
        }

        fun addDeleteSignalListener(listener: View.OnClickListener): Builder {
            this.blistener = listener
            return this
        }

        fun addDeleteListener(listener: View.OnClickListener): Builder {
            this.clistener = listener
            return this
        }

        fun addBlackListener(listener: View.OnClickListener): Builder {
            this.dlistener = listener
            return this
        }

        fun addLeaderListener(listener: View.OnClickListener): Builder {
            this.elistener = listener
            return this
        }


        fun build(): CircleMemberDialog = if (mResStyle == -1) {
            CircleMemberDialog(this)
        } else {
            CircleMemberDialog(this, mResStyle)
        }
    }
}
