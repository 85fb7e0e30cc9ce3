/*
 * Binds each leader application to a row showing name, age, location, sex and avatar. It registers
 * taps on the confirm, refuse and avatar views with the adapter position, so the fragment's
 * item-view listener can tell them apart by view id.
 */
package cn.valtetor.action.ui.crew.recruit.leader.apply

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.utils.GlideLoader

/**
 *Desc:    总导团队参与合作申请列表的适配器
 *
 **/
class LeaderApplyAdapter(private val context: Context) : BaseAdapterWrapper<CooperationLeader>() {

    override fun getItemLayout(): Int = R.layout.item_leader_apply

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BaseAdapterWrapper.BodyHolder) {
            // Header rows come before the data, so the data index is the position minus headCount.
            // For example, with one header, position 1 maps to item 0.
            val data = mDataList[position - headCount]
            val tvName: TextView = holder.itemView.findViewById(R.id.tvName)
            val tvAge: TextView = holder.itemView.findViewById(R.id.tvAge)
            val tvLocation: TextView = holder.itemView.findViewById(R.id.tvLocation)
            val ivIcon: ImageView = holder.itemView.findViewById(R.id.ivIcon)
            val ivSelect: ImageView = holder.itemView.findViewById(R.id.ivSelect)
            val ivSex: ImageView = holder.itemView.findViewById(R.id.ivSex)
            val tvConfirm: TextView = holder.itemView.findViewById(R.id.confirm_cooperation_tv)
            val tvCancel: TextView = holder.itemView.findViewById(R.id.refuse_cooperation_tv)

            tvName.text = data.nickname
            // An empty age leaves the field blank. Otherwise the unit is appended, so "25" becomes
            // "25岁".
            tvAge.text = if (TextUtils.isEmpty(data.age)) "" else "${data.age}岁"
            tvLocation.text = data.live_place

            // The selected state is on only when sex is 0, and the drawable's state list decides
            // the icon.
            ivSex.isSelected = (data.sex == 0)
            // A null photo URL is passed as an empty string.
            GlideLoader.loadCropRound(context, ivIcon, data.photo_url ?: "")
            ivSelect.visibility = View.GONE
            // The raw adapter position is passed along, not the header-adjusted index used above.
            addViewClick(position, tvConfirm)
            addViewClick(position, tvCancel)
            addViewClick(position, ivIcon)
        }
    }

}
