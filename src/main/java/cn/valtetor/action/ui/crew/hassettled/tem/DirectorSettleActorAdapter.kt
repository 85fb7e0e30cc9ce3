/*
 * Binds one settled actor per row, showing a display name and a salary, and opens
 * DirectorSignatureActorActivity with that actor's signature on tap.
 */
package cn.valtetor.action.ui.crew.hassettled.tem

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.hassettled.ActorSettle
import cn.valtetor.action.ui.crew.hassettled.detail.DirectorSignatureActorActivity

class DirectorSettleActorAdapter(private val context: Context) : BaseAdapterWrapper<ActorSettle>() {
    override fun getItemLayout(): Int {
        return R.layout.item_settle_actor
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val tvName: TextView = holder!!.itemView.findViewById(R.id.tvAdminName)
        val tvSalary: TextView = holder.itemView.findViewById(R.id.tvSalary)
        // Indexes mDataList by adapter position with no head offset, so rows line up with data
        // only while no head views are added.
        val data = mDataList[position]
        // A non-empty real_name is shown; otherwise the nickname, or an empty string if that is
        // null too.
        if (data.real_name.isNullOrEmpty()) {
            tvName.text = data.nickname ?: ""
        } else {
            tvName.text = data.real_name
        }
        // A null salary shows as ¥0.
        tvSalary.text = StringBuilder("¥")
                .append(data.salary ?: 0)
                .toString()
        // The listener captures this row's data, so the signature passed is the one bound here; a
        // rebind sets a new listener.
        holder.itemView.setOnClickListener {
            Intent(context, DirectorSignatureActorActivity::class.java)
                    .apply {
                        val b = Bundle()
                        b.putString(IntentKey.SIGNATURE_URL, data.signature)
                        putExtras(b)
                    }.run {
                        context.startActivity(this)
                    }
        }
    }
}
