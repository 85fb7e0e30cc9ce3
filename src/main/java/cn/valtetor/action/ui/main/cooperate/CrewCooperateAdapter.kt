/*
 * Fills each row of the crew list from a CooperationCrew: cover image, name, publish date, a
 * type-and-theme label, start time, shooting cycle and address. Row taps are forwarded to
 * itemListener with the row's position. The rows come from mDataList, held by BaseAdapterWrapper.
 */
package cn.valtetor.action.ui.main.cooperate

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.CooperationCrew
import cn.valtetor.action.utils.FrescoUtils

import com.facebook.drawee.view.SimpleDraweeView

import java.text.SimpleDateFormat

class CrewCooperateAdapter(private val context: Context) : BaseAdapterWrapper<CooperationCrew>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // A null holder throws here, and each view below is looked up by id inside this row's
        // itemView on every bind.
        holder!!.itemView.apply {
            val tvName = findViewById<TextView>(R.id.playBillNameTv)
            val tvTime = findViewById<TextView>(R.id.playBillTimeTv)
            val tvStatus = findViewById<ImageView>(R.id.playBillStatusImg)
            val tvPlay = findViewById<TextView>(R.id.playBillLabelTv)
            val tvStartTime = findViewById<TextView>(R.id.playBillStartTimeTv)
            val tvDuration = findViewById<TextView>(R.id.playBillDurationTv)
            val tvAddress = findViewById<TextView>(R.id.playBillAddressTv)
            val ivImage = findViewById<SimpleDraweeView>(R.id.playBillImageView)

            // The cast assumes the wrapper's list holds CooperationCrew, and position must be
            // within its bounds.
            val mData = mDataList[position] as CooperationCrew

            val picFileName = mData.crew_image
            // A missing image name is passed on as an empty string instead of null.
            FrescoUtils.load(ivImage, picFileName ?: "")
            // An empty name clears the view's text; the start time and address
            // lines below follow the same rule.
            tvName.text = if (!TextUtils.isEmpty(mData.crew_name)) mData.crew_name else ""
            val mDate = mData.create_time
            // The pattern letters give year-month-day, and the trailing non-Latin characters are
            // not pattern letters, so SimpleDateFormat prints them literally after the date.
            tvTime.text = SimpleDateFormat("yyyy-MM-dd发布").format(mDate)

            val showType = mData.crew_type
            tvPlay.text = StringBuilder().append(
                    when (showType) {
                        1 -> this@CrewCooperateAdapter.context.getString(R.string.string_tv_drama)
                        2 -> this@CrewCooperateAdapter.context.getString(R.string.string_net_drama)
                        3 -> this@CrewCooperateAdapter.context.getString(R.string.string_cinema_movie)
                        4 -> this@CrewCooperateAdapter.context.getString(R.string.string_net_movie)
                        5 -> this@CrewCooperateAdapter.context.getString(R.string.string_tv_shows)
                        6 -> this@CrewCooperateAdapter.context.getString(R.string.string_stage_shows)
                        else -> this@CrewCooperateAdapter.context.getString(R.string.string_others)
                    }
            ).append(" | ").append(mData.crew_theme)

            tvStartTime.text = if (!TextUtils.isEmpty(mData.boot_time)) "开机时间: ${mData.boot_time}" else ""
            // Unlike the start time and address, the cycle line is always shown.
            tvDuration.text = "拍摄周期: ${mData.shoot_cycle}天"
            tvAddress.text = if (!TextUtils.isEmpty(mData.shoot_address)) "拍摄地址: ${mData.shoot_address}" else ""


            // The lambda captures the position from this bind, and a null itemListener makes taps
            // do nothing.
            this.setOnClickListener {
                itemListener?.itemClick(position)
            }
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.index_recyclerview_item
    }
}
