/*
 * Shows a list of leaders, each row with contact details, avatar, salary and a select icon. The
 * icon's selected state comes from a Boolean list kept beside the base adapter's data list. The
 * activity fills both lists together through addDataTag, then flips single flags through
 * unSelectItem or selectItem. Each of those redraws every row, and taps on the icon and avatar are
 * passed up with the row position.
 */
package cn.valtetor.action.ui.crew.apply.tem

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.LeaderListByUserNo
import cn.valtetor.action.utils.GlideLoader

class ApplyLeaderAdapter(val context: Context) : BaseAdapterWrapper<LeaderListByUserNo>() {

    /**
     * Selection flag per row, read by the same index as the data in onBindViewHolder, so it must
     * hold at least as many entries as the data list; addDataTag replaces both at once.
     */
    private val mTags: MutableList<Boolean> = mutableListOf()

    override fun getItemLayout(): Int = R.layout.item_temporary_leader

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        val model = mDataList[position]
        val isSelect = mTags[position]
        val leaderInfo = holder!!.itemView.findViewById<TextView>(R.id.leader_contact_info_tv)
        val gatherInfo = holder.itemView.findViewById<TextView>(R.id.leader_gather_info_tv)
        val leaderName = holder.itemView.findViewById<TextView>(R.id.leader_name_tv)
        val gatherSpace = holder.itemView.findViewById<TextView>(R.id.leader_gather_space_tv)
        val selectIV = holder.itemView.findViewById<ImageView>(R.id.select_item_tag)
        val imageIV= holder.itemView.findViewById<ImageView>(R.id.apply_leader_image)

        val locationTv = holder.itemView.findViewById<TextView>(R.id.locationtv)
        val ageTv = holder.itemView.findViewById<TextView>(R.id.age)
        val nameTv = holder.itemView.findViewById<TextView>(R.id.nickname)
        val sexIv = holder.itemView.findViewById<ImageView>(R.id.sex_item)
        val salaryTv = holder.itemView.findViewById<TextView>(R.id.salary)
        val lead = holder.itemView.findViewById<TextView>(R.id.leadLabel)

        locationTv.text = model.live_place
        nameTv.text = model.nickname
        ageTv.text = model.age.toString()+"岁"
        leaderName.text = context.getString(R.string.leader) + " ${model.nickname}"
        gatherSpace.text = context.getString(R.string.contact_person_space) + " ${model.contacts_name}"
        leaderInfo.text = context.getString(R.string.contact_info) + " ${model.phone}"
        gatherInfo.text = context.getString(R.string.contact_info) + " ${model.contacts_phone}"
        // Sex code 0 marks the icon selected; any other value leaves it unselected.
        sexIv.isSelected = model.sex ==0
        // A null photo_url reaches GlideLoader as an empty string.
        GlideLoader.loadAvatar(context, imageIV!!, model?.photo_url ?: "")
        selectIV.isSelected = isSelect
        // toInt drops the fraction, so a salary of 150.8 shows as ¥150 / 工.
        salaryTv.text="¥"+"${model.salary.toInt()} / 工"
        lead.visibility=View.VISIBLE
        // Taps on the select icon and the avatar reach the view click listener with this row's position.
        addViewClick(position, selectIV)
        addViewClick(position, imageIV)
    }

    fun addDataTag(list: List<LeaderListByUserNo>, tags: List<Boolean>) {
        mDataList.clear()
        mDataList.addAll(list)
        mTags.clear()
        mTags.addAll(tags)
        notifyDataSetChanged()
    }

    fun unSelectItem(position: Int) {
        // Toggles rather than clears, so two calls on the same row restore the first state.
        mTags[position] = !mTags[position]
        notifyDataSetChanged()
    }

    /**
     * Moves the mark from old to position, so one leader stays selected (old may already be
     * cleared when it was tapped off before).
     */
    fun selectItem(position: Int, old: Int) {
        mTags[old] = false
        mTags[position] = true
        notifyDataSetChanged()
    }
}
