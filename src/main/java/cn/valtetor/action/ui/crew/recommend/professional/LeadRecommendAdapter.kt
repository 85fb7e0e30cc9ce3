/*
 * Keeps one selection flag per row in mTags, in step with mDataList. Binding draws each row from
 * its data and its flag. addDataAndTag and clearData rebuild both lists together, so the indexes
 * stay aligned. A selection click flips the flag, redraws all rows and then reports the click
 * twice, once per view id. A profile click only reports. selectAll, getSelectSize and
 * getSelectList read or write the flags and never touch the data.
 */
package cn.valtetor.action.ui.crew.recommend.professional

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.utils.GlideLoader

import java.util.ArrayList

/**
 * 演员协拍推荐的演员，可多选。选择区（勾选框 crew_apply_check_iv 所在的 item_leader_recommend_ll）点一下切换选中，
 * 资料区（头像 item_recommend_fl、名字 crew_apply_top_layout）点一下查看资料；两块都按各自的两个 id 报给
 * viewClickListener（LeadRecommendActivity 听 crew_apply_*，RecommendActivity 听 item_*）。
 * flag 为 true 时只展示、不可选择。
 */
class LeadRecommendAdapter(private val context: Context, private val flag: Boolean) : BaseAdapterWrapper<ActorApplyListByStatus>() {

    /**
     * Selection flag for each data row, at the same index as in mDataList. Only addDataAndTag and
     * clearData change its size.
     */
    private val mTags = ArrayList<Boolean>()

    override fun getItemLayout(): Int = R.layout.item_lead_recommend

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder !is BodyHolder) return
        // Adapter positions count header rows, so headCount is subtracted first. For example, with
        // one header, position 3 is data row 2.
        val index = position - headCount
        val data = mDataList[index]
        val itemView = holder.itemView
        val selectLayout = itemView.findViewById<View>(R.id.item_leader_recommend_ll)
        val checkIv = itemView.findViewById<ImageView>(R.id.crew_apply_check_iv)
        val avatarLayout = itemView.findViewById<View>(R.id.item_recommend_fl)
        val infoLayout = itemView.findViewById<View>(R.id.crew_apply_top_layout)

        GlideLoader.loadAvatar(context, itemView.findViewById(R.id.crew_apply_icon_iv), data.photo_url ?: "")
        itemView.findViewById<TextView>(R.id.crew_apply_name_tv).text = data.nickname
        itemView.findViewById<TextView>(R.id.crew_apply_age_tv).text = "${data.age}岁"
        itemView.findViewById<TextView>(R.id.crew_apply_location_tv).text = data.live_place
        itemView.findViewById<ImageView>(R.id.crew_apply_sex_iv).isSelected = data.sex == 0

        checkIv.visibility = if (flag) View.GONE else View.VISIBLE
        // Needs a flag for every data row, which addDataAndTag provides.
        checkIv.isSelected = mTags[index]
        val select = View.OnClickListener {
            if (!flag) {
                // The flag is flipped and every row redrawn before the listeners run, so the check
                // icon already shows the new state.
                mTags[index] = !mTags[index]
                notifyDataSetChanged()
                viewClickListener?.itemClick(index, checkIv)
                viewClickListener?.itemClick(index, selectLayout)
            }
        }
        selectLayout.setOnClickListener(select)
        checkIv.setOnClickListener(select)
        val profile = View.OnClickListener {
            // This is reported even when flag is true, unlike selection clicks, so profiles stay
            // reachable in display-only mode.
            viewClickListener?.itemClick(index, infoLayout)
            viewClickListener?.itemClick(index, avatarLayout)
        }
        avatarLayout.setOnClickListener(profile)
        infoLayout.setOnClickListener(profile)
    }

    /** 换成新的列表，全部不选 */
    fun addDataAndTag(list: ArrayList<ActorApplyListByStatus>) {
        mDataList.clear()
        mDataList.addAll(list)
        mTags.clear()
        list.forEach { mTags.add(false) }
        notifyDataSetChanged()
    }

    fun clearData() {
        mDataList.clear()
        mTags.clear()
        notifyDataSetChanged()
    }

    fun selectAll(isSelect: Boolean) {
        for (i in mTags.indices) mTags[i] = isSelect
        notifyDataSetChanged()
    }

    fun getSelectSize(): Int = mTags.count { it }

    /**
     * Pairs each row with its flag by index. For example, flags [true, false, true] return rows 0
     * and 2.
     */
    fun getSelectList(): List<ActorApplyListByStatus> = mDataList.filterIndexed { i, _ -> mTags[i] }
}
