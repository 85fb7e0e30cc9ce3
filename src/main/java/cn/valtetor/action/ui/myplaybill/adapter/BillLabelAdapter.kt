/*
 * Draws each theme as a toggle chip whose state lives in its BillLabelSection, so checkedItems
 * reads the choice straight from the adapter's data.
 */
package cn.valtetor.action.ui.myplaybill.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.valtetor.action.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 题材标签（AddBillThemeActivity, BillThemeActivity）：点一下选中，再点取消；checkedItems 是选中的题材名称（按列表顺序）
 */
class BillLabelAdapter(layoutRes: Int, data: ArrayList<BillLabelSection>) : BaseQuickAdapter<BillLabelSection, BaseViewHolder>(layoutRes, data) {

    /**
     * Computed on every read and empty when nothing is checked.
     */
    val checkedItems: List<String>
        get() = mData.filter { it.isChecked }.map { it.labelname }

    override fun convert(helper: BaseViewHolder?, item: BillLabelSection?) {
        val tv = helper!!.getView<TextView>(R.id.labelItemTv)
        tv.text = item!!.labelname
        show(tv, item.isChecked)
        // The tap flips the bean and repaints only this view, without a notify. A recycled view is
        // drawn again from isChecked in convert.
        tv.setOnClickListener {
            item.isChecked = !item.isChecked
            show(tv, item.isChecked)
        }
    }

    private fun show(tv: TextView, checked: Boolean) {
        tv.isSelected = checked
        tv.setTextColor(ContextCompat.getColor(mContext, if (checked) R.color.base_color else R.color.color_bcbcbc))
    }
}
