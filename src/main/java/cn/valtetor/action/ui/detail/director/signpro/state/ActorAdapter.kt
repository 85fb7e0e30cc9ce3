/*
 * Binds each ActorListByStatus item to an item_sign_state row showing nickname, age, place,
 * salary, sex icon and avatar, and labels every row with the single sign state the adapter was
 * built with. The avatar view and the row position are also passed to the base wrapper's
 * addViewClick.
 */
package cn.valtetor.action.ui.detail.director.signpro.state

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader

/**
 * state is a 1-based index into both CommonList sign-state lists, so 0 or a value above their size
 * throws on bind.
 */
class ActorAdapter(val context: Context, val state: Int)
    : BaseAdapterWrapper<ActorListByStatus>() {

    override fun getItemLayout(): Int = R.layout.item_sign_state

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = mDataList[position]

        holder!!.apply {
            val actorName = itemView.findViewById<TextView>(R.id.sign_name_tv)
            val actorAge = itemView.findViewById<TextView>(R.id.sign_age_tv)
            val actorLocate = itemView.findViewById<TextView>(R.id.sign_location_tv)
            val playImg = itemView.findViewById<ImageView>(R.id.sign_avatar_iv)
            val actorIsVip = itemView.findViewById<ImageView>(R.id.sign_vip_iv)
            val actorSex = itemView.findViewById<ImageView>(R.id.sign_sex_iv)
            val actorState = itemView.findViewById<TextView>(R.id.sign_state_tv)
            val actorMoney = itemView.findViewById<TextView>(R.id.sign_money_tv)

            actorName.text = item.nickname
            actorAge.text = "${item.age}岁"
            actorLocate.text = item.live_place
            actorMoney.text = "¥${item.salary}/ 工"

            // The flag is assigned on every bind, so a recycled row never keeps the previous
            // item's icon state.
            actorSex.isSelected = item.sex == 0

            // A null photo URL is passed as an empty string.
            GlideLoader.loadAvatar(context, playImg, item.photo_url ?: "")

            // For example, state 2 reads element 1 of both the label list and the colour list.
            actorState.text = CommonList.sSignStateList[state - 1]
            actorState.setTextColor(ContextCompat.getColor(context, CommonList.sSignStateColorList[state - 1]))

            addViewClick(position, playImg)
        }
    }


}
