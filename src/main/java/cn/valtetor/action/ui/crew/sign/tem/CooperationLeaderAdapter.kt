/*
 * Binds crew leader rows for a RecyclerView and keeps one selection flag per row. mTagList runs
 * parallel to mDataList. addDataAndTag replaces both and starts every flag as false, selectAll
 * sets all flags at once, and selectItem toggles single ones. onBindViewHolder reads the flag at
 * the same position to set the select icon's state. It also routes row, select-icon and avatar
 * clicks through the base class listeners.
 */
package cn.valtetor.action.ui.crew.sign.tem

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.utils.GlideLoader

import com.orhanobut.logger.Logger

/**
 * 剧组负责人
 */
class CooperationLeaderAdapter(private val context: Context) : BaseAdapterWrapper<CooperationLeader>() {

    /**
     * Holds one selection flag per item at the same index. Only addDataAndTag changes its size, so
     * items put into mDataList another way have no flag.
     */
    private val mTagList = ArrayList<Boolean>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        val tag = mTagList[position]
        val tvName = holder!!.itemView.findViewById<TextView>(R.id.tv_name)
        val tvAge = holder.itemView.findViewById<TextView>(R.id.tv_age)
        val tvLocation = holder.itemView.findViewById<TextView>(R.id.tv_location)
        val ivIcon = holder.itemView.findViewById<ImageView>(R.id.iv_avatar)
        val ivSelect = holder.itemView.findViewById<ImageView>(R.id.iv_select)
        val tvSignNum = holder.itemView.findViewById<TextView>(R.id.has_sign_num)
        val tvAllNum = holder.itemView.findViewById<TextView>(R.id.has_all_num)
        val ivSex = holder.itemView.findViewById<ImageView>(R.id.iv_sex_icon)

        Logger.i("all num: ${data.all_num} " +
                "\n" +
                "sign num: ${data.sign_num}")

        tvName.text = data.nickname
        // TextUtils.isEmpty covers both null and empty, and either shows a blank. Otherwise the
        // age string gets the 岁 suffix, e.g. "25" becomes "25岁".
        tvAge.text = if (TextUtils.isEmpty(data.age)) {
            ""
        } else {
            data.age + "岁"
        }
        tvLocation.text = data.live_place
        tvSignNum.text = data.sign_num.toString()
        // The total shown here is people_num, not the all_num value logged above.
        tvAllNum.text = data.people_num.toString()
        // The sex icon is in the selected state only when sex is 0.
        ivSex.isSelected = data.sex == 0
        ivSelect.isSelected = tag
        ivSelect.visibility = View.INVISIBLE
        // A null photo URL is passed on as an empty string.
        GlideLoader.loadRoundCompress(context, ivIcon, data.photo_url ?: "", 60)

        addViewClick(position - headCount, ivSelect)

        holder.itemView.setOnClickListener {
            itemListener?.itemClick(position)
        }
        addViewClick(position, ivSelect)
        addViewClick(position, ivIcon)
    }

    override fun getItemLayout(): Int {
        return R.layout.item_leader_cooperation
    }

    fun addDataAndTag(list: ArrayList<CooperationLeader>) {
        mDataList.clear()
        mDataList.addAll(list)
        mTagList.clear()
        for (i in 0 until list.size) {
            mTagList.add(false)
        }
        notifyDataSetChanged()
    }

    fun selectAll(isSelect: Boolean) {
        for (i in 0 until mTagList.size) {
            mTagList[i] = isSelect
        }
        notifyDataSetChanged()
    }

    fun selectItem(vararg positions: Int) {
        for (index in positions) {
            // Each listed index flips, so an index repeated in one call ends where it started.
            // Each change redraws only that row.
            mTagList[index] = !mTagList[index]
            notifyItemChanged(index)
        }
    }

}
