/*
 * Shows a list of GroupUser rows and keeps a parallel list of Boolean selection flags, one per row
 * by index. addDataAndTag replaces users and flags together, so the two lists stay the same size.
 * The toggle and select-all methods change flags and refresh the rows, and getSelectItem reads the
 * flags back to collect the chosen users. Clicks on a row's avatar and select icon are passed
 * through addViewClick to whatever listener the activity registered.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.leader

import android.content.Context
import android.support.v7.widget.RecyclerView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader
import kotlinx.android.synthetic.main.layout_item_info.view.*

/**
 * 描述：群演员邀请
 */
class ActorInviteAdapter(val context: Context) : BaseAdapterWrapper<GroupUser> () {

    // mTags[i] is the selection state of mDataList[i], so data must be loaded only through
    // addDataAndTag to keep the indexes aligned.
    var mTags: MutableList<Boolean> = ArrayList()

    override fun getItemLayout(): Int = R.layout.layout_item_info

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        holder!!.itemView.let {
            val tvNickname = it.tvNickname
            val tvAge = it.tvAge
            val tvLocation = it.tvLocation
            val ivAvatar = it.ivAvatar
            val ivSelect = it.ivSelect
            val ivSex = it.ivSex

            tvNickname.text = data.real_name ?: ""
            tvLocation.text = data.live_place ?: ""
            tvAge.text = "${data.age ?: 0}岁"
            // A missing sex counts as 0, which shows the sex icon as selected.
            ivSex.isSelected = (data.sex ?: 0) == 0

            GlideLoader.loadAvatar(context,ivAvatar,data.photo_url ?: "")

            // The flag list must be at least as long as the data list, or binding this row throws.
            ivSelect.isSelected = mTags[position]

            addViewClick(position,ivAvatar)
            addViewClick(position,ivSelect)
        }


    }

    //增加数据
    fun addDataAndTag(list: MutableList<GroupUser>) {
        mDataList.clear()
        mDataList.addAll(list)

        mTags.clear()
        for (i in 0 until list.size){
            mTags.add(false)
        }

        notifyDataSetChanged()
    }

    //逆向选择
    fun setNegation(vararg positions : Int) {
        for (i in positions){
            // Each listed position is flipped once per occurrence, so a position given twice, as
            // in setNegation(2, 2), ends unchanged.
            mTags[i]= !mTags[i]
        }
        notifyDataSetChanged()
    }

    //全线选择
    fun  selectAll(isSelect : Boolean){
        for (i in 0 until mTags.size){
            mTags[i]= isSelect
        }
        notifyDataSetChanged()
    }

    //单项切换选择
    fun selectItem(position : Int){
        mTags[position]= !mTags[position]
        // Only this row is rebound, unlike the bulk methods, which refresh the whole list.
        notifyItemChanged(position)
    }

    //获取所有选择数据
    fun getSelectItem() : MutableList<GroupUser> {
        val mJobList  = ArrayList<GroupUser>()
        for (i in 0 until mTags.size){
            // With flags [true, false, true], users 0 and 2 are returned, in list order.
            if (mTags[i]) mJobList.add(mDataList[i])
        }
        return mJobList
    }

}
