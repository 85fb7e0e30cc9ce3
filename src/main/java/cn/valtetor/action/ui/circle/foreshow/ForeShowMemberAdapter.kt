/*
 * Binds each Advance in the adapter's data list to one item_foreshow_member row, showing the
 * member's avatar through GlideLoader and their nickname.
 */
package cn.valtetor.action.ui.circle.foreshow

import android.content.Context
import android.support.v7.widget.RecyclerView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.home.Advance
import cn.valtetor.action.utils.GlideLoader

import kotlinx.android.synthetic.main.item_foreshow_member.view.*

class ForeShowMemberAdapter(private val context: Context) : BaseAdapterWrapper<Advance>() {
    override fun getItemLayout(): Int {
        return R.layout.item_foreshow_member
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // mDataList is held by BaseAdapterWrapper; a missing photo_url is passed to the loader as
        // an empty string rather than null.
        val model = mDataList[position]
        with(holder!!.itemView) {
            GlideLoader.loadAvatar(this@ForeShowMemberAdapter.context, ivAuditAvatar, model.photo_url ?: "")
            tvAuditNickname.text = model.nickname

        }

    }

}
