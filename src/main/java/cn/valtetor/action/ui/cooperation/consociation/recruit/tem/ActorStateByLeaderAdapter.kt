/*
 * Binds each ActorApplyListByStatus row into the item layout: avatar, sex icon, nickname, age and
 * place, with the select icon hidden. Clicks on the avatar and on the refuse and confirm buttons
 * are registered by position through addViewClick. The buttons show only when canApply is true.
 */
package cn.valtetor.action.ui.cooperation.consociation.recruit.tem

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
 * 盟主-同意的演员adapter
 */
class ActorStateByLeaderAdapter(val context: Context, val canApply: Boolean = false) :
    BaseAdapterWrapper<ActorApplyListByStatus>() {

    override fun getItemLayout(): Int {
        return R.layout.item_actor_agree
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Throws if the holder is null.
        val itemView = holder!!.itemView
        val tvNickname = itemView.findViewById<TextView>(R.id.tvItemTemName)
        val tvAge = itemView.findViewById<TextView>(R.id.tvItemTemAge)
        val tvLocation = itemView.findViewById<TextView>(R.id.tvItemTemLecaotion)
        val ivAvatar = itemView.findViewById<ImageView>(R.id.civItemTemAvertar)
        val ivSex = itemView.findViewById<ImageView>(R.id.ivItemSex)
        val tvRefuse = itemView.findViewById<TextView>(R.id.tvItemRefuse)
        val tvConfirm = itemView.findViewById<TextView>(R.id.tvItemConfirm)

        // Hidden on every bind because this layout's select icon is not used in this list.
        itemView.findViewById<ImageView>(R.id.ivBaseSelect).visibility = View.GONE

        val data = mDataList[position]
        // A null photo_url is passed as an empty string.
        GlideLoader.loadAvatar(context, ivAvatar, data.photo_url ?: "")
        // Selected only when sex is 0; any other value leaves the icon unselected.
        ivSex.isSelected = data.sex == 0
        tvNickname.text = data.nickname
        // For example, age 25 shows as 25岁.
        tvAge.text = "${data.age}岁"
        tvLocation.text = data.live_place

        addViewClick(position, ivAvatar)
        addViewClick(position, tvRefuse)
        addViewClick(position, tvConfirm)

        // INVISIBLE rather than GONE keeps the buttons' space, so rows lay out the same whether
        // canApply is true or false.
        tvRefuse.visibility = if (canApply) View.VISIBLE else View.INVISIBLE
        tvConfirm.visibility = if (canApply) View.VISIBLE else View.INVISIBLE
    }
}
