package cn.valtetor.action.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R

/**
 * 表单里的一行输入项：左边是标题（tipText），右边是输入框（提示 hintText），内容为 etText
 */
class GrayEditItemView : LinearLayout {

    private lateinit var mTipTv: TextView
    private lateinit var mEditText: EditText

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
        LayoutInflater.from(context).inflate(R.layout.view_gray_edit_item, this, true)
        mTipTv = findViewById(R.id.grayEditTipTv)
        mEditText = findViewById(R.id.grayEditEt)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.GrayItemView)
            a.getString(R.styleable.GrayItemView_tipText)?.let { mTipTv.text = it }
            a.getString(R.styleable.GrayItemView_hintText)?.let { mEditText.hint = it }
            a.recycle()
        }
    }

    /**
     * 输入的内容；设为 null 时清空
     */
    var etText: String?
        get() = mEditText.text.toString()
        set(value) {
            mEditText.setText(value ?: "")
        }
}
