/*
 * Lists temporary settlement groups. Each row shows a nickname, a salary and a nested list of its
 * actors through DirectorSettleActorAdapter.
 */
package cn.valtetor.action.ui.crew.hassettled.tem

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.crew.hassettled.TemporarySettle

class DirectorSettledTemporaryAdapter(private val context: Context) : BaseAdapterWrapper<TemporarySettle>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            // Head views are left as they are, and body positions are shifted by headCount, so
            // with one head, adapter position 3 reads mDataList[2].
            bindBody(holder, position - headCount)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindBody(holder: BodyHolder, position: Int) {
        val tvName: TextView = holder.itemView.findViewById(R.id.tvAdminName)
        val tvSalary = holder.itemView.findViewById<TextView>(R.id.tvSalary)
        val sex = holder.itemView.findViewById<ImageView>(R.id.ivSex)
        val rvRecycler: RecyclerView = holder.itemView.findViewById(R.id.rvRecycler)
        val data = mDataList[position]
        tvName.text = data.nickname
        // A null salary shows as ¥0.
        tvSalary.text = StringBuilder("¥")
                .append(data.salary ?: 0)
                .toString()
        // A fresh layout manager and adapter are set on every bind, so a recycled row does not
        // carry over the actors of the group it showed before.
        rvRecycler.layoutManager = LinearLayoutManager(context)
        rvRecycler.adapter = DirectorSettleActorAdapter(context)
        val adapter: DirectorSettleActorAdapter = rvRecycler.adapter as DirectorSettleActorAdapter
        // The nested adapter indexes by raw position, which holds here because it gets no head
        // views.
        adapter.addData(data.settleActorList)
    }

    override fun getItemLayout(): Int {
        return R.layout.item_director_settle_temporary
    }
}
