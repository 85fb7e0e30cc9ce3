/*
 * Binds each Circle to an item_my_circle row: avatar and group image through GlideLoader, then
 * theme and user counts, title, and a label shown for one group_type value. Row taps forward the
 * bound position to the item listener that the activity registers.
 */
package cn.valtetor.action.ui.circle.mycircle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.Circle
import cn.valtetor.action.utils.BackgroundHelp
import cn.valtetor.action.utils.GlideLoader

class MyCircleAdapter(val context: Context) : BaseAdapterWrapper<Circle>() {

    override fun getItemLayout() = R.layout.item_my_circle

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // mDataList comes from BaseAdapterWrapper; each entry is cast to Circle.
        val data = mDataList[position] as Circle
        val itemView = holder!!.itemView
        val ivIcon: ImageView = itemView.findViewById(R.id.circle_icon_iv)
        val ivAvatar: ImageView = itemView.findViewById(R.id.circle_avatar_iv)
        val tvCircle: TextView = itemView.findViewById(R.id.circle_recruit_tv)
        val tvTitle: TextView = itemView.findViewById(R.id.circle_title_tv)
        val tvNumber: TextView = itemView.findViewById(R.id.circle_number_tv)
        val tvTheme: TextView = itemView.findViewById(R.id.circle_flag_tv)



        // A null photo_url is passed as an empty string, so the avatar loader is still called.
        GlideLoader.loadAvatar(context, ivAvatar, data.photo_url?:"")

        data.group_image?.let {
            // Values listed by BackgroundHelp.sPathList are mapped through replaceRes and loaded
            // directly. Any other value goes through the compressing loader, and a null
            // group_image loads nothing.
            if (BackgroundHelp.sPathList().contains(it)) {
                GlideLoader.load(context, ivIcon, BackgroundHelp.replaceRes(it))
            } else {
                GlideLoader.loadCompress(context, ivIcon, it, 100)
            }
        }


        //贴子
        tvTheme.text = data.theme_count.toString()
        tvNumber.text = data.user_count.toString()
        tvTitle.text = data.group_title
        tvCircle.visibility = if (data.group_type == "2") View.VISIBLE else View.GONE

        itemView.setOnClickListener {
            // position is captured when the row is bound. The safe call means taps do nothing
            // until a listener is added.
            itemListener?.itemClick(position)
        }
    }
}
