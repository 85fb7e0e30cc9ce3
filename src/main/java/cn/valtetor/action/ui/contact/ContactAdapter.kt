/*
 * Binds contact names and phone numbers into rows below an optional single header, turning adapter
 * positions into list indexes by subtracting headCount.
 */
package cn.valtetor.action.ui.contact

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper

class ContactAdapter : BaseAdapterWrapper<ContactModel>() {
    override fun getItemLayout(): Int =R.layout.item_contact

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            val itemView = holder.itemView
            val tvName = itemView.findViewById<TextView>(R.id.tvContactName)
            val tvPhone = itemView.findViewById<TextView>(R.id.tvContactPhone)
            // With a header, headCount is 1, so adapter position 3 reads mDataList[2]; without
            // one, positions and indexes match.
            val data = mDataList[position - headCount]
            tvName.text = data.name
            tvPhone.text = data.phone
            itemView.setOnClickListener{
              itemListener?.itemClick(position - headCount)
            }
        }
    }

    fun setData(list: ArrayList<ContactModel>): ContactAdapter {
        // The caller's list is kept by reference rather than copied, and the adapter returns
        // itself for chaining.
        mDataList = list
        notifyDataSetChanged()
        return this
    }

    fun setHeader(view: View) {
        headCount = 1
        mHeadView = view
        notifyItemInserted(0)
    }
}
