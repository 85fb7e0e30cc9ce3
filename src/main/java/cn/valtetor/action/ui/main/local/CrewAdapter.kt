/*
 * Binds crew listings to the rows of a RecyclerView. Each bind looks up the row's views, fills
 * them from the IndexBill at that position, and links a row click to the wrapper's itemListener
 * with that position. The row layout comes from getItemLayout. The data list, mDataList, and
 * itemListener come from BaseAdapterWrapper.
 */
package cn.valtetor.action.ui.main.local

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.utils.FrescoUtils
import cn.valtetor.action.utils.GlideLoader

import com.facebook.drawee.view.SimpleDraweeView

class CrewAdapter(private val context: Context) : BaseAdapterWrapper<IndexBill>() {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The holder is assumed non-null, so a null holder throws here.
        val view = holder!!.itemView
        val tvName = view.findViewById<TextView>(R.id.playBillNameTv)
        val tvTime = view.findViewById<TextView>(R.id.playBillTimeTv)
        val ivStatus = view.findViewById<ImageView>(R.id.playBillStatusImg)
        val tvPlay = view.findViewById<TextView>(R.id.playBillLabelTv)
        val tvStartTime = view.findViewById<TextView>(R.id.playBillStartTimeTv)
        val tvDuration = view.findViewById<TextView>(R.id.playBillDurationTv)
        val tvAddress = view.findViewById<TextView>(R.id.playBillAddressTv)
        val ivImage = view.findViewById<SimpleDraweeView>(R.id.playBillImageView)

        val data: IndexBill = mDataList[position]
        FrescoUtils.load(ivImage, data.crew_image ?: "")
        // Rows are reused, so every branch writes a value. An empty name clears any text left from
        // an earlier row.
        if (!TextUtils.isEmpty(data.crew_name))
            tvName.text = data.crew_name
        else
            tvName.text = ""
        tvTime.text = "${data.update_time}发布"
        // Only an is_sign of 1 shows the sign flag. Any other value clears the image so that a
        // recycled row does not keep it.
        if (data.is_sign == 1)
            GlideLoader.load(context, ivStatus, R.drawable.flag_can_sign)
        else
            ivStatus.setImageDrawable(null)
        // Builds "type | theme". For example, crew_type 3 with theme "X" gives the cinema-movie
        // string followed by " | X". Any value outside 1 to 6 uses the others string.
        var type = StringBuilder()
        type.append(
            when (data.crew_type) {
                1 -> context.getString(R.string.string_tv_drama)
                2 -> context.getString(R.string.string_net_drama)
                3 -> context.getString(R.string.string_cinema_movie)
                4 -> context.getString(R.string.string_net_movie)
                5 -> context.getString(R.string.string_tv_shows)
                6 -> context.getString(R.string.string_stage_shows)
                else -> context.getString(R.string.string_others)
            }
        ).append(" | ").append(data.crew_theme)
        tvPlay.text =type.toString()

        if (!TextUtils.isEmpty(data.boot_time))
            tvStartTime.text = "开机时间: ${data.boot_time}"
        else
            tvStartTime.text = ""

        tvDuration.text = "拍摄周期: ${data.shoot_cycle}天"

        if (!TextUtils.isEmpty(data.shoot_address))
            tvAddress.text = "拍摄地址: ${data.shoot_address}"
        else
            tvAddress.text = ""
        // A new listener is set on every bind and captures this bind's position. That position is
        // passed on only if an itemListener is registered.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                itemListener?.itemClick(position)
            }
        })
    }


    override fun getItemLayout(): Int {
        return R.layout.index_recyclerview_item
    }
}
