/*
 * Binds each ActorListByStatus to a row of the basic info layout, looking up the row's views again
 * on every bind instead of caching them in the holder. Each bind fills the nickname, age, place,
 * avatar and sex icon. It also registers the avatar through addViewClick, so that avatar taps
 * reach the item listener the activity installs.
 */
package cn.valtetor.action.ui.cooperation.consociation.knockoff

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader

class LeaderKnockOffAdapter(val context: Context) : BaseAdapterWrapper<ActorListByStatus>(){
    override fun getItemLayout(): Int =R.layout.item_basic_info

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemView =holder!!.itemView
        val tvNickname = itemView.findViewById<TextView>(R.id.tvNickname)
        val tvLocation = itemView.findViewById<TextView>(R.id.tvLocation)
        val tvAge = itemView.findViewById<TextView>(R.id.tvAge)
        val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        val ivSex = itemView.findViewById<ImageView>(R.id.ivSex)

        var data =mDataList[position]
        tvNickname.text = data.nickname
        tvAge.text = "${data.age}岁"
        tvLocation.text = data.live_place
        GlideLoader.loadAvatar(context,ivAvatar,data.photo_url ?: "")
        // A sex of 0 selects the icon, the same rule the activity uses for the user's own sex
        // icon.
        ivSex.isSelected = data.sex == 0
        addViewClick(position,ivAvatar)
    }
}
