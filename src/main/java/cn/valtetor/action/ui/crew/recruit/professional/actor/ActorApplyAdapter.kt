/*
 * Binds each actor application to a row of item_leader_apply, showing name, age, place, sex and
 * avatar. Taps on the confirm button, the refuse button and the avatar are registered for each row
 * through the base wrapper, which hands them to the listener the fragment attaches.
 */
package cn.valtetor.action.ui.crew.recruit.professional.actor

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.utils.GlideLoader

class ActorApplyAdapter(private val context: Context) :BaseAdapterWrapper<ActorApplyListByStatus>(){
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when(holder){
            is BodyHolder->{
                // Header rows come before the data, so the data index is the adapter position
                // minus headCount; with one header, position 3 reads mDataList[2].
                val data = mDataList[position-headCount] as ActorApplyListByStatus
                val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
                val tvAge = holder.itemView.findViewById<TextView>(R.id.tvAge)
                val tvLocation = holder.itemView.findViewById<TextView>(R.id.tvLocation)
                val ivIcon = holder.itemView.findViewById<ImageView>(R.id.ivIcon)
                val ivSelect = holder.itemView.findViewById<ImageView>(R.id.ivSelect)
                val ivSex = holder.itemView.findViewById<ImageView>(R.id.ivSex)
                val tvConfirm = holder.itemView.findViewById<TextView>(R.id.confirm_cooperation_tv)
                val tvRefuse = holder.itemView.findViewById<TextView>(R.id.refuse_cooperation_tv)

                tvName.text = data.nickname
                tvAge.text = "${data.age}岁"
                tvLocation.text = data.live_place
                // Sex 0 selects the sex icon; any other value leaves it unselected.
                ivSex.isSelected = data.sex==0
                // A null photo URL is passed on as an empty string.
                GlideLoader.loadAvatar(context,ivIcon,data.photo_url?:"")
                // This layout is shared with other lists, and here its selection mark is always
                // hidden.
                ivSelect.visibility = View.GONE

                // The click listener later receives the adapter position, not the data index.
                addViewClick(position,tvConfirm)
                addViewClick(position,tvRefuse)
                addViewClick(position,ivIcon)
            }
        }
    }
    override fun getItemLayout(): Int {
        return R.layout.item_leader_apply
    }

}
