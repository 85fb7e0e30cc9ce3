/*
 * Binds VideoModel items into RecyclerView rows, using each item's coverURL as the thumbnail. Like
 * ActorImageAdapter, a delete icon shows only in edit mode, tapping it removes the entry and
 * redraws the list, and tapping a row reports its position to itemListener.
 */
package cn.valtetor.action.ui.user.edit

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.user.VideoModel
import cn.valtetor.action.utils.GlideLoader

/**
 * isEdit defaults to false, so delete icons stay hidden until editPage(true) is called.
 */
class ActorVideoAdapter(val context: Context, private var isEdit: Boolean = false) : BaseAdapterWrapper<VideoModel>() {
    override fun getItemLayout(): Int = R.layout.item_actor_image

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = mDataList[position]
        val ivImage = holder!!.itemView.findViewById<ImageView>(R.id.introduce_image)
        val ivDelete = holder.itemView.findViewById<ImageView>(R.id.introduce_delete)
        GlideLoader.loadLocal(context, ivImage, item.coverURL, 156)
        ivDelete.visibility = if (isEdit) View.VISIBLE else View.INVISIBLE
        ivDelete.setOnClickListener {
            mDataList.removeAt(position)
            // A full rebind is used so every remaining row's listener captures its new index after
            // the list shifts.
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

    /**
     * Replaces the model in mDataList only; no notify call is made here, so the row shows the new
     * cover on the next rebind.
     */
    fun resetData(model: VideoModel, position: Int) {
        mDataList[position] = model
    }

}
