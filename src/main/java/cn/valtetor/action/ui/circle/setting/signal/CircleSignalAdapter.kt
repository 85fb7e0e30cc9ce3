/*
 * Binds each AgentLevel from mDataList into an item_circle_signal row that shows its name. Row
 * taps go to itemListener, and llDetail taps go through addViewClick, both with the row position.
 * The owning activity uses that position to look the level up again.
 */
package cn.valtetor.action.ui.circle.setting.signal

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.more.AgentLevel

class CircleSignalAdapter(private val context: Context, private val isShow: Boolean) : BaseAdapterWrapper<AgentLevel>() {

    override fun getItemLayout(): Int {
        return R.layout.item_circle_signal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val agent = mDataList[position] as AgentLevel
        with(holder!!.itemView) {
            val tvCardName = findViewById<TextView>(R.id.tvCardName)
            val llDetail = findViewById<LinearLayout>(R.id.llDetail)

            // isShow is fixed for the adapter's life, so rows are never made visible again and
            // recycled views stay consistent.
            if(!isShow){
                llDetail.visibility = View.GONE
            }

            tvCardName.text = agent.agentLevelName
            // Registered in both modes; in pick mode the view is GONE and cannot be tapped.
            addViewClick(position,llDetail)
            setOnClickListener { itemListener?.itemClick(position) }
        }
    }

}
