/*
 * Fills each actor row with the nickname, age with the 岁 suffix, location, avatar and sex icon. It
 * then registers the satisfaction area and the avatar as clickable views, so the activity's item
 * listener gets the row position and can tell the two apart by view id.
 */
package cn.valtetor.action.ui.crew.agree

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader

class DirectorAgreeFinishAdapter(val context: Context) : BaseAdapterWrapper<ActorListByStatus>() {
    override fun getItemLayout(): Int {
        return R.layout.item_actor_satisfaction
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The holder is asserted non-null and fails here otherwise.
        val itemView = holder!!.itemView
        val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        val ivSex = itemView.findViewById<ImageView>(R.id.ivSex)
        val tvNickname = itemView.findViewById<TextView>(R.id.tvNickname)
        val tvLoaction = itemView.findViewById<TextView>(R.id.tvLoaction)
        val tvAge = itemView.findViewById<TextView>(R.id.tvAge)
        val llSatisfaction = itemView.findViewById<LinearLayout>(R.id.llSatisfaction)
        // mDataList comes from the base adapter and is cast to the row type.
        val data = mDataList[position] as ActorListByStatus
        tvNickname.text = data.nickname
        tvAge.text = data.age.toString() + "岁"
        tvLoaction.text = data.live_place
        // A null photo URL is passed on as an empty string.
        GlideLoader.loadAvatar(context, ivAvatar, data.photo_url ?: "")
        ivSex.isSelected = data.sex == 0
        addViewClick(position, llSatisfaction)
        addViewClick(position, ivAvatar)
    }
}
