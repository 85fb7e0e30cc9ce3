/*
 * Binds each ActorListByStatus in the adapter's list to one row. Name, age, place, salary and
 * avatar come from the item. The status label and its color come from the adapter-wide state, so
 * every row shows the same status. The row's select icon is always hidden.
 */
package cn.valtetor.action.ui.crew.wrapup.tem.state

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader

class WrapStateAdapter(val context: Context, val state: Int) : BaseAdapterWrapper<ActorListByStatus>() {

    override fun getItemLayout(): Int = R.layout.item_wrap_temporary

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // mDataList comes from the base wrapper, and this cast assumes it holds only
        // ActorListByStatus items.
        val data = mDataList[position] as ActorListByStatus
        val tvName: TextView = holder!!.itemView.findViewById(R.id.item_wrap_name)
        val tvAge: TextView = holder.itemView.findViewById(R.id.item_wrap_age)
        val tvLocation: TextView = holder.itemView.findViewById(R.id.item_wrap_location)
        val ivIcon: ImageView = holder.itemView.findViewById(R.id.item_wrap_pic)
        val ivSelect: ImageView = holder.itemView.findViewById(R.id.item_wrap_select)
        val ivSex: ImageView = holder.itemView.findViewById(R.id.item_wrap_sex)
        val tvSalary: TextView = holder.itemView.findViewById(R.id.item_wrap_salary)
        val tvState: TextView = holder.itemView.findViewById(R.id.item_wrap_state)

        tvName.text = data.nickname
        tvAge.text = "${data.age}岁"
        tvLocation.text = data.live_place
        // The sex icon is selected only when sex is 0, and any other value leaves it unselected.
        ivSex.isSelected = data.sex == 0
        ivSelect.visibility = View.GONE

        tvSalary.text = "¥${data.salary} / 工"

        // state counts from 1, so state 1 picks index 0 of both the label list and the color list.
        tvState.text = CommonList.sSignStateList[state - 1]
        tvState.setTextColor(ContextCompat.getColor(context, CommonList.sSignStateColorList[state - 1]))

        GlideLoader.loadAvatar(context, ivIcon, data.photo_url ?: "")

    }

}
