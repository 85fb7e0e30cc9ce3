/*
 * Binds Circle items to rows of item_local_circle, filling the icon, title, member count, host
 * name and description. An image path found in BackgroundHelp's path list is swapped for a bundled
 * resource and loaded without compression. Any other path is loaded with GlideLoader's compressed
 * load. Taps on the row and on its join view are passed on by position.
 */
package cn.valtetor.action.ui.circle.newcircle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.Circle
import cn.valtetor.action.utils.BackgroundHelp
import cn.valtetor.action.utils.GlideLoader

class NewCircleAdapter(val context: Context,val type : Int) : BaseAdapterWrapper<Circle>() {
    override fun getItemLayout(): Int {
        return R.layout.item_local_circle
    }

    /**
     * Views are looked up by id on every bind, not cached in the holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        val itemView = holder!!.itemView
        val ivIcon = itemView.findViewById<ImageView>(R.id.circle_icon_iv)
        val tvRecruit = itemView.findViewById<TextView>(R.id.circle_recruit_tv)
        val tvTitle = itemView.findViewById<TextView>(R.id.circle_title_tv)
        val tvNumber = itemView.findViewById<TextView>(R.id.circle_number_tv)
        val tvHostName = itemView.findViewById<TextView>(R.id.circle_hostName_tv)
        val join = itemView.findViewById<LinearLayout>(R.id.join)
        // With a null group_image no load is issued and the icon is cleared.
        if (null != data.group_image) {
            if (BackgroundHelp.sPathList().contains(data.group_image)) {
                // Matching paths are swapped through replaceRes and loaded uncompressed; any other
                // path goes through loadCompress with 100.
                GlideLoader.load(context, ivIcon, BackgroundHelp.replaceRes(data.group_image))
            } else GlideLoader.loadCompress(context, ivIcon, data.group_image, 100)
        } else {
            ivIcon.setImageDrawable(null)
        }
        tvNumber.text = data.user_count.toString()
        tvTitle.text = data.group_title
        // The host name is followed by two spaces and a middle dot.
        tvHostName.text = "${data.nickname}" +"  \u00b7"

        tvRecruit.text = data.group_about
        // Hands the join layout and its position to the base class's click handling.
        addViewClick(position,join)
        itemView.setOnClickListener {
            // With no itemListener set the tap is ignored; the position is the one captured when
            // this row was bound.
            itemListener?.itemClick(position)
        }
    }
}
