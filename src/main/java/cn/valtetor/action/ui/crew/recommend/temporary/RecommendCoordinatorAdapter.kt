/*
 * Binds each confirmed actor's avatar, name, age, place and sex icon. Each row registers two views
 * through addViewClick under its data index: the avatar frame and the delete text. The adapter
 * keeps no state of its own beyond the base class's list.
 */
package cn.valtetor.action.ui.crew.recommend.temporary

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.utils.GlideLoader

/**
 * 已确认合作的演员：头像（item_recommend_fl）看资料，“删除”（recommend_delete_tv）撤回
 */
class RecommendCoordinatorAdapter(private val context: Context) : BaseAdapterWrapper<ActorApplyListByStatus>() {

    override fun getItemLayout(): Int = R.layout.item_recommend_coordinator

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder !is BodyHolder) return
        // Header rows are subtracted so the index addresses mDataList. That same index is what
        // addViewClick reports back.
        val index = position - headCount
        val data = mDataList[index]
        val itemView = holder.itemView
        GlideLoader.loadAvatar(context, itemView.findViewById(R.id.recommend_icon_iv), data.photo_url ?: "")
        itemView.findViewById<TextView>(R.id.recommend_name_tv).text = data.nickname
        itemView.findViewById<TextView>(R.id.recommend_age_tv).text = "${data.age}岁"
        itemView.findViewById<TextView>(R.id.recommend_location_tv).text = data.live_place
        // Sex 0 puts the icon in its selected state, and any other value leaves it unselected.
        itemView.findViewById<ImageView>(R.id.recommend_sex_iv).isSelected = data.sex == 0
        addViewClick(index, itemView.findViewById(R.id.item_recommend_fl))
        addViewClick(index, itemView.findViewById(R.id.recommend_delete_tv))
    }
}
