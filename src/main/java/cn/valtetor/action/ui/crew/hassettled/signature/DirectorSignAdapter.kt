/*
 * Shows a list of signature images. Each data string is loaded through GlideLoader into the
 * SquareView of the item layout, and head views from the base wrapper are left unbound.
 */
package cn.valtetor.action.ui.crew.hassettled.signature

import android.content.Context
import android.support.v7.widget.RecyclerView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.SquareView

class DirectorSignAdapter(private val context: Context) : BaseAdapterWrapper<String>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only body rows are bound. Subtracting headCount turns the adapter position into a data
        // index, so with one head view, adapter position 1 reads mDataList[0].
        if (holder is BodyHolder) {
            bindBody(holder, position - headCount)
        }
    }

    override fun bindBody(holder: BodyHolder, position: Int) {
        GlideLoader.loadCompress(context, holder.itemView.findViewById<SquareView>(R.id.svSign), mDataList[position], 200)
    }

    override fun getItemLayout(): Int {
        return R.layout.item_director_sign
    }
}
