/*
 * Binds each WalletRecord to an item_wallet row: formatted creation time, a type label, the
 * explanation and a signed, coloured amount. A row click forwards its position to the itemListener
 * that WalletActivity registers, which then reads the record back through getDataInPosition.
 */
package cn.valtetor.action.ui.wallet.bill

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper

import java.text.SimpleDateFormat

class WalletAdapter(val context: Context) : BaseAdapterWrapper<WalletRecord>() {
    override fun getItemLayout(): Int = R.layout.item_wallet

    /**
     * record_type 1 through 9 selects entries 0 through 8; any other value throws an index
     * exception.
     */
    private val mTypeList = arrayListOf("充值", "返利", "收入", "红包", "购买", "提问", "退回", "商城", "提现")

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder!!.apply {
            val tvType = itemView.findViewById<TextView>(R.id.tvWalletType)
            val tvDate = itemView.findViewById<TextView>(R.id.tvWalletDate)
            val tvExplain = itemView.findViewById<TextView>(R.id.tvExplain)
            val tvCount = itemView.findViewById<TextView>(R.id.tvWalletCount)

            val date = mDataList[position]

            // create_time is a string of epoch milliseconds, shown as year.month.day hour:minute.
            tvDate.text = SimpleDateFormat("yyyy.MM.dd HH:mm").format(date.create_time.toLong())
            tvType.text = mTypeList[date.record_type - 1]
            tvExplain.text = date.explain
            // type 1 shows "+ price" in base_color; every other type shows "- price" in
            // text_primary.
            tvCount.text = if (date.type == 1) "+ ${date.price}" else "- ${date.price}"
            tvCount.setTextColor(ContextCompat.getColor(context, if (date.type == 1) R.color.base_color else R.color.text_primary))

            itemView.setOnClickListener {
                itemListener?.itemClick(position)
            }
        }
    }
}
