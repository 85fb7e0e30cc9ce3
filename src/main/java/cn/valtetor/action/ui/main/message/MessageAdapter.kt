/*
 * Renders message rows from the item_message layout: for each position it takes the MessageModel
 * at that index of mDataList and writes its message text into the row's tvMsg view.
 */
package cn.valtetor.action.ui.main.message

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.main.MessageModel

class MessageAdapter(val context: Context, val type: Int) : BaseAdapterWrapper<MessageModel>() {
    override fun getItemLayout(): Int {
        return R.layout.item_message
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        val tvMsg = holder!!.itemView.findViewById<TextView>(R.id.tvMsg)
        tvMsg.text = data.message
    }
}
