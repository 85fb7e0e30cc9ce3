/*
 * Binds a list of image path strings into RecyclerView rows. Each row loads its image through
 * GlideLoader.loadLocal and gets a delete icon that shows only in edit mode. editPage switches
 * that mode and rebinds every row.
 */
package cn.valtetor.action.ui.user.edit

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader

/**
 * isEdit defaults to true, so a new adapter starts with the delete icons visible.
 */
class ActorImageAdapter(val context: Context, private var isEdit: Boolean = true) : BaseAdapterWrapper<String>() {
    override fun getItemLayout(): Int = R.layout.item_actor_video

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = mDataList[position]
        val ivImage = holder!!.itemView.findViewById<ImageView>(R.id.introduce_video)
        val ivDelete = holder.itemView.findViewById<ImageView>(R.id.introduce_delete)
        GlideLoader.loadLocal(context, ivImage, item, 240)
        // INVISIBLE keeps the icon's space in the row, so the layout does not shift when editing
        // is toggled.
        ivDelete.visibility = if (isEdit) View.VISIBLE else View.INVISIBLE
        ivDelete.setOnClickListener {
            mDataList.removeAt(position)
            // A full rebind gives the remaining rows' listeners their shifted positions after the
            // removal.
            notifyDataSetChanged()
        }
        holder.itemView.setOnClickListener {
            itemListener?.itemClick(position)
        }
    }

    fun editPage(canEdit: Boolean) {
        isEdit = canEdit
        notifyDataSetChanged()
    }
}
