/*
 * Shows each picked local image as a list row with a delete icon. The rows are backed by mDataList
 * from BaseAdapterWrapper, and each image is loaded from its localFrame through GlideLoader.
 */
package cn.valtetor.action.ui.verified.pro

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.verified.ProveModel
import cn.valtetor.action.utils.GlideLoader

import com.orhanobut.logger.Logger

class ProveAdapter(private val context: Context) : BaseAdapterWrapper<ProveModel>() {
    override fun getItemLayout(): Int {
        return R.layout.item_prove
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val ivImage =holder!!.itemView.findViewById<ImageView>(R.id.ivImg)
        val ivDelete=holder.itemView.findViewById<ImageView>(R.id.ivDelete)
        ivDelete.setOnClickListener{
            // The click reads layoutPosition at click time, not the bound position, because
            // earlier deletions shift the rows; notifyDataSetChanged then rebinds every row.
            mDataList.removeAt(holder.layoutPosition)
            notifyDataSetChanged()
            mDataList.forEach { Logger.i("datas: $it") }

        }

        GlideLoader.loadLocal(context, ivImage, mDataList[position].localFrame)
    }
}
