/*
 * Binds each ProfessionalSettle row of a settlement list to its item layout, showing its sign-in
 * time, finish time and per-shift salary. Header views come from the BaseAdapterWrapper base and
 * shift where data rows start.
 */
package cn.valtetor.action.ui.crew.hassettled.pro

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.crew.hassettled.ProfessionalSettle
import java.text.SimpleDateFormat

class DirecotrSettleProfessionalAdapter : BaseAdapterWrapper<ProfessionalSettle>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only body rows are bound here, and the adapter position is offset by headCount, so with
        // one header, position 1 reads mDataList[0].
        when(holder){
            is BaseAdapterWrapper.BodyHolder -> bindBody(holder,position-headCount)
        }
    }

    override fun getItemLayout() = R.layout.item_professional_settle

    @SuppressLint("SetTextI18n","SimpleDateFormat")
    override fun bindBody(holder: BaseAdapterWrapper.BodyHolder, position: Int) {
        val tvSign = holder.itemView.findViewById<TextView>(R.id.tvSignTime)
        val tvFinish = holder.itemView.findViewById<TextView>(R.id.tvFinish)
        val tvSalary = holder.itemView.findViewById<TextView>(R.id.tvSalary)
        val item = mDataList[position]
        // A new formatter is made on every bind and uses the device's default locale and time
        // zone.
        val formatter = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        tvSign.text = "签到时间: ${formatter.format(item.sign_time)}"
        tvFinish.text =  "收工时间: ${formatter.format(item.off_time)}"
        tvSalary.text = "¥${item.salary}/工"
    }

}
