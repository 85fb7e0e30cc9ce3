/*
 * Binds RecruitDetail rows into item_recruilt views and keeps a parallel list of selection flags,
 * one per row and at the same index. onBindViewHolder reads mTags[position], so data must be
 * loaded through refreshDataAndTag to keep both lists the same size. Each bind derives text,
 * colours and status badges from schedule_type, is_continu, type and actor_require_status. The
 * roleType and isOwner values fixed at construction decide which controls appear and respond to
 * clicks. selectAll and selectItem change flags and redraw every row, and getSelectItem returns
 * the flagged rows in list order.
 */
package cn.valtetor.action.ui.crew.state

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.ui.crew.RecruitDetail
import cn.valtetor.action.utils.ColorUtil
import cn.valtetor.action.utils.GlideLoader

import java.text.SimpleDateFormat

class RecruitAdapter(val context: Context, private val roleType: Int, private val isOwner: Int) : BaseAdapterWrapper<RecruitDetail>() {
    /**
     * Filled only by refreshDataAndTag with one false per row; selectAll and selectItem change it.
     */
    private var mTags: MutableList<Boolean> = ArrayList()

    override fun getItemLayout(): Int {
        return R.layout.item_recruilt
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val recruit = mDataList[position] as RecruitDetail
        val scheduleType = recruit.schedule_type
        var isCancelled = false
        // A schedule_type of "4" marks a cancelled row, which greys the name and detail texts with
        // color_bcbcbc.
        isCancelled = scheduleType == "4"
        val cancelColor = ContextCompat.getColor(context, if (isCancelled) R.color.color_bcbcbc else R.color.color_666666)
        val nameColor = ContextCompat.getColor(context, if (isCancelled) R.color.color_bcbcbc else R.color.text_primary)
        val isSelect = mTags[position]
        val itemSelectIV: ImageView = holder!!.itemView.findViewById(R.id.item_recruit_select_iv)
        val maleType: ImageView = holder.itemView.findViewById(R.id.sexIcon)
        val nameText: TextView = holder.itemView.findViewById(R.id.actor_name_type)
        val number: TextView = holder.itemView.findViewById(R.id.actor_recruit_count)
        val yearsOld: TextView = holder.itemView.findViewById(R.id.actor_age_limit)
        val citing: TextView = holder.itemView.findViewById(R.id.actor_gather_time)
        val applyFor: TextView = holder.itemView.findViewById(R.id.tv_apply_for)
        val recruitPay: ImageView = holder.itemView.findViewById(R.id.recruit_pay)
        val recruitState: ImageView = holder.itemView.findViewById(R.id.recruit_state)
        val recruitCharacter: TextView = holder.itemView.findViewById(R.id.recruit_character)
        val signCount: TextView = holder.itemView.findViewById(R.id.sign_count_tv)
        val recruitClick: ImageView = holder.itemView.findViewById(R.id.recruit_click_iv)
        val callLayout: LinearLayout = holder.itemView.findViewById(R.id.ll_call)

        // Falls back from role_name to grouping, then to the sex label and age; for example, sex 1
        // and age 25 give CommonList.sSexList[1] + " / 25岁".
        nameText.text = if (!TextUtils.isEmpty(recruit.role_name)) recruit.role_name else if (!TextUtils.isEmpty(recruit.grouping)) recruit.grouping else "" + CommonList.sSexList[recruit.sex] + " / " + recruit.age + "岁"
        maleType.isSelected = recruit.sex == 0
        yearsOld.text = context.getString(R.string.age_limit) + " " + recruit.age + "岁"
        // schedule_type is parsed with toInt here and below, so it must hold an integer string;
        // type 2 shows sign_num in place of people_num.
        if (recruit.schedule_type.toInt() == 2) {
            number.text = "出演人数: " + recruit.sign_num + "人"
        } else {
            number.text = context.getString(R.string.recruit_count) + " " + recruit.people_num + "人"
        }
        // A continuing role gets a blue "连戏" label whatever its type. Otherwise the label comes
        // from index type - 1, so type 2 reads entry 1 and type must be at least 1. Type 1 uses
        // base_color, any other type uses rating_bar_select, and the label is hidden when
        // schedule_type is "6".
        if (recruit.is_continu == 1) {
            recruitCharacter.setBackgroundColor(ColorUtil.getColor(context, R.color.blue_color))
            recruitCharacter.text = "连戏"
            recruitCharacter.visibility = View.VISIBLE
        } else {
            if (recruit.type == 1) {
                recruitCharacter.setBackgroundColor(ColorUtil.getColor(context, R.color.base_color))
            } else {
                recruitCharacter.setBackgroundColor(ColorUtil.getColor(context, R.color.rating_bar_select))
            }
            recruitCharacter.text = CommonList.sActorTypeSingleList[recruit.type - 1]
            recruitCharacter.visibility = if (recruit.schedule_type == "6") View.GONE else View.VISIBLE
        }

        // Role 1 hides the apply button and makes the whole row clickable, while only owners see
        // and can click the selection icon. The other roles show the apply button unless is_apply
        // is 0.
        if (roleType == 1) {
            applyFor.visibility = View.GONE
            itemSelectIV.visibility = if (isOwner == 1) View.VISIBLE else View.GONE
            itemSelectIV.isSelected = isSelect
            holder.itemView.setOnClickListener { itemListener?.itemClick(position) }
            if (isOwner == 1) {
                addViewClick(position, itemSelectIV)
            }
        } else {
            applyFor.visibility = if (recruit.is_apply == 0) View.GONE else View.VISIBLE
            itemSelectIV.visibility = View.GONE
            addViewClick(position, applyFor)
            if (roleType == 4) {
                // For role 4 a row is clickable only while recruiting (schedule_type 1, status 0).
                // The listener is cleared otherwise because a recycled view would keep the one set
                // by an earlier bind.
                if (recruit.schedule_type.toInt() == 1 && recruit.actor_require_status == 0) {
                    holder.itemView.setOnClickListener { itemListener?.itemClick(position) }
                } else {
                    holder.itemView.setOnClickListener(null)
                }
            }
        }

        // A new formatter is created on each bind, giving set_time as year.month.day hour:minute.
        val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm")
        citing.text = context.getString(R.string.gather_time) + " " + sdf.format(recruit.set_time)

        nameText.setTextColor(nameColor)
        number.setTextColor(cancelColor)
        yearsOld.setTextColor(cancelColor)
        citing.setTextColor(cancelColor)

        // Picks the badge: type 1 shows the recruiting or complete flag by actor_require_status,
        // and status 1 also hides the apply button set above. Types 2, 3 and 4 show the duration,
        // complete and cancelled flags, while any other value leaves these views untouched.
        when (recruit.schedule_type.toInt()) {
            1 -> {
                recruitPay.visibility = View.GONE
                recruitState.visibility = View.VISIBLE
                signCount.visibility = View.GONE
                when (recruit.actor_require_status) {
                    0 -> {
                        recruitClick.visibility = View.GONE
                        GlideLoader.load(context, recruitState, R.drawable.flag_recruit_duration)
                    }
                    1 -> {
                        recruitClick.visibility = View.GONE
                        GlideLoader.load(context, recruitState, R.drawable.flag_recruit_complete)
                        applyFor.visibility = View.GONE
                    }
                    else -> {
                        recruitClick.visibility = View.GONE
                    }
                }
            }
            2 -> {
                recruitClick.visibility = View.GONE
                recruitState.visibility = View.VISIBLE
                GlideLoader.load(context, recruitState, R.drawable.flag_duration)
                recruitPay.visibility = View.GONE
                signCount.visibility = View.GONE
            }
            3 -> {
                recruitClick.visibility = View.GONE
                recruitPay.visibility = View.GONE
                recruitState.visibility = View.VISIBLE
                GlideLoader.load(context, recruitState, R.drawable.flag_recruit_complete)
                signCount.visibility = View.GONE
            }
            4 -> {
                //已取消
                recruitClick.visibility = View.GONE
                recruitState.visibility = View.VISIBLE
                GlideLoader.load(context, recruitState, R.drawable.flag_has_cancel)
                recruitPay.visibility = View.GONE
                signCount.visibility = View.GONE
            }
        }

    }

    /**
     * Replaces the rows and rebuilds the flags as all false with exactly one per row, so earlier
     * selections are dropped.
     */
    fun refreshDataAndTag(datas: List<RecruitDetail>) {
        mDataList.clear()
        mDataList.addAll(datas)
        mTags.clear()
        for (i in datas.indices) {
            mTags.add(false)
        }
        notifyDataSetChanged()
    }

    /**
     * Sets every flag to the same value, for example all true for select-all, then rebinds all
     * rows.
     */
    fun selectAll(isSelect: Boolean) {
        for (i in mTags.indices) {
            mTags[i] = isSelect
        }
        notifyDataSetChanged()
    }

    /**
     * Flips one flag, so the position must lie within the current rows.
     */
    fun selectItem(position: Int) {
        mTags[position] = !mTags[position]
        notifyDataSetChanged()
    }

    //获取当前选中的item的实体
    fun getSelectItem(): List<RecruitDetail> {
        // Flags [true, false, true] return rows 0 and 2.
        return (0 until mTags.size).filter { mTags[it] }.map { mDataList[it] as RecruitDetail }
    }
}
