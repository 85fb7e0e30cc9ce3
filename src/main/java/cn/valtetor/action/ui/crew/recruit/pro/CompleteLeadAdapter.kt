/*
 * Shows completed leaders as selectable rows in item_complete_lead. Each row has one Boolean in
 * mTags, which drives the selected state of its status icon. addDataTag replaces rows and flags
 * together. selectAll and selectItem change flags and then call notifyDataSetChanged, so every row
 * rebinds with the new state. A tap on a whole row goes to itemListener, and the status and avatar
 * views report through addViewClick with the same position.
 */
package cn.valtetor.action.ui.crew.recruit.pro

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.utils.GlideLoader

/**
 * 完成领队的
 **/
class CompleteLeadAdapter(val context: Context) : BaseAdapterWrapper<CooperationLeader>() {

    /**
     * Selection flags parallel to mDataList. The list must hold one entry per row, because binding
     * reads both lists at the same index.
     */
    private val mTags = mutableListOf<Boolean>()
    override fun getItemLayout(): Int = R.layout.item_complete_lead

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The position is used directly as the index into both mDataList and mTags, with no header
        // offset.
        val data = mDataList[position]
        val tag = mTags[position]

        val name = holder!!.itemView.findViewById<TextView>(R.id.name)
        val age = holder.itemView.findViewById<TextView>(R.id.age)
        val location = holder.itemView.findViewById<TextView>(R.id.location)
        val header = holder.itemView.findViewById<ImageView>(R.id.header)
        val status = holder.itemView.findViewById<ImageView>(R.id.status)
        val sex = holder.itemView.findViewById<ImageView>(R.id.sex)

        name.text = data.nickname
        age.text = "${data.age}岁"
        location.text = data.live_place
        sex.isSelected = data.sex == 0
        // The status icon reflects this row's flag, so after selectAll(true) every icon shows as
        // selected.
        status.isSelected = tag

        // Loads the avatar rounded, passing 60 as the loader's last argument. A null URL becomes
        // an empty string.
        GlideLoader.loadRoundCompress(context, header, data.photo_url ?: "", 60)

        holder.itemView.setOnClickListener {
            itemListener?.itemClick(position)
        }
        addViewClick(position, status!!)
        addViewClick(position, header!!)
    }

    /**
     * The caller supplies flags aligned with the list. For example, two leaders with [true, false]
     * show only the first as selected.
     */
    fun addDataTag(list: MutableList<CooperationLeader>, tags: MutableList<Boolean>) {
        mDataList.clear()
        mDataList.addAll(list)
        mTags.clear()
        mTags.addAll(tags)
        notifyDataSetChanged()
    }

    fun selectAll(isSelect: Boolean) {
        for (i in 0 until mTags.size) {
            mTags[i] = isSelect
        }
        notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        // Flips a single flag. A position outside mTags throws IndexOutOfBoundsException before
        // any rebind.
        mTags[position] = !mTags[position]
        notifyDataSetChanged()
    }

}
