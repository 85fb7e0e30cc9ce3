/*
 * Binds each WalletRecord to a row of item_new_account: the time, the crew name in book-title
 * brackets followed by the notes, the name, and a signed amount. Rows with type 0 show a minus
 * amount in text_primary, and every other type shows a plus amount in base_color. A row tap passes
 * its position to the listener that the activity registered through addItemClickListener.
 */
package cn.valtetor.action.ui.wallet.bill.lead

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.wallet.bill.WalletRecord

import java.text.SimpleDateFormat

class NewAccountAdapter(val context: Context) : BaseAdapterWrapper<WalletRecord>() {

    override fun getItemLayout(): Int = R.layout.item_new_account

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder!!.itemView.apply {
            val tvName = findViewById<TextView>(R.id.tvName)
            val tvDescribe = findViewById<TextView>(R.id.tvDescribe)
            val tvTime = findViewById<TextView>(R.id.tvTime)
            val tvMoney = findViewById<TextView>(R.id.tvMoney)

            val data = mDataList[position] as WalletRecord
            tvTime.text = SimpleDateFormat("yyyy.MM.dd HH:mm").format(data.create_time)
            tvDescribe.text = "《${data.crew_name}》 ${data.notes}"
            // A null name shows as empty text rather than the word null.
            tvName.text = data.name ?: ""

            // For example, a price of 5.0 shows as "-5.00" when type is 0 and as "+5.00" for any
            // other type.
            if (data.type == 0) {
                tvMoney.text = "-" + String.format("%.2f", data.price)
                tvMoney.setTextColor(ContextCompat.getColor(this@NewAccountAdapter.context, R.color.text_primary))
            } else {
                tvMoney.text = "+" + String.format("%.2f", data.price)
                tvMoney.setTextColor(ContextCompat.getColor(this@NewAccountAdapter.context, R.color.base_color))
            }

            // The listener is set again on each bind, so a reused row view reports the position it
            // is bound to now.
            setOnClickListener {
                itemListener?.itemClick(position)
            }
        }
    }
}
