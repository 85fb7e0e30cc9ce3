/*
 * Shows a bottom dialog with three option rows and a cancel row. The nested Builder collects the
 * outside-touch setting, the foreshow switch and the three click listeners, and build() creates
 * the dialog from it. The dialog keeps the Builder and reads its values in onCreate, so changes
 * made after the dialog is first shown are not picked up.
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

class CircleThemeDialog : Dialog {

    private val builder: Builder

    /**
     * The constructors are private, so dialogs come only from Builder.build(). That uses
     * BaseDialogTheme unless mResStyle was changed from -1.
     */
    private constructor(builder: Builder) : super(builder.context, R.style.BaseDialogTheme) {
        this.builder = builder
    }

    private constructor(builder: Builder, resStyle: Int) : super(builder.context, resStyle) {
        this.builder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_circle_theme)
        setCanceledOnTouchOutside(builder.mCanTouch)
        val window = this.window
        // window!! expects the Dialog to have a window in onCreate. lp is set to full width,
        // content height and bottom gravity.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        // Only isShow == 0 hides the foreshow row; any other value leaves it shown.
        if (builder.isShow == 0) {
            val forshow = findViewById<TextView>(R.id.tvForeshow)
            forshow.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvAuditCancle).setOnClickListener {
            dismiss()
        }
        // A listener that was never added is still null, so that row gets no click action.
        findViewById<TextView>(R.id.tvAllTheme).setOnClickListener(builder.aListener)
        findViewById<TextView>(R.id.tvHostTheme).setOnClickListener(builder.blistener)
        findViewById<TextView>(R.id.tvForeshow).setOnClickListener(builder.clistener)
    }

    class Builder(val context: Context
                  , var isShow: Int) {
        /**
         * -1 selects BaseDialogTheme in build(). No Builder method changes it, so only direct
         * assignment does.
         */
        var mResStyle: Int = -1
        var mCanTouch: Boolean = true

        var aListener: View.OnClickListener? = null
        var blistener: View.OnClickListener? = null
        var clistener: View.OnClickListener? = null

        /**
         * 设置点击外部是否取消
         */
        fun touchOut(canTouch: Boolean): Builder {
            this.mCanTouch = canTouch
            return this
        }

        /**
         * 查看全部留言
         */
        fun addAllThemeListener(listener: View.OnClickListener): Builder {
            this.aListener = listener
            return this
        }

        /**
         * 查看长老留言
         */
        fun addHostThemeListener(listener: View.OnClickListener): Builder {
            this.blistener = listener
            return this
        }

        /**
         * 预告
         */
        fun addForeshowListener(listener: View.OnClickListener): Builder {
            this.clistener = listener
            return this
        }

        fun build(): CircleThemeDialog {
            return if (mResStyle == -1) {
                CircleThemeDialog(this)
            } else {
                CircleThemeDialog(this, mResStyle)
            }
        }
    }
}
