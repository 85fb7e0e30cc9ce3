/*
 * Shows bottom wheel pickers from the pickerview library for address, gender, age range and any
 * single list, and passes the chosen index or text to a listener the caller supplies. Each show
 * method builds a picker, stores it in the shared mOptions field, fills its wheels and then shows
 * it. The save button in the custom layout reads mOptions when it is clicked and calls returnData
 * and then dismiss, which reports the wheel positions to the select listener given to the Builder.
 */
package cn.valtetor.action.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.constant.CommonList
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.listener.CustomListener

object WheelUtils {

    /**
     * Receives the text of the chosen city from sCityList.
     */
    interface OnSelectListener {
        fun selectItem(item: String)
    }

    /**
     * Receives the index on the lower-bound wheel and the formatted range text.
     */
    interface OnAgeSelectListener {
        fun onSelect(index: Int, value: String)
    }

    /**
     * Receives only the index, so the caller maps it to sSexList on its own.
     */
    interface OnGenderSelectListener {
        fun onSelect(index: Int)
    }

    interface OnWheelSelectListener {
        fun onWheelSelect(model: String)
    }

    // The picker being shown; its save button confirms the selection and closes it.
    @SuppressLint("StaticFieldLeak")
    private lateinit var mOptions: OptionsPickerView<String>
    fun showAddressPicker(context: Context, listener: OnSelectListener) {
        mOptions = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            val item = CommonList.sCityList[options1]
            listener.selectItem(item)
        }).setLayoutRes(R.layout.options_dialog_layout, CustomListener { v ->
                    val optionSpickerTitle: TextView = v.findViewById(R.id.optionSpickerTitle)
                    optionSpickerTitle.text = "选择地址"
                    val save: TextView = v.findViewById(R.id.optionSpickerSave)
                    // returnData runs before dismiss, so the selection reaches the listener before
                    // the picker closes.
                    save.setOnClickListener { mOptions.returnData(); mOptions.dismiss() }
                })
                .isDialog(false)
                .setContentTextSize(26)
                .setSelectOptions(0)
                .setDividerColor(Color.WHITE)
                .build()
        mOptions.setPicker(CommonList.sCityList)
        mOptions.show()
    }

    fun showGenderPicker(context: Context, listener: OnGenderSelectListener) {
        mOptions = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            listener.onSelect(options1)
        }).setLayoutRes(R.layout.options_dialog_layout, CustomListener { v ->
                    val optionSpickerTitle: TextView = v.findViewById(R.id.optionSpickerTitle)
                    optionSpickerTitle.text = "选择性别"
                    val save: TextView = v.findViewById(R.id.optionSpickerSave)
                    save.setOnClickListener { mOptions.returnData(); mOptions.dismiss() }
                })
                .isDialog(false)
                .setContentTextSize(26)
                .setSelectOptions(0)
                .setDividerColor(Color.WHITE)
                .build()
        mOptions.setPicker(CommonList.sSexList)
        mOptions.show()
    }

    fun showAgePicker(context: Context, listener: OnAgeSelectListener) {
        mOptions = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, options3, _ ->
            listener.onSelect(options1, "${getAgeItems1()[options1]}${getAgeItems2()[0]}${getAgeItems3()[options3]}")
        }).setLayoutRes(R.layout.age_dialog_layout, CustomListener { v ->
                    val optionSpickerTitle: TextView = v.findViewById(R.id.optionSpickerTitle)
                    optionSpickerTitle.text = "选择年龄"
                    val save: TextView = v.findViewById(R.id.optionSpickerSave)
                    save.setOnClickListener { mOptions.returnData(); mOptions.dismiss() }
                })
                .isDialog(false)
                .setContentTextSize(26)
                .setSelectOptions(5, 0, 5)
                .setDividerColor(context.resources.getColor(R.color.white_color))
                .build()
        // setNPicker gives three separate wheels, so the lower and upper bounds are picked one
        // apart from the other.
        mOptions.setNPicker(getAgeItems1(), getAgeItems2(), getAgeItems3())
        mOptions.show()
    }

    // Lower bounds of the age ranges: 0, 5, ..., 95
    private fun getAgeItems1(): ArrayList<String> {
        val items: ArrayList<String> = ArrayList()
        // Twenty entries: i = 0 gives 0 and i = 19 gives 95.
        for (i in 0..19) {
            items.add((0+i*5).toString())
        }
        return items
    }
    private fun getAgeItems2(): ArrayList<String>{
        val items = ArrayList<String>()
        // Holds only one item, so the middle wheel's index is always 0, and the select listener
        // reads index 0.
        for (i in 0..0) {
            items.add("~"+"   ")
        }
        return items
    }

    // Upper bounds of the age ranges: 5, 10, ..., 100
    private fun getAgeItems3(): ArrayList<String>{
        val items = ArrayList<String>()
        // i = 0 gives 5 and i = 19 gives 100, so each index lines up with the lower bound five
        // below it.
        for (i in 0..19) {
            items.add((5+i*5).toString())
        }
        return items
    }

    fun Single(context: Context, list: List<String>, listener: OnWheelSelectListener) {
        // The listener gets list[options1] from the same list passed to setPicker.
        mOptions = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            listener.onWheelSelect(list[options1])
        }).setLayoutRes(R.layout.options_dialog_layout, CustomListener { v ->
            val optionSpickerTitle: TextView = v.findViewById(R.id.optionSpickerTitle)
            optionSpickerTitle.text = "选择地址"
            val save: TextView = v.findViewById(R.id.optionSpickerSave)
            save.setOnClickListener { mOptions.returnData(); mOptions.dismiss() }
        }).isDialog(false)
                .setContentTextSize(26)
                .setSelectOptions(0)
                .setDividerColor(Color.WHITE)
                .build()
        mOptions.setPicker(list)
        mOptions.show()
    }

    /**
     * Builds 13 height ranges ten apart: i = 0 gives "72   ~   82" and i = 12 gives "192   ~
     * 202". The return type is nullable, but a list is always returned.
     */
    fun getHeightItems(): ArrayList<String>?{
        val items = ArrayList<String>()
        for (i in 0..12) {
            items.add("${72+i*10}   ~   ${82+i*10}")
        }
        return items
    }

}
