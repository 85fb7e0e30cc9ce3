/*
 * Shows the local images picked for a post, each with a delete button that removes it from the
 * list.
 */
package cn.valtetor.action.ui.circle.publish

import android.content.Context
import android.support.v7.widget.RecyclerView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader

import kotlinx.android.synthetic.main.item_publish_image.view.*

class PublishImageAdapter
(private val context:Context) : BaseAdapterWrapper<String>() {

    override fun getItemLayout(): Int {
        return R.layout.item_publish_image
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val ivDelete = holder!!.itemView.ivPublishDelete
        val svImage = holder.itemView.svPublishImage
        // Each item is a local file path, loaded through GlideLoader.loadLocal.
        GlideLoader.loadLocal(context,svImage,mDataList[position])
        ivDelete.setOnClickListener {
            // Deleting removes the entry from the shared data list and redraws the whole list, so
            // later rows shift up one position.
            mDataList.removeAt(position)
            notifyDataSetChanged()
        }
    }
}
