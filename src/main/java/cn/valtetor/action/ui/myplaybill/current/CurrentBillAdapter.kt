/*
 * Binds each IndexBill to a my_bill_rv_item row and sends its clicks to the listeners held by
 * BaseAdapterWrapper. isActivie decides whether a row shows its bottom bar. Delete, current-text
 * and current-icon taps go to viewClickListener with the data index and the tapped view. Whole-row
 * taps go to itemListener. setCurrent moves the current flag to one row and redraws.
 */
package cn.valtetor.action.ui.myplaybill.current

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.utils.GlideLoader

/**
 * 我的主页剧本adapter
 */
class CurrentBillAdapter(val context: Context, val isActivie: Boolean) : BaseAdapterWrapper<IndexBill>() {

    override fun getItemLayout(): Int {
        return R.layout.my_bill_rv_item
    }

    /**
     * Only body rows are bound, and headCount is subtracted so the index points into mDataList;
     * with one header, adapter position 1 maps to item 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is BodyHolder -> bindBody(holder, position - headCount)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindBody(holder: BodyHolder, position: Int) {
        val itemView = holder.itemView
        val tvIcon = itemView.findViewById<ImageView>(R.id.myBillImage)
        val tvName = itemView.findViewById<TextView>(R.id.myBillNameTv)
        val tvType = itemView.findViewById<TextView>(R.id.myBillLabelTv)
        val tvTime = itemView.findViewById<TextView>(R.id.myBillStartTimeTv)
        val tvDuaration = itemView.findViewById<TextView>(R.id.myBillDurationTv)
        val tvStatus = itemView.findViewById<TextView>(R.id.myBillScheduleTv)
        val llDelete = itemView.findViewById<LinearLayout>(R.id.myBillDelLL)
        val tvCurrent = itemView.findViewById<TextView>(R.id.tvCurrentBill)
        val ivCurrent = itemView.findViewById<ImageView>(R.id.myBillIsCurrCb)
        val llBottom = itemView.findViewById<LinearLayout>(R.id.llBillBottom)
        // The bottom bar holds the delete and set-current controls and is hidden for the completed
        // list.
        llBottom.visibility = if (isActivie) View.VISIBLE else View.GONE
        val data = mDataList[position]
        // A null image is passed as an empty string.
        GlideLoader.loadCompress(context, tvIcon, data.crew_image?: "", 100)
        tvName.text = data.crew_name
        // crew_type is read as 1-based, so type 1 picks entry 0 of sBillTypeList.
        tvType.text = CommonList.sBillTypeList[data.crew_type - 1] + " | " + data.crew_theme
        tvTime.text = data.boot_time + "开机"
        tvDuaration.text = "拍摄周期: ${data.shoot_cycle} 天"
        // schedule is 1-based in the same way; schedule 3 is the value the presenter counts as
        // completed.
        tvStatus.text = CommonList.sShootStateList[data.schedule - 1]
        ivCurrent.isSelected = data.is_current == 1
        // The captured position is the data index, so listeners can use it directly with mDataList
        // or setCurrent.
        llDelete.setOnClickListener { viewClickListener?.itemClick(position, llDelete) }
        tvCurrent.setOnClickListener { viewClickListener?.itemClick(position, tvCurrent) }
        ivCurrent.setOnClickListener { viewClickListener?.itemClick(position, ivCurrent) }
        itemView.setOnClickListener { itemListener?.itemClick(position) }
    }

    /**
     * 设置当前剧
     */
    fun setCurrent(position: Int) {
        // Clears every current flag before setting one, so at most one item is current afterwards;
        // the whole list is redrawn.
        mDataList.filter { it.is_current == 1 }.forEach { it.is_current = 0 }
        mDataList[position].is_current = 1
        notifyDataSetChanged()
    }

}
