/*
 * Binds top-level comments to rows showing nickname, formatted creation time, text and avatar,
 * with each row nesting a ThemeCommentSecondAdapter list for that comment's replies. Taps on the
 * like icon go through the base class's addViewClick, and row taps go to itemListener with the row
 * position. addComment appends a reply to a comment's children and redraws everything.
 */
package cn.valtetor.action.ui.circle.detail

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.home.CommentInfo
import cn.valtetor.action.ui.circle.home.CommentList
import cn.valtetor.action.utils.GlideLoader
import java.text.SimpleDateFormat

class ThemeCommentAdapter(private val context: Context) : BaseAdapterWrapper<CommentList>() {
    override fun getItemLayout(): Int = R.layout.item_comment

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        val tvNickname = itemView.findViewById<TextView>(R.id.tvCommentNickname)
        val ivAvatar = itemView.findViewById<ImageView>(R.id.ivCommentAvatar)
        val ivDianZan = itemView.findViewById<ImageView>(R.id.ivDianZan)
        val tvTime = itemView.findViewById<TextView>(R.id.tvCommentTime)
        val tvContent = itemView.findViewById<TextView>(R.id.tvCommentContent)
        val rvList = itemView.findViewById<RecyclerView>(R.id.rvSecondList)
        val data = mDataList[position]
        tvNickname.text = data.nickname
        // Formats in 24-hour time with seconds, using the device's default time zone and locale.
        tvTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.create_time)
        tvContent.text = data.comment_text
        // A null photo_url is passed on as an empty string.
        GlideLoader.loadAvatar(context, ivAvatar, data.photo_url ?: "")
        rvList.layoutManager = LinearLayoutManager(context)
        // A new nested adapter is built on every bind and copies children at construction, so
        // reply changes appear only after this row is bound again.
        rvList.adapter = ThemeCommentSecondAdapter(data.children)
        addViewClick(position, ivDianZan)
        itemView.setOnClickListener {
            // position is captured at bind time and is only current until the list changes and
            // rows are rebound.
            itemListener?.itemClick(position)
        }
    }

    fun addComment(positon: Int, model: CommentInfo) {
        mDataList[positon].children.add(model)
        // A full refresh is needed because the nested adapter copied the old children list;
        // rebinding builds a new one with the added reply.
        notifyDataSetChanged()
    }
}
