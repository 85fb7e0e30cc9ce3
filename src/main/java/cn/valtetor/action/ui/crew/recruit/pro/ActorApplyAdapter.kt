/*
 * Binds one actor applicant per row into item_leader_apply: nickname, age with the 岁 suffix, place
 * of residence, a sex icon and an avatar. The status icon stays hidden on every row. Only
 * BodyHolder rows are bound, and their data is read from mDataList after the base wrapper's header
 * rows are skipped. The confirm, refuse and avatar views are registered through addViewClick with
 * the row's adapter position. That lets a click handler tell which action was tapped on which row.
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
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.utils.GlideLoader

/**
 * 演员适配器
 **/
class ActorApplyAdapter(val context: Context) : BaseAdapterWrapper<ActorApplyListByStatus>() {
    override fun getItemLayout(): Int = R.layout.item_leader_apply

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            // Subtracting headCount turns the adapter position into a data index. For example,
            // with one header row, position 1 reads mDataList[0].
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
            // A sex of 0 puts the icon in its selected state, and any other value clears it, so a
            // recycled row never keeps the previous row's state.
            sex.isSelected = data.sex == 0

            // A null photo_url is passed as an empty string, because the loader takes a non-null
            // String.
            GlideLoader.loadAvatar(context, header, data.photo_url ?: "")
            status.visibility = View.GONE

            //添加点击事件
            addViewClick(position, confirm!!)
            addViewClick(position, refuse!!)
            addViewClick(position, header!!)
        }
    }
}
