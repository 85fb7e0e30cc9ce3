/*
 * Fills each item_circle row from a Circle and sends row taps to itemListener with the row's
 * position. If group_image is listed in BackgroundHelp.sPathList, it is mapped through replaceRes
 * and loaded with GlideLoader.load. Any other non-null group_image is loaded with loadCompress. A
 * null group_image clears the icon.
 */
package cn.valtetor.action.ui.circle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.BackgroundHelp
import cn.valtetor.action.utils.GlideLoader

class CircleAdapter(val context: Context) : BaseAdapterWrapper<Circle>() {

    override fun getItemLayout(): Int = R.layout.item_circle

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        holder!!.itemView.apply {
            val iv_icon = findViewById<ImageView>(R.id.circle_icon_iv)
            val tv_circle_join = findViewById<TextView>(R.id.circle_recruit_tv)
            val tv_circle_name = findViewById<TextView>(R.id.circle_title_tv)
            val tv_theme_count = findViewById<TextView>(R.id.circle_number_tv)
            val tv_label_size = findViewById<TextView>(R.id.circle_flag_tv)

            // Without a group_image the icon is cleared, so a recycled row does not keep its previous icon.
            if (data.group_image != null) {
                // Built-in backgrounds are loaded from resources, others from their URL
                if (BackgroundHelp.sPathList().contains(data.group_image))
                    // group_image smart-casts to non-null here because it is a val checked just
                    // above.
                    GlideLoader.load(this@CircleAdapter.context, iv_icon, BackgroundHelp.replaceRes(data.group_image))
                else
                    GlideLoader.loadCompress(this@CircleAdapter.context, iv_icon, data.group_image, 100)
            } else {
                iv_icon.setImageDrawable(null)
            }

            // The flag label shows theme_count and the number label shows user_count.
            tv_label_size.text = data.theme_count.toString()
            tv_theme_count.text = data.user_count.toString()
            tv_circle_name.text = data.group_title
            // The recruit label is shown only when group_type is "2". It is set on every bind, so
            // a recycled row never keeps an old state. INVISIBLE keeps the label's space in the
            // layout.
            tv_circle_join.visibility = if (data.group_type == "2") View.VISIBLE else View.INVISIBLE

            setOnClickListener {
                // Taps are ignored while itemListener is null.
                itemListener?.itemClick(position)
            }
        }
    }
}
