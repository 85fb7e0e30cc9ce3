/*
 * Defines a base for two-part form rows and an arrow row built on it. The base inflates the given
 * layout into itself, finds the title and value views by the given ids and applies the tipText and
 * hintText attributes. The arrow row makes the whole row clickable and exposes its value through a
 * property and matching methods.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R

/**
 * 表单里一行的共同部分：左边是标题（tipText），右边是内容控件（提示 hintText）；布局和两个控件的 id 由子类给出
 */
abstract class GrayItemView(context: Context, attrs: AttributeSet?, defStyle: Int, layout: Int, tipId: Int, valueId: Int) :
        LinearLayout(context, attrs, defStyle) {

    protected val mTipTv: TextView
    protected val mValueTv: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Inflating with attachToRoot true puts the layout's views under this row, so the ids
        // passed in must exist in that layout for the lookups below.
        LayoutInflater.from(context).inflate(layout, this, true)
        mTipTv = findViewById(tipId)
        mValueTv = findViewById(valueId)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.GrayItemView)
            a.getString(R.styleable.GrayItemView_tipText)?.let { mTipTv.text = it }
            a.getString(R.styleable.GrayItemView_hintText)?.let { mValueTv.hint = it }
            a.recycle()
        }
    }
}

/**
 * 表单里的一行选择项：左边是标题（tipText），右边是选中的内容（actionText，空时显示 actionHint）和箭头；
 * 点击整行交给 OnActionClickListener
 */
class GrayArrowItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        GrayItemView(context, attrs, defStyle, R.layout.view_gray_arrow_item, R.id.grayArrowTipTv, R.id.grayArrowActionTv) {

    interface OnActionClickListener {
        fun onClick()
    }

    private var mListener: OnActionClickListener? = null

    init {
        // The listener is read at click time, so it can be set after construction.
        setOnClickListener { mListener?.onClick() }
    }

    /**
     * 选中的内容；未选时为空串
     */
    @get:JvmName("actionTextValue")
    @set:JvmName("actionTextValue")
    var actionText: String
        get() = mValueTv.text.toString()
        set(value) {
            mValueTv.text = value
        }

    // The callers use both the property and the getter/setter form.
    fun getActionText(): String = actionText

    /**
     * This goes through the property, whose accessors carry JVM names so they don't clash with
     * these methods on the JVM.
     */
    fun setActionText(text: String) {
        actionText = text
    }

    /**
     * The hint shows only while the value text is empty.
     */
    fun setActionHint(hint: String) {
        mValueTv.hint = hint
    }

    fun setTipText(text: String) {
        mTipTv.text = text
    }

    fun setListener(listener: OnActionClickListener) {
        mListener = listener
    }
}
