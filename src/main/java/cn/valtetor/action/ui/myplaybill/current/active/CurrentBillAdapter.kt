/*
 * Binds each crew bill to a RecyclerView row showing its image, name, type and theme, boot time,
 * shoot cycle and shooting state. Taps on the delete area, the current-bill text and checkbox are
 * forwarded to viewClickListener, and taps on the row itself go to itemListener. setCurrent marks
 * one bill as the only current one and moves it to the top of the list.
 */
package cn.valtetor.action.ui.myplaybill.current.active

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

class CurrentBillAdapter(val context: Context, val isActivie: Boolean) : BaseAdapterWrapper<IndexBill>() {
    override fun getItemLayout(): Int {
        return R.layout.my_bill_rv_item
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            // Subtracting headCount turns the adapter position into an index into mDataList; rows
            // that are not BodyHolder are left unbound.
            bindBody(holder, position - headCount)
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
        // The bottom bar with the delete and current-bill controls appears only when the adapter
        // was built with isActivie true.
        llBottom.visibility = if (isActivie) View.VISIBLE else View.GONE
        val data = mDataList[position]
        GlideLoader.loadCompress(context, tvIcon, data.crew_image ?: "", 100)
        tvName.text = data.crew_name
        // crew_type is treated as 1-based, so type 1 reads sBillTypeList[0]; values outside 1 to
        // the list size would throw.
        tvType.text = "${CommonList.sBillTypeList[data.crew_type - 1]} | ${data.crew_theme}"
        tvTime.text = "${data.boot_time}开机"
        tvDuaration.text = "拍摄周期: ${data.shoot_cycle} 天"
        // schedule is 1-based in the same way, so schedule 2 shows sShootStateList[1].
        tvStatus.text = CommonList.sShootStateList[data.schedule - 1]
        ivCurrent.isSelected = data.is_current == 1

        // The captured position is the data index rather than the adapter position, so listeners
        // receive the mDataList index.
        llDelete.setOnClickListener { viewClickListener?.itemClick(position, llDelete) }
        tvCurrent.setOnClickListener { viewClickListener?.itemClick(position, tvCurrent) }
        ivCurrent.setOnClickListener { viewClickListener?.itemClick(position, ivCurrent) }
        itemView.setOnClickListener { itemListener?.itemClick(position) }
    }

    fun setCurrent(position: Int) {
        // Every bill already flagged is cleared first, so after the next line exactly one bill is
        // current.
        mDataList.filter { it.is_current == 1 }.forEach { it.is_current = 0 }
        mDataList[position].is_current = 1

        // The chosen bill moves to index 0; for example, position 3 goes to 0 and the old entries
        // 0 to 2 shift to 1 to 3.
        val data = mDataList[position]
        mDataList.remove(data)
        mDataList.add(0, data)

        // A full refresh is used because the move shifts several positions at once.
        notifyDataSetChanged()
    }
}
