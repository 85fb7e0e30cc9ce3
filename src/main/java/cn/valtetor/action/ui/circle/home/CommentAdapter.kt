/*
 * Renders each CommentList entry with the comment item layout. It puts the nickname in one
 * TextView and the comment text, after a full-width colon, in the other. Tapping a row passes its
 * adapter position to itemListener, if one is set.
 */
package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper

class CommentAdapter(val context: Context) : BaseAdapterWrapper<CommentList>() {
    override fun getItemLayout(): Int = R.layout.item_circle_comment

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        val tvCommentP = itemView.findViewById<TextView>(R.id.tvCommentP)
        val tvCommentC = itemView.findViewById<TextView>(R.id.tvCommentC)
        val date = mDataList[position]
        tvCommentP.text = date.nickname
        tvCommentC.text = "：" + date.comment_text
        itemView.setOnClickListener {
            // The position is taken at bind time, so the row must be bound again after the list
            // changes or clicks report a stale index.
            itemListener?.itemClick(position)
        }
    }
}
