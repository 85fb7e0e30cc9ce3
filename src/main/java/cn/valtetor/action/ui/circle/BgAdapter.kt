/*
 * Binds each Int in the list into the item_bg image view through GlideLoader and passes taps to an
 * optional OnSelectListener. Position 0 is the gallery entry and calls onGallery. Every other
 * position reports its index through onRes. Taps before setOnSelectListener is called do nothing.
 */
package cn.valtetor.action.ui.circle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader

class BgAdapter(private val context: Context) : BaseAdapterWrapper<Int>() {

    override fun getItemLayout(): Int = R.layout.item_bg

    interface OnSelectListener {
        fun onRes(position:Int)
        fun onGallery()
    }

    private var mListener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val img = holder!!.itemView.findViewById<ImageView>(R.id.item_bg_sv)

        GlideLoader.load(context,img,mDataList[position])

        img.setOnClickListener {
            // The lambda keeps the position from this bind, so onRes gets the index the row had
            // when it was last bound.
            if (position == 0) {
                mListener?.onGallery()
            } else {
                mListener?.onRes(position)
            }
        }
    }
}
