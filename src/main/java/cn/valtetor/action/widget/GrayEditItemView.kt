/*
 * Adds an editable value to the shared form row, using the edit layout and its ids.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.util.AttributeSet

import cn.valtetor.action.R

/**
 * 表单里的一行输入项：左边是标题（tipText），右边是输入框（提示 hintText），内容为 etText
 */
class GrayEditItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        GrayItemView(context, attrs, defStyle, R.layout.view_gray_edit_item, R.id.grayEditTipTv, R.id.grayEditEt) {

    /**
     * 输入的内容；设为 null 时清空
     */
    var etText: String?
        get() = mValueTv.text.toString()
        set(value) {
            // Reading never gives null because the text is converted to a string; writing null
            // leaves an empty field.
            mValueTv.setText(value ?: "")
        }
}
