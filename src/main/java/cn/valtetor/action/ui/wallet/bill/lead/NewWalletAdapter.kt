/*
 * Binds each wallet record from the base adapter's list into a row: a formatted time, an amount
 * coloured by its sign, and a badge, title and detail text chosen by actorType. A click on a row
 * reports the row's position to the base adapter's item listener.
 */
package cn.valtetor.action.ui.wallet.bill.lead

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.wallet.bill.NewRecord

import java.text.SimpleDateFormat

class NewWalletAdapter(val context: Context) : BaseAdapterWrapper<NewRecord>() {
    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = holder!!.itemView
        val tvRoleType = item.findViewById<TextView>(R.id.tvRoleType)
        val tvAge = item.findViewById<TextView>(R.id.tvAge)
        val tvPeopleNum = item.findViewById<TextView>(R.id.tvPeopleNum)
        val tvTime = item.findViewById<TextView>(R.id.tvTime)
        val tvMoney = item.findViewById<TextView>(R.id.tvMoney)
        val date = mDataList[position]
        tvTime.text = SimpleDateFormat("yyyy.MM.dd HH:mm").format(date.createTime)
        tvMoney.text = date.totleSalary
        // The amount string is parsed as a double, so a non-numeric value throws here. For
        // example, "12.5" gets base_color, while "0" or "-3" falls back to text_primary.
        if (date.totleSalary.toDouble() > 0){
            tvMoney.setTextColor(ContextCompat.getColor(context,R.color.base_color))
        } else {
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        }

        if (date.actorType == 1) {//临时演员
            tvRoleType.text = "临"
            tvAge.text = "${date.crewname}  ${date.sex}/${date.age}岁"
            tvPeopleNum.text = "人数：${date.num}人"
            tvRoleType.setBackgroundResource(R.drawable.bg_new_wallet2)
        } else if (date.actorType == 2) {//角色演员
            tvRoleType.text = "角"
            tvAge.text = "${date.crewname}  ${date.actorname}"
            tvPeopleNum.text = "人数：${date.num}人"
            tvRoleType.setBackgroundResource(R.drawable.bg_new_wallet)
        } else if (date.actorType == 3) {//提现
            tvAge.text = "提现"
            tvRoleType.text = "提"
            tvRoleType.setBackgroundResource(R.drawable.bg_new_wallet3)
            // Withdraw and red packet rows show the record's notes in the people-count view
            // instead of a head count.
            tvPeopleNum.text = date.notes
        } else if(date.actorType==4){//红包
            tvAge.text = "红包奖励"
            tvRoleType.text = "红"
            tvRoleType.setBackgroundResource(R.drawable.bg_new_wallet4)
            tvPeopleNum.text = date.notes
        }
        // The position is captured when the row is bound, and the click does nothing while
        // itemListener is null.
        item.setOnClickListener { itemListener?.itemClick(position) }
    }

    override fun getItemLayout(): Int = R.layout.item_new_wallet
}
