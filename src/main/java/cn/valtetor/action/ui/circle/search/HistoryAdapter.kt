/*
 * Shows each stored word as plain text, in the list order it is given; the presenter keeps that
 * order newest first.
 */
package cn.valtetor.action.ui.circle.search

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper

/**
 * Earlier search words, newest first.
 */
class HistoryAdapter : BaseAdapterWrapper<String>() {

    override fun getItemLayout(): Int = R.layout.item_search_history

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder!!.itemView.findViewById<TextView>(R.id.tvHistory).text = mDataList[position]
    }
}
