/*
 * Binds each ActorSettle to an item_wait_settle row, filling in the nickname, age, location, sex
 * icon, avatar and pay text. The photo view is registered with the base wrapper, so taps on it
 * reach the listener the activity attaches in showActorList.
 */
package cn.valtetor.action.ui.crew.salary.leader

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.crew.salary.ActorSettle
import cn.valtetor.action.utils.GlideLoader

class DirectorLeaderSalaryAdapter(private val context: Context): BaseAdapterWrapper<ActorSettle>() {
    override fun getItemLayout(): Int {
        return R.layout.item_wait_settle
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Assumes the holder is non-null; a null holder throws here.
        val itemView = holder!!.itemView
        val tvItemNickname = itemView.findViewById<TextView>(R.id.tvItemNickname)
        val tvItemAge = itemView.findViewById<TextView>(R.id.tvItemAge)
        val tvItemLocation = itemView.findViewById<TextView>(R.id.tvItemLocation)
        val ivItemPhoto = itemView.findViewById<ImageView>(R.id.ivItemPhoto)
        val ivItemSex = itemView.findViewById<ImageView>(R.id.ivItemSex)
        val tvItemSalary = itemView.findViewById<TextView>(R.id.tvItemSalary)

        mDataList[position].apply {
            tvItemNickname.text = nickname
            tvItemAge.text = "${age}岁"
            tvItemLocation.text = live_place
            // The icon is selected when sex is 0.
            ivItemSex.isSelected = sex == 0
            GlideLoader.loadAvatar(context, ivItemPhoto, photo_url ?: "")
            // The subsidy is shown only when it is non-zero, e.g. salary 200 with subsidy 50 shows
            // "¥200/工 (补50)", and subsidy 0 shows "¥200/工".
            if (subsidy_salary != 0)
                tvItemSalary.text = "¥${salary}/工 (补${subsidy_salary})"
            else
                tvItemSalary.text = "¥${salary}/工"
        }
        // Registers the photo with this row's position so the click callback can find the matching
        // actor.
        addViewClick(position, ivItemPhoto)
    }
}
