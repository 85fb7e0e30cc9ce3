/*
 * Shows a one-column picker over a list of strings and reports the confirmed row. Two shared
 * fields hold the state: the listener, which each show clears, and the current picker, which the
 * custom save button uses to return data and close.
 */
package cn.valtetor.action.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView

import cn.valtetor.action.R

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.listener.CustomListener

/**
 * 单列选项选择器：showOptionsPicker 弹出，点"确定"后把选中的下标和文字交给 setOptionsListener 设的监听
 * （监听在选中时才读取，可以在 show 之后再设）
 */
object MulOptionsUtil {

    interface OnOptionsSelectListener {
        fun onSelect(position: Int, selectedStr: String)
    }

    private var mListener: OnOptionsSelectListener? = null

    // The picker being shown; its save button confirms the selection and closes it.
    @SuppressLint("StaticFieldLeak")
    private var mOptions: OptionsPickerView<String>? = null

    fun showOptionsPicker(context: Context, title: String, list: List<String>?) {
        // Because the listener is cleared here, setOptionsListener must be called after each show,
        // or the selection reaches no one.
        mListener = null
        val items = list ?: emptyList()
        // The index is checked against items, so an empty list reports nothing.
        val options = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            if (options1 in items.indices) mListener?.onSelect(options1, items[options1])
        }).setLayoutRes(R.layout.options_dialog_layout, CustomListener { v ->
            v.findViewById<TextView>(R.id.optionSpickerTitle).text = title
            v.findViewById<TextView>(R.id.optionSpickerSave).setOnClickListener {
                // returnData runs the select callback above with the current row before the picker
                // is dismissed.
                mOptions?.returnData()
                mOptions?.dismiss()
            }
        })
            .isDialog(false)
            .setContentTextSize(20)
            .setSelectOptions(0)
            .setDividerColor(Color.LTGRAY)
            .build<String>()
        mOptions = options
        options.setPicker(items)
        options.show()
    }

    fun setOptionsListener(listener: OnOptionsSelectListener) {
        mListener = listener
    }
}
