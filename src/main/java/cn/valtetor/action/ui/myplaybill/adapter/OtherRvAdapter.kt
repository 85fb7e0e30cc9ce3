/*
 * Keeps a single choice by clearing every item before setting the tapped one, then redrawing all
 * rows.
 */
package cn.valtetor.action.ui.myplaybill.adapter

import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.ui.myplaybill.OtherSelectBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 当地行业标准列表（BillOtheraboutActivity）：点一项选中它（只选一项），再点取消
 */
class OtherRvAdapter(layoutRes: Int, data: ArrayList<OtherSelectBean>) : BaseQuickAdapter<OtherSelectBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(helper: BaseViewHolder?, item: OtherSelectBean?) {
        helper!!.setText(R.id.otherItemTv, item!!.text ?: "")
        helper.getView<ImageView>(R.id.otherItemCheck).isSelected = item.isselect
        helper.itemView.setOnClickListener {
            // This is read before the loop clears it. Tapping the selected item therefore leaves
            // every item unselected, so having no choice is possible.
            val select = !item.isselect
            mData.forEach { it.isselect = false }
            item.isselect = select
            notifyDataSetChanged()
        }
    }
}
