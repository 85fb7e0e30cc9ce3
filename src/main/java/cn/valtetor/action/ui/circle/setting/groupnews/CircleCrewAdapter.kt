/*
 * Binds each CooperationCrew in the base class's mDataList to a circle_crew_item row, showing
 * image, name, update time, type label with theme, shoot cycle and address. The connect icon is
 * visible only for the group owner. Row clicks go to the base class's itemListener, and icon
 * clicks go through addViewClick; the activity registers handlers for both.
 */
package cn.valtetor.action.ui.circle.setting.groupnews

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.CooperationCrew
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.RoundImageView

class CircleCrewAdapter(private val context: Context,
                        private val isOwner: Boolean): BaseAdapterWrapper<CooperationCrew>() {

    override fun getItemLayout(): Int {
        return R.layout.circle_crew_item
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The !! throws if a null holder is passed in.
        val itemView = holder!!.itemView
        val tvName = itemView.findViewById<TextView>(R.id.myCoopItemNameTv)
        val tvTime= itemView.findViewById<TextView>(R.id.tvNewTime)
        val tvPlay = itemView.findViewById<TextView>(R.id.myCoopItemLabelTv)
        val tvDuration = itemView.findViewById<TextView>(R.id.myCoopItemDurationTv)
        val tvAddress = itemView.findViewById<TextView>(R.id.myCoopItemAddressTv)
        val ivConnect = itemView.findViewById<ImageView>(R.id.ivConnect)
        val ivImage = itemView.findViewById<RoundImageView>(R.id.myCoopItemImage)

        val item = mDataList[position] as CooperationCrew
        // Visibility is set on every bind because rows are recycled and may carry the previous
        // row's state.
        ivConnect.visibility = if (isOwner) {
            View.VISIBLE
        } else {
            View.GONE
        }

        tvTime.text = item.update_time
        // A null crew_image is passed to the loader as an empty string.
        GlideLoader.loadCompress(context, ivImage, item.crew_image?:"",240)
        // TextUtils.isEmpty treats null and "" alike; the text is cleared explicitly so a recycled
        // row does not keep an old name.
        if (!TextUtils.isEmpty(item.crew_name)) {
            tvName.text = item.crew_name
        } else {
            tvName.text = ""
        }
        // crew_type values 1 to 6 pick a matching string resource, and any other value, such as 0
        // or 7, falls back to string_others. The theme is then appended, so type 3 with theme X
        // gives the cinema-movie label, then " | X".
        tvPlay.text = when (item.crew_type) {
            1 -> {
                context.getString(R.string.string_tv_drama)
            }
            2 -> {
                context.getString(R.string.string_net_drama)
            }
            3 -> {
                context.getString(R.string.string_cinema_movie)
            }
            4 -> {
                context.getString(R.string.string_net_movie)
            }
            5 -> {
                context.getString(R.string.string_tv_shows)
            }
            6 -> {
                context.getString(R.string.string_stage_shows)
            }
            else -> {
                context.getString(R.string.string_others)
            }
        } + " | " + item.crew_theme
        // For example, shoot_cycle 30 is shown as "拍摄周期: 30天".
        tvDuration.text = "拍摄周期: ${item.shoot_cycle}天"
        if (!TextUtils.isEmpty(item.shoot_address)) {
            tvAddress.text = "拍摄地址: ${item.shoot_address}"
        } else {
            tvAddress.text = ""
        }

        // The listener captures the position at bind time and does nothing if no itemListener is
        // set.
        itemView.setOnClickListener {
            itemListener?.itemClick(position)
        }

        // The icon is registered even when it is GONE, but a hidden view cannot be tapped.
        addViewClick(position, ivConnect)
    }
}
