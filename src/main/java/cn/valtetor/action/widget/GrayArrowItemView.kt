package cn.valtetor.action.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R

/**
 * 表单里的一行选择项：左边是标题（tipText），右边是选中的内容（actionText，空时显示 actionHint）和箭头；
 * 点击整行交给 OnActionClickListener
 */
class GrayArrowItemView : LinearLayout {

    interface OnActionClickListener {
        fun onClick()
    }

    private lateinit var mTipTv: TextView
    private lateinit var mActionTv: TextView
    private var mListener: OnActionClickListener? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_gray_arrow_item, this, true)
        mTipTv = findViewById(R.id.grayArrowTipTv)
        mActionTv = findViewById(R.id.grayArrowActionTv)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.GrayItemView)
            a.getString(R.styleable.GrayItemView_tipText)?.let { mTipTv.text = it }
            a.getString(R.styleable.GrayItemView_hintText)?.let { mActionTv.hint = it }
            a.recycle()
        }
        setOnClickListener { mListener?.onClick() }
    }

    /**
     * 选中的内容；未选时为空串
     */
    @get:JvmName("actionTextValue")
    @set:JvmName("actionTextValue")
    var actionText: String
        get() = mActionTv.text.toString()
        set(value) {
            mActionTv.text = value
        }

    // The callers use both the property and the getter/setter form.
    fun getActionText(): String = actionText

    fun setActionText(text: String) {
        actionText = text
    }

    fun setActionHint(hint: String) {
        mActionTv.hint = hint
    }

    fun setTipText(text: String) {
        mTipTv.text = text
    }

    fun setListener(listener: OnActionClickListener) {
        mListener = listener
    }
}
