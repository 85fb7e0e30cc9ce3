/*
 * Binds one blacklisted user per row: the nickname, the avatar loaded through GlideLoader, and the
 * llDetail action area, which is shown only when the adapter was created for the circle owner.
 * Clicks on llDetail and the avatar are registered with the row position, for the listener the
 * activity adds in bindView.
 */
package cn.valtetor.action.ui.circle.setting.black

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.utils.GlideLoader

class CircleBlackAdapter(private val context: Context, private val isOwner: Boolean) : BaseAdapterWrapper<UserList>() {

    /**
     * holder is force-unwrapped and mDataList is indexed directly, so position must lie within the
     * current data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        holder!!.itemView.run {
            //头像
            val ivBlackAvatar = findViewById<ImageView>(R.id.ivBlackAvatar)
            //用户名
            val tvName = findViewById<TextView>(R.id.tvName)
            //操作区域,仅圈主可见
            val llDetail = findViewById<LinearLayout>(R.id.llDetail)

            // Visibility is set on every bind, so a recycled row never keeps a previous state.
            llDetail.visibility = if (isOwner) View.VISIBLE else View.GONE
            //设置用户名
            tvName.text = data.nickname
            //加载图片
            GlideLoader.loadAvatar(this@CircleBlackAdapter.context, ivBlackAvatar, data.photo_url ?: "")

            // The current position is passed again on every bind, so clicks report the row now
            // shown in this view.
            addViewClick(position, llDetail)
            addViewClick(position, ivBlackAvatar)
        }
    }

    override fun getItemLayout(): Int = R.layout.item_circle_black


}
