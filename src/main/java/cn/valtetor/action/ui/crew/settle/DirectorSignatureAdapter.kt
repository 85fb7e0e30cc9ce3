/*
 * Shows signature image paths in a RecyclerView, one row per entry, with a delete button, a hint
 * and a drawing square. An empty entry shows the hint, and a non-empty one is loaded as a local
 * image. Taps on the square go to viewClickListener with the row index, so the caller can draw and
 * then write the new path back through setData.
 */
package cn.valtetor.action.ui.crew.settle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.SquareView

class DirectorSignatureAdapter(private val context: Context) : BaseAdapterWrapper<String>() {

    override fun getItemLayout(): Int = R.layout.item_signatue

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BodyHolder) {
            // Header rows come first, so the list index is the adapter position minus headCount.
            bindBody(holder, position - headCount)
        }
    }

    override fun bindBody(holder: BodyHolder, position: Int) {

        val tvDelete = holder.itemView.findViewById<TextView>(R.id.tvDelete)
        val svDraw = holder.itemView.findViewById<SquareView>(R.id.svDraw)
        val tvHint = holder.itemView.findViewById<TextView>(R.id.tvHint)

        tvDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // At least one entry always stays: with a single entry, a toast is shown instead
                // of removing it. The full refresh rebinds every row, so the captured positions
                // stay in step with the list.
                if (mDataList.size > 1) {
                    mDataList.removeAt(position)
                    notifyDataSetChanged()
                } else {
                    Toast.makeText(context, "当前为最后一张签名，不能删除", Toast.LENGTH_SHORT).show()
                }
            }
        })

        // INVISIBLE rather than GONE keeps the hint's space in the layout.
        tvHint.visibility = if (TextUtils.isEmpty(mDataList[position])) View.VISIBLE else View.INVISIBLE

        svDraw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val listener = viewClickListener
                listener?.itemClick(position, svDraw)
            }
        })

        if (!TextUtils.isEmpty(mDataList[position])) {
            GlideLoader.loadLocal(context, svDraw, mDataList[position])
        } else {
            GlideLoader.load(context, svDraw, "")
        }

    }

    /**
     * Position must be a valid index into the current list, or this throws
     * IndexOutOfBoundsException.
     */
    fun setData(url: String, position: Int) {
        mDataList[position] = url
        notifyDataSetChanged()

    }

}
