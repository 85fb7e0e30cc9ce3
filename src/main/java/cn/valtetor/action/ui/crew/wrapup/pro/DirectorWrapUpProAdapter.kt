/*
 * Shows one row per actor in a wrap-up list. Each ActorListByStatus from mDataList fills the
 * item_wrap_up layout with nickname, age, home location, a sex icon and an avatar. The layout's
 * selection mark is always hidden. The Context passed in is used only to load avatars through
 * GlideLoader.
 */
package cn.valtetor.action.ui.crew.wrapup.pro

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader

class DirectorWrapUpProAdapter(val context: Context) : BaseAdapterWrapper<ActorListByStatus>() {

    override fun getItemLayout(): Int {
        return R.layout.item_wrap_up
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // position indexes mDataList directly, so it must be within the list size that the base
        // adapter reports.
        val actor = mDataList[position]
        //满意按钮

        val rgSatisfaction = holder!!.itemView.findViewById<LinearLayout>(R.id.wrap_up_satisfaction_ll)
        val nickName = holder.itemView.findViewById<TextView>(R.id.wrap_actor_name_tv)
        val age = holder.itemView.findViewById<TextView>(R.id.wrap_actor_age_tv)
        val location = holder.itemView.findViewById<TextView>(R.id.wrap_actor_location_tv)
        val ivIcon = holder.itemView.findViewById<ImageView>(R.id.wrap_actor_icon_iv)
        val ivSelect = holder.itemView.findViewById<ImageView>(R.id.wrap_actor_chosen_iv)
        val ivSex = holder.itemView.findViewById<ImageView>(R.id.wrap_actor_sex_iv)

        nickName.text = actor.nickname
        age.text = "${actor.age}岁"
        location.text = actor.live_place
        // The sex icon is in its selected state only when sex is 0. Any other value, including an
        // unset one, leaves it unselected.
        ivSex.isSelected = actor.sex == 0

        // A null photo_url becomes an empty string, so GlideLoader always gets a non-null path.
        GlideLoader.loadAvatar(context,ivIcon,actor.photo_url?:"")
        ivSelect.visibility = View.GONE
    }
}
