/*
 * Binds GoSettle rows into the item_leader_settle layout on top of BaseAdapterWrapper, which
 * supplies mDataList and itemListener.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper

class LeaderSettleMultipleAdapter : BaseAdapterWrapper<GoSettle>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The holder must be non-null; the !! throws otherwise.
        holder!!.itemView.run {
            val tvName = findViewById<TextView>(R.id.tvName)
            val tvCount = findViewById<TextView>(R.id.tvCount)
            val tvAge = findViewById<TextView>(R.id.tvAge)
            val tvSalary = findViewById<TextView>(R.id.tvSalary)

            val data = mDataList[position]

            // Type 2 shows role_name; any other type shows a fixed prefix plus 男 for sex 0 or 女
            // for any other value.
            tvName.text = if (data.type == 2)
                data.role_name
            else
                "角色演员/" + if (data.sex == 0) "男" else "女"

            tvCount.text = "招募人数: ${data.people_num}人"
            tvAge.text = "年龄要求: ${data.age}岁"
            // toInt truncates the Float, so 150.9f shows as ¥150.
            tvSalary.text = "¥${data.salary.toInt()}"

            setOnClickListener {
                itemListener?.itemClick(position)
            }
        }
    }

    override fun getItemLayout(): Int = R.layout.item_leader_settle
}
