/*
 * Binds each InviteRecord: a null photo_url goes to the avatar loader as an empty string, and
 * create_time is formatted as a date only, in the device time zone.
 */
package cn.valtetor.action.ui.contact.invite

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.contact.InviteRecord
import cn.valtetor.action.utils.GlideLoader
import java.text.SimpleDateFormat

/**
 * The users invited: avatar, nickname, the day they registered.
 */
class InviteRecordAdapter(private val context: Context) : BaseAdapterWrapper<InviteRecord>() {

    override fun getItemLayout(): Int = R.layout.item_invite_record

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        val itemView = holder!!.itemView
        GlideLoader.loadAvatar(context, itemView.findViewById<ImageView>(R.id.ivInviteAvatar), data.photo_url ?: "")
        itemView.findViewById<TextView>(R.id.tvInviteName).text = data.nickname
        itemView.findViewById<TextView>(R.id.tvInviteTime).text = SimpleDateFormat("yyyy.MM.dd").format(data.create_time)
    }
}
