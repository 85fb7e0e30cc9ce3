/*
 * Binds CooperationCrewSchedule rows into item_user_state cards and keeps a parallel list of
 * Boolean selection flags, one per row. addDataAndTag replaces the rows and resets the flags,
 * setNegative and selectAll change flags and ask RecyclerView to rebind, and getSettleList reads
 * the flags back to collect the selected rows. onBindViewHolder derives the card's text, flag
 * images, grey text and click wiring from schedule_type, a numeric string compared both as Int and
 * as String. The checkbox shows only when roleType is 2.
 */
package cn.valtetor.action.ui.cooperation.consociation.state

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
import cn.valtetor.action.ui.cooperation.CooperationCrewSchedule
import cn.valtetor.action.utils.ColorUtil
import cn.valtetor.action.utils.GlideLoader
import java.text.SimpleDateFormat

class UserStateAdapter(
    private val context: Context,
    private val roleType: Int,
    private val isTools: String  //工具人
) : BaseAdapterWrapper<CooperationCrewSchedule>() {

    /**
     * Selection flag for the row at the same index in mDataList. It stays empty until
     * addDataAndTag runs, and while it is empty binding leaves checkView.isSelected as the
     * recycled view had it.
     */
    private val mTagList = ArrayList<Boolean>()

    override fun getItemLayout(): Int {
        return R.layout.item_user_state
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position] as CooperationCrewSchedule
        val userName = holder!!.itemView.findViewById<TextView>(R.id.tvUserName)
        val userSex = holder!!.itemView.findViewById<ImageView>(R.id.sexIcon)
        val userRecruit = holder!!.itemView.findViewById<TextView>(R.id.tvUserRecruit)
        val userAge = holder!!.itemView.findViewById<TextView>(R.id.tvUserAge)
        val userTime = holder!!.itemView.findViewById<TextView>(R.id.tvUserTime)
        val tvUserSign = holder!!.itemView.findViewById<TextView>(R.id.tvUserSign)
        val userState = holder!!.itemView.findViewById<ImageView>(R.id.tvUserState)
        val flagView = holder!!.itemView.findViewById<ImageView>(R.id.ivUserFlag)
        val userCharacter = holder!!.itemView.findViewById<TextView>(R.id.tvUserCharacter)
        val checkView = holder!!.itemView.findViewById<ImageView>(R.id.iv_select)
        val llCall = holder!!.itemView.findViewById<LinearLayout>(R.id.ll_call)

        //展示角色
        userName.text = if (!TextUtils.isEmpty(data.role_name)) {
            data.role_name
        } else if (!TextUtils.isEmpty(data.grouping)) {
            data.grouping
        } else {
            StringBuilder().append("").append(CommonList.sSexList[data.sex]).append(" / ")
                .append(data.age).append("岁").toString()
        }

        //年龄
        userAge.text = context.getString(R.string.age_limit) + " " + data.age+"岁"
        //招募人数 / 报名人数
        if (data.schedule_type.toInt() == 2) {
            userRecruit.text = "出演人数: " + data.sign_num + "人"
        } else {
            userRecruit.text = context.getString(R.string.recruit_count) + " " + data.people_num+"人"
        }

        //性别
        userSex.isSelected = data.sex == 0
        if (data.is_continu ==1) {
            userCharacter.setBackgroundColor(ColorUtil.getColor(context, R.color.blue_color))
            userCharacter.text = "连戏"
        } else {
            //角色类型
            if (data.type == 1) {
                userCharacter.setBackgroundColor(ColorUtil.getColor(context, R.color.base_color))
            } else {
                userCharacter.setBackgroundColor(ColorUtil.getColor(context, R.color.rating_bar_select))
            }
            // type is 1-based here, so type 1 reads index 0 of sActorTypeSingleList.
            userCharacter.text = CommonList.sActorTypeSingleList[data.type - 1]
        }



        //集合时间
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm")

        userTime.text = context.getString(R.string.gather_time) + " " + format.format(data.set_time).toString()

        //角色勾选框
        checkView.visibility =if (roleType == 2) View.VISIBLE else View.GONE
        // position must fall within mTagList, which holds when the flags were built from the same
        // list as mDataList.
        if (mTagList.isNotEmpty()) {
            val select = mTagList[position]
            checkView.isSelected = select
        }

        //角色状态标记
        userState.setImageDrawable(null)
        // Each schedule_type from 1 to 7 picks a flag image. Type 1 also splits on
        // actor_require_status: 0 gives the recruiting image and any other value gives the
        // complete image.
        when (data.schedule_type.toInt()) {
            //招募
            1 -> {
                if (data.actor_require_status == 0) {
                    GlideLoader.load(context, flagView, R.drawable.flag_recruit_duration)
                } else {
                    GlideLoader.load(context, flagView, R.drawable.flag_recruit_complete)
                }

            }
            2 -> {//演出/拍摄 日程
                GlideLoader.load(context, flagView, R.drawable.flag_duration)
            }
            3 -> {//等待确认
                GlideLoader.load(context, flagView, R.drawable.flag_wait_confirm)
            }
            4 -> {//待结算
                GlideLoader.load(context, flagView, R.drawable.bill_status_waitsettled_bg)
            }
            5 -> {//演出/拍摄 日程 -- 未通过
                GlideLoader.load(context, flagView, R.drawable.nopass)
            }
            6 -> {//演出/拍摄 日程 -- 取消
                GlideLoader.load(context, flagView, R.drawable.flag_has_cancel)
            }
            7 -> {//演出/拍摄 日程 -- 已完成
                GlideLoader.load(context, userState, R.drawable.flag_has_pay)
                GlideLoader.load(context, flagView, R.drawable.finished)
            }
        }
        // schedule_type = 6 时文字置灰
        val color = if (data.schedule_type.toInt() ==6) {
            R.color.color_bcbcbc
        } else {
            R.color.text_primary
        }
        userTime.visibility = View.VISIBLE
        userTime.setTextColor(ContextCompat.getColor(context,color))

        //签到
        val time = SimpleDateFormat("yyyy-MM-dd")
        // Both dates use the same day-only pattern, so the comparison is by calendar day. A
        // set_time at 18:00 today and a current time of 09:00 give equal strings.
        val cureenDate = time.format(System.currentTimeMillis())
        val showDate = time.format(data.set_time)
        // The sign label shows only when isTools is "0", roleType is not 2, schedule_type is "2",
        // set_time falls on today and is_sign is not 1.
        if (isTools == "0") {
            tvUserSign.visibility = if (roleType != 2 && data.schedule_type == "2" && cureenDate == showDate && data.is_sign != 1) View.VISIBLE else View.GONE
        } else {
            tvUserSign.visibility = View.GONE
        }

        //文字颜色
        userName.setTextColor(ContextCompat.getColor(context,color))
        userRecruit.setTextColor(ContextCompat.getColor(context,color))
        userAge.setTextColor(ContextCompat.getColor(context, color))
        // The call area is hooked up for every row but is visible only for schedule_type "7".
        addViewClick(position, llCall)
        if (data.schedule_type =="7") {
            llCall.visibility = View.VISIBLE
        } else {
            llCall.visibility = View.GONE
        }

        // Type "6" rows clear both listeners explicitly; otherwise a recycled holder would keep
        // the handlers bound for an earlier row.
        if (data.schedule_type != "6") {
            addViewClick(position, checkView)
            holder.itemView.setOnClickListener {
                itemListener?.itemClick(position)
            }
        } else {
            checkView.setOnClickListener(null)
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     *
     * 添加
     */
    fun addDataAndTag(list: List<CooperationCrewSchedule>) {
        mDataList.clear()
        mDataList.addAll(list)
        mTagList.clear()
        list.forEach {
            mTagList.add(false)
        }
        notifyDataSetChanged()
    }

    /**
     *
     * 反选
     */
    fun setNegative(position: Int) {
        mTagList[position] = !mTagList[position]
        notifyItemChanged(position)
    }

    /**
     *
     * 全选
     */
    fun selectAll(isAll: Boolean) {
        mTagList.forEachIndexed { index, _ ->
            mTagList[index] = isAll
        }
        notifyDataSetChanged()
    }

    /**
     *
     * 结算人员
     */
    fun getSettleList(): ArrayList<CooperationCrewSchedule> {
        val dataList = arrayListOf<CooperationCrewSchedule>()
        mTagList.forEachIndexed { index, b ->
            if (b) {
                dataList.add(mDataList[index])
            }
        }
        return dataList
    }

}
