/*
 * Binds each preview theme to a list row, choosing the text of its sign-up view from the type flag
 * the activity passes in. Rows are read from mDataList, filled by refreshData, and each sign-up
 * view is registered for clicks so the activity's listener receives the row position.
 */
package cn.valtetor.action.ui.circle.foreshow

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.utils.GlideLoader

import com.facebook.drawee.view.SimpleDraweeView

import java.text.SimpleDateFormat

class ForeShowAdapter(private val context: Context,private val type: Boolean) :BaseAdapterWrapper<ThemeInfo>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val tvPoreShow = holder!!.itemView.findViewById<TextView>(R.id.tvPoreShow)
        val hostName = holder.itemView.findViewById<TextView>(R.id.hostName)
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tvTime)
        val tvContext = holder.itemView.findViewById<TextView>(R.id.tvContext)
        val ivAvatar = holder.itemView.findViewById<SimpleDraweeView>(R.id.ivAvatar)

        val data: ThemeInfo = mDataList[position]

        // A missing photo URL is passed on as an empty string.
        GlideLoader.loadAvatar(context,ivAvatar,data.photo_url ?: "")
        hostName.text = data.nickname
        // create_time is shown as year, month, day, hour and minute.
        tvTime.text = SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(data.create_time)
        tvContext.text = data.theme_txt

        // type is true for viewers who are not the owner: is_apply 1 shows the signed-up label and
        // other values the sign-up label; the owner sees a count instead, e.g. apply_num 3 gives
        // "3人预报名".
        if (type){
            if (data.is_apply == 1) {
                tvPoreShow.text = "已预报名"
            }else{
                tvPoreShow.text = "预报名"
            }
        }else{
            tvPoreShow.text = "${data.apply_num}人预报名"
        }

        // Registers the sign-up view so clicks reach the activity's item listener with this
        // position.
        addViewClick(position, tvPoreShow)
    }

    override fun getItemLayout(): Int = R.layout.item_fore_show
}
