/*
 * Fills each list row with a group's avatar, name, title, member count and theme count, and
 * reports taps on the avatar or join button to the click listener along with the row's data index.
 */
package cn.valtetor.action.ui.crew.joingroup

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader

class TemporaryJoinCircleAdapter(private val context: Context) : BaseAdapterWrapper<LeadGroupInfo>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            // Adapter positions include headCount header rows, so subtracting it gives the index
            // into mDataList; with one header, position 3 binds item 2. Other holder types are not
            // bound here.
            bindBody(holder, position - headCount)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.item_join_recuit_circle
    }

    override fun bindBody(holder: BodyHolder, position: Int) {
        val ivIcon: ImageView = holder.itemView.findViewById(R.id.ivAvatar)
        val tvName: TextView = holder.itemView.findViewById(R.id.tvName)
        val peopleNumber: TextView = holder.itemView.findViewById(R.id.circle_number_tv)
        val themeNumber: TextView = holder.itemView.findViewById(R.id.circle_flag_tv)
        val tvCircle: TextView = holder.itemView.findViewById(R.id.tvCircle)
        val tvJoin: TextView = holder.itemView.findViewById(R.id.tvJoin)

        val data = mDataList[position]

        GlideLoader.loadAvatar(context, ivIcon, data.photo_url ?: "")

        tvName.text = data.nickname ?: ""
        tvCircle.text = data.group_title ?: ""

        peopleNumber.text = data.group_num.toString()
        themeNumber.text = data.theme_num.toString()

        // Both listeners pass the data index and the tapped view, so the receiver can tell avatar
        // taps from join taps; with no listener set, taps do nothing.
        ivIcon.setOnClickListener {
            viewClickListener?.itemClick(position, ivIcon)
        }

        tvJoin.setOnClickListener {
            viewClickListener?.itemClick(position, tvJoin)
        }

    }


}
