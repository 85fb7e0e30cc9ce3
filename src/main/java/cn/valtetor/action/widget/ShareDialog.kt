package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import cn.valtetor.action.R

/**
 * 底部分享框：微信好友、朋友圈、新浪微博、QQ、分享海报，点击交给 OnshareClickListener
 *
 * The screens that open it tell the platforms apart by different view ids (ll_share_wx, llDialogWeChat,
 * share_weixin_ll, rbWeChat all mean WeChat), so each entry of the layout nests the views that carry
 * each screen's id, and a tap reports every one of them: each screen acts on the id it knows.
 */
class ShareDialog private constructor(builder: Builder) : Dialog(builder.context, R.style.BaseDialogTheme) {

    interface OnshareClickListener {
        fun shareClick(v: View?)
    }

    companion object {
        /**
         * The block must call setContext.
         */
        fun build(init: Builder.() -> Unit): ShareDialog = Builder().apply(init).build()
    }

    class Builder {
        lateinit var context: Context
            private set

        @JvmName("setContextFn") fun setContext(context: Context?) { this.context = context!! }

        fun build(): ShareDialog = ShareDialog(this)
    }

    private var mListener: OnshareClickListener? = null

    fun setOnshareClickListener(listener: OnshareClickListener?) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        setCanceledOnTouchOutside(true)
        window!!.attributes.also {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.BOTTOM
        }
        val items = findViewById<ViewGroup>(R.id.llShareItems)
        for (i in 0 until items.childCount) {
            val entry = items.getChildAt(i)
            entry.setOnClickListener { report(entry) }
        }
        findViewById<TextView>(R.id.tvShareCancel).setOnClickListener { dismiss() }
    }

    /**
     * Hands the entry and every view with an id inside it to the listener, outermost first.
     */
    private fun report(view: View) {
        if (view.id != View.NO_ID) mListener?.shareClick(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) report(view.getChildAt(i))
        }
    }
}
