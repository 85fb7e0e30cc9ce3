/*
 * Binds each exemption record to a swipe row that shows the nickname, a role label and the avatar,
 * with a delete panel pulled out from the right edge. The delete panel and the avatar report
 * clicks through the base wrapper with the row's position. The presenter uses that position to
 * index its own copy of the list.
 */
package cn.valtetor.action.ui.audit

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.utils.GlideLoader

import com.daimajia.swipe.SwipeLayout

class AuditAvoidAdapter(val context: Context) : BaseAdapterWrapper<FreeExamine>() {
    override fun getItemLayout(): Int = R.layout.item_audio_avoid

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        val itemView = holder!!.itemView
        val tvName = itemView.findViewById<TextView>(R.id.tvAuditNickname)
        val tvRole = itemView.findViewById<TextView>(R.id.tvAuditRole)
        val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAuditAvatar)
        val flDelete = itemView.findViewById<FrameLayout>(R.id.flAuditDelete)
        val slSwipe = itemView.findViewById<SwipeLayout>(R.id.slAuditSwipe)

        tvName.text = data.nickname
        // type is 1-based: type 1 reads entry 0 of the role labels.
        tvRole.text = CommonList.sUserType[data.type - 1]

        GlideLoader.loadAvatar(context, ivAvatar, data.photo_url ?: "")
        slSwipe.showMode = SwipeLayout.ShowMode.PullOut
        slSwipe.addDrag(SwipeLayout.DragEdge.Right, flDelete)

        addViewClick(position, flDelete)
        addViewClick(position, ivAvatar)
    }
}
