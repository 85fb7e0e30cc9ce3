/*
 * Shows each reply as one line of replier name, the reply separator, the replied-to name and the
 * text, coloring both names. The list given to the constructor is copied once into mDataList, so
 * later changes to that list are not seen here.
 */
package cn.valtetor.action.ui.circle.detail

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.home.CommentInfo

class ThemeCommentSecondAdapter(datas: MutableList<CommentInfo>) : BaseAdapterWrapper<CommentInfo>() {
    override fun getItemLayout(): Int = R.layout.item_comment_second

    init {
        mDataList.addAll(datas)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val tvContent = holder!!.itemView.findViewById<TextView>(R.id.tvCommentSecondContent)
        val data = mDataList[position]
        val text = "${data.nickname} 回复 ${data.pre_nickname} : ${data.comment_text}"
        val spannableString = SpannableString(text)
        // First span covers the replier's name, characters 0 up to nickname.length.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#2CCCDA")), 0,
                data.nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The offset of 4 skips the separator: a space, two characters and a space. With a
        // 2-character nickname and a 3-character pre_nickname, the span runs from 6 to 9. A null
        // pre_nickname throws here.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#2CCCDA")),
                data.nickname.length + 4, data.nickname.length + 4 + data.pre_nickname!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvContent.text = spannableString
    }
}
