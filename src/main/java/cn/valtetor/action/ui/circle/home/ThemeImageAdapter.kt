/*
 * Shows a list of image URLs and picks its layout from the total count. Exactly one image gets the
 * single-image layout with an ImageView, and two or more get the multiple-image layout with a
 * SquareView. getItemViewType and onCreateViewHolder both derive the layout from itemCount, so
 * bind and inflate agree. Every row loads its URL through GlideLoader.loadCompress with the same
 * size argument.
 */
package cn.valtetor.action.ui.circle.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.SquareView

/**
 * mDataList is the very list passed in, not a copy, so addData also changes the caller's list.
 */
class ThemeImageAdapter(val context: Context, list: ArrayList<String> = ArrayList()) : RecyclerView.Adapter<ThemeImageAdapter.ViewHolder>() {

    private var TYPE_SINGLE = 0
    private val TYPE_MUTI = 1

    private var mDataList: MutableList<String> = list

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The type depends only on itemCount, so all rows share one branch: 1 URL gives
        // TYPE_SINGLE, 3 URLs give TYPE_MUTI for each row.
        if (getItemViewType(position) == TYPE_SINGLE) {
            val img = holder!!.itemView.findViewById<ImageView>(R.id.ivSingleImage)
            GlideLoader.loadCompress(context, img, mDataList[position], 200)
        } else {
            val img = holder!!.itemView.findViewById<SquareView>(R.id.svMutiImage)
            GlideLoader.loadCompress(context, img, mDataList[position], 200)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        var holder: ViewHolder
        // This tests itemCount rather than viewType, which matches getItemViewType's rule, so the
        // inflated layout holds the id the bind branch looks up.
        if (itemCount == 1) {
            val view = inflater.inflate(R.layout.item_image_single, parent, false)
            holder = ViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_image_multiple, parent, false)
            holder = ViewHolder(view)
        }
        return holder
    }

    /**
     * Replaces the whole contents rather than appending, then redraws every row.
     */
    fun addData(list: List<String>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (itemCount == 1) TYPE_SINGLE else TYPE_MUTI
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
