/*
 * Binds each member into an item_member row that has swipe-out delete, a name, age, home, a sex
 * marker and an avatar. Taps on the delete area and on the avatar are registered with the row's
 * position through the base adapter's addViewClick.
 */
package cn.valtetor.action.ui.circle.member

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.utils.GlideLoader

import com.daimajia.swipe.SwipeLayout

class MemberAdapter(val context: Context) : BaseAdapterWrapper<ActorApplyListByStatus>() {

    override fun getItemLayout(): Int {
        return R.layout.item_member
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]

        holder!!.itemView.apply {
            val tvName = findViewById<TextView>(R.id.tvMemberName)
            val tvAge = findViewById<TextView>(R.id.tvMemberAge)
            val tvHome = findViewById<TextView>(R.id.tvMemberHome)
            val ivSex = findViewById<ImageView>(R.id.apply_leader_sex)
            val ivAvatar = findViewById<ImageView>(R.id.ivMemberAvatar)
            val flDelete = findViewById<FrameLayout>(R.id.flMemberDelete)
            // The views are looked up again on every bind.
            val slSwipe = findViewById<SwipeLayout>(R.id.slMemberSwipe)

            slSwipe.showMode = SwipeLayout.ShowMode.PullOut
            // A drag from the right edge pulls the delete frame out beside the row.
            slSwipe.addDrag(SwipeLayout.DragEdge.Right, flDelete)

            tvName.text = data.nickname
            tvAge.text = data.age.toString()
            tvHome.text = data.live_place
            // Selected only when sex is 0; any other value clears the state, which a recycled row
            // needs.
            ivSex.isSelected = data.sex == 0
            // A null photo URL is passed as an empty string.
            GlideLoader.loadAvatar(this@MemberAdapter.context, ivAvatar, data.photo_url ?: "")

            // The position is captured at bind time and reported with the click.
            addViewClick(position, flDelete)
            addViewClick(position, ivAvatar)
        }
    }
}
