/*
 * Binds each ActorSignList item to an item_action_msg row, writing the shooting date, finish time,
 * shooting address and sign-in time into labelled text views.
 */
package cn.valtetor.action.ui.detail.director.signpro.state

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorSignList

import java.text.SimpleDateFormat

class ActionInfoAdapter(val context: Context)
    : BaseAdapterWrapper<ActorSignList>() {
    override fun getItemLayout(): Int = R.layout.item_action_msg

    /**
     * These suppressions cover the concatenated label strings and a formatter built without an
     * explicit locale.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = mDataList[position]

        holder!!.apply {
            val stateTag = itemView.findViewById<TextView>(R.id.state_action_time_tv)
            val stateTitle = itemView.findViewById<TextView>(R.id.state_action_space_tv)
            val stateTime = itemView.findViewById<TextView>(R.id.state_sign_time_tv)
            val finishTime = itemView.findViewById<TextView>(R.id.state_finish_time_tv)
            val playNameList = itemView.findViewById<LinearLayout>(R.id.state_play_ll)
            val checkTV = itemView.findViewById<TextView>(R.id.state_check_tv)
            val playName = itemView.findViewById<TextView>(R.id.state_play_content_tv)

            // A new formatter is built on every bind; its pattern prints year, month and day, each
            // followed by its Chinese unit character.
            val sdf = SimpleDateFormat("yyyy年MM月dd日")

            // Only set_time goes through the formatter, which accepts a Date or a Number of epoch
            // milliseconds and throws for any other type; the other times are shown as stored.
            stateTag.text = "拍摄日期: ${sdf.format(item.set_time)}"
            finishTime.text = "收工时间: ${item.off_time}"
            stateTitle.text = "拍摄地址: ${item.collective_address}"
            stateTime.text = "签到时间: ${item.sign_time}"

        }
    }

}
