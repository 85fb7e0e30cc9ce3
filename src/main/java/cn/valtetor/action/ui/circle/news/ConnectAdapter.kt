/*
 * Binds each UserList row of the connect list: the nickname, the avatar loaded through
 * GlideLoader, and which of two status labels is visible. It registers the llConnect container and
 * the avatar for clicks with the row's position, so ConnectActivity's itemClick can tell them
 * apart by view id.
 */
package cn.valtetor.action.ui.circle.news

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

class ConnectAdapter(context: Context): BaseAdapterWrapper<UserList>() {

    /**
     * Kept for GlideLoader.loadAvatar calls.
     */
    private val context = context



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val model = mDataList[position]
        holder!!.itemView.let {
            val ivHead = it.findViewById<ImageView>(R.id.ivBlackAvatar)
            val name = it.findViewById<TextView>(R.id.tvName)
            val ivConnect = it.findViewById<TextView>(R.id.tvConnect)
            val tvAlready = it.findViewById<TextView>(R.id.tvChoose)
            val llConnect = it.findViewById<LinearLayout>(R.id.llConnect)

            // An is_connect of 0 shows tvConnect and hides tvChoose, and any other value, such as
            // 1, does the reverse. Setting both views in each branch keeps recycled rows from
            // showing the previous state.
            if(model.is_connect == 0){
                ivConnect.visibility = View.VISIBLE
                tvAlready.visibility = View.GONE
            }else{
                ivConnect.visibility = View.GONE
                tvAlready.visibility = View.VISIBLE
            }

            name.text = model.nickname
            GlideLoader.loadAvatar(context,ivHead,model.photo_url.orEmpty())

            // The position bound here is what itemClick receives, and ConnectActivity uses it to
            // look up the row with getDataInPosition.
            addViewClick(position,llConnect)
            addViewClick(position,ivHead)
        }
    }

    override fun getItemLayout() = R.layout.item_circle_connect
}
