/*
 * Binds one leader applicant per row into the shared item_leader_apply layout: nickname, age with
 * the 岁 suffix, residence, a sex icon and a cropped round avatar. It skips header rows by
 * offsetting with headCount and binds only BodyHolder rows. The status icon is hidden. Confirm,
 * refuse and avatar taps are reported through addViewClick, so whoever listens decides what each
 * action does.
 */
package cn.valtetor.action.ui.crew.recruit.pro

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.utils.GlideLoader

class LeaderApplyAdapter(val context: Context) : BaseAdapterWrapper<CooperationLeader>() {
    override fun getItemLayout(): Int = R.layout.item_leader_apply

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            // The header offset maps adapter positions to data. For example, with two headers,
            // position 2 is mDataList[0].
            val data = mDataList[position - headCount]
            val name = holder.itemView.findViewById<TextView>(R.id.name)
            val age = holder.itemView.findViewById<TextView>(R.id.age)
            val location = holder.itemView.findViewById<TextView>(R.id.location)
            val header = holder.itemView.findViewById<ImageView>(R.id.header)
            val status = holder.itemView.findViewById<ImageView>(R.id.status)
            val sex = holder.itemView.findViewById<ImageView>(R.id.sex)
            val confirm = holder.itemView.findViewById<TextView>(R.id.confirm_cooperation_tv)
            val refuse = holder.itemView.findViewById<TextView>(R.id.refuse_cooperation_tv)

            name.text = data.nickname
            age.text = "${data.age}岁"
            location.text = data.live_place
            // A sex of 0 selects the icon and any other value clears it. The value is set on every
            // bind, so a recycled row never shows a stale state.
            sex.isSelected = data.sex == 0

            GlideLoader.loadCropRound(context, header, data.photo_url ?: "")
            status.visibility = View.GONE

            //添加点击事件
            addViewClick(position, confirm!!)
            addViewClick(position, refuse!!)
            addViewClick(position, header!!)
        }
    }


}
