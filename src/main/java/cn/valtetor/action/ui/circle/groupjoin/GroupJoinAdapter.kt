/*
 * Binds each ThemeInfo to the item_circle_home layout as a read-only entry: avatar, text, author,
 * time, owner badge and an image grid. Each bind builds a fresh three-column grid with its own
 * ThemeImageAdapter.
 */
package cn.valtetor.action.ui.circle.groupjoin

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.home.ThemeImageAdapter
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.utils.GlideLoader

import kotlinx.android.synthetic.main.item_circle_home.view.*

import java.text.SimpleDateFormat

class GroupJoinAdapter(private val context: Context) : BaseAdapterWrapper<ThemeInfo>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data:ThemeInfo=mDataList[position]
        holder!!.itemView.apply {
            GlideLoader.loadAvatar(this@GroupJoinAdapter.context,home_headpic_iv,data.photo_url?:"")
            home_content_tv.text= data.theme_txt
            home_user_name_tv.text=data.nickname
            // A new SimpleDateFormat is built on each bind; the pattern gives year.month.day
            // hour:minute.
            home_time_tv.text=SimpleDateFormat("yyyy.MM.dd HH:mm").format(data.create_time)
            // The owner badge shows only when member_identity is 1. INVISIBLE still keeps its
            // space, so rows stay aligned.
            home_owner_iv.visibility= if(data.member_identity==1) View.VISIBLE else View.INVISIBLE
            rvRecycler.layoutManager = GridLayoutManager(this@GroupJoinAdapter.context, 3)
            rvRecycler.adapter = ThemeImageAdapter(this@GroupJoinAdapter.context,data.theme_image)
            // The arrow, share icon and bottom bar of the shared layout are hidden here.
            home_arrow_down_iv.visibility=View.GONE
            home_share_iv.visibility=View.GONE
            home_bottom_ll.visibility=View.GONE
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.item_circle_home
    }
}
