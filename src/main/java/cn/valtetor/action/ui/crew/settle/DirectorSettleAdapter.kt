/*
 * Binds each LeadSettle to an item_settle row: the avatar through GlideLoader, a selected sex icon
 * when sex is 0, and the name, age, living place and salary, with empty strings or 0 in place of
 * null fields. A tap on the avatar goes to the view click listener and a tap elsewhere on the row
 * goes to the item listener, both with the bound position, which DirectorSettleActivity uses to
 * look the item up again.
 */
package cn.valtetor.action.ui.crew.settle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader

class DirectorSettleAdapter(private val context:Context):BaseAdapterWrapper<LeadSettle>() {
    override fun getItemLayout(): Int = R.layout.item_settle

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val rootView = holder!!.itemView
        val ivIcon = rootView.findViewById<ImageView>(R.id.ivIcon)
        val ivSex = rootView.findViewById<ImageView>(R.id.ivSex)
        val tvName = rootView.findViewById<TextView>(R.id.tvName)
        val tvLocation = rootView.findViewById<TextView>(R.id.tvLocation)
        val tvAge = rootView.findViewById<TextView>(R.id.tvAge)
        val tvSalary = rootView.findViewById<TextView>(R.id.settle_money_tv)


        val item = mDataList[position] as LeadSettle
        GlideLoader.loadAvatar(context, ivIcon, item.photo_url ?: "")
        ivSex.isSelected = item.sex == 0
        tvName.setText(item.nickname ?: "")
        tvAge.setText("" + (item.age ?: 0) + "岁")
        tvLocation.setText(item.live_place ?: "")
        tvSalary.setText("¥" + item.salary)
        ivIcon.setOnClickListener {
            viewClickListener?.itemClick(position, ivIcon)
        }
        rootView.setOnClickListener {
            itemListener?.itemClick(position)
        }
    }
}
