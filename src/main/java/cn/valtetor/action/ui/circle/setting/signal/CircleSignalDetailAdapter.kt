/*
 * Adapter for item_audio_avoid rows. getItemCount always returns 10, whatever mDataList holds, and
 * binding leaves each row exactly as inflated, so the list shows ten identical rows.
 */
package cn.valtetor.action.ui.circle.setting.signal

import android.content.Context
import android.support.v7.widget.RecyclerView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper

class CircleSignalDetailAdapter(private val context: Context) : BaseAdapterWrapper<String>() {

    override fun getItemLayout(): Int {
        return R.layout.item_audio_avoid
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        with(holder!!.itemView) {
        }
    }
}
