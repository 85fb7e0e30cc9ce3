package cn.valtetor.action.ui.publish.actor

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader

/**
 * Shows each string in mDataList as a local image in item_script_content, loaded through
 * GlideLoader.loadLocal with the context given at construction.
 */
class ScriptContentAdapter(private val context: Context) : BaseAdapterWrapper<String>() {

    override fun getItemLayout(): Int = R.layout.item_script_content

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val ivImage = holder!!.itemView.findViewById(R.id.iv_image) as ImageView
        // The adapter position indexes mDataList directly, so the list must match the items the
        // adapter reports.
        GlideLoader.loadLocal(context, ivImage, mDataList[position])
    }
}
