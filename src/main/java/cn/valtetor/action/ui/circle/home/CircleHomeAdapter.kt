/*
 * Binds one post of a circle's feed into a row, filling in the poster's avatar, name and time, the
 * post text, the like line, the first few comments and a three-column photo grid. Each bind builds
 * fresh comment and photo adapters for that row's nested lists and stores them in the two fields,
 * so the fields only ever point at the most recently bound row. Tapping a photo opens
 * ImageViewerActivity with the post's image list and the tapped index. The whole row and several
 * of its icons are wired back to the listeners kept by BaseAdapterWrapper.
 */
package cn.valtetor.action.ui.circle.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.user.edit.ActorImageAdapter
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import cn.valtetor.action.utils.GlideLoader

import java.text.SimpleDateFormat

/**
 * 圈子首页动态列表适配器
 */
class CircleHomeAdapter(val context: Context, private val isOwner: Boolean) : BaseAdapterWrapper<ThemeInfo>() {
    /**
     * Replaced on every bind that has comments, so it holds the comment adapter of the last such
     * row, not of any fixed row.
     */
    private lateinit var mAdapter: CommentAdapter
    private lateinit var mPhotoAdapter: ActorImageAdapter

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        // Throws if the holder is null.
        val view = holder!!.itemView
        val home_headpic_iv = view.findViewById<ImageView>(R.id.home_headpic_iv)
        val home_content_tv = view.findViewById<TextView>(R.id.home_content_tv)
        val home_zan_tv = view.findViewById<TextView>(R.id.home_zan_tv)
        val home_zan_ll = view.findViewById<LinearLayout>(R.id.home_zan_ll)
        val home_arrow_down_iv = view.findViewById<ImageView>(R.id.home_arrow_down_iv)
        val home_zan_iv = view.findViewById<ImageView>(R.id.home_zan_iv)
        val home_top_iv = view.findViewById<ImageView>(R.id.home_top_iv)
        val home_user_name_tv = view.findViewById<TextView>(R.id.home_user_name_tv)
        val home_time_tv = view.findViewById<TextView>(R.id.home_time_tv)
        val home_owner_iv = view.findViewById<ImageView>(R.id.home_owner_iv)
        val home_share_iv = view.findViewById<ImageView>(R.id.home_share_iv)
        val home_notice_iv = view.findViewById<ImageView>(R.id.home_notice_iv)
        val home_fore_show_iv = view.findViewById<ImageView>(R.id.home_fore_show_iv)
        val rvRecycler = view.findViewById<RecyclerView>(R.id.rvRecycler)
        val rlvComment = view.findViewById<RecyclerView>(R.id.rlvComment)

        GlideLoader.loadAvatar(context, home_headpic_iv, data.photo_url ?: "")
        home_content_tv.text = data.theme_txt
        home_user_name_tv.text = data.nickname
        // Year.month.day and 24-hour time. A new formatter is made on each bind.
        home_time_tv.text = SimpleDateFormat("yyyy.MM.dd HH:mm").format(data.create_time)
        // A member_identity of 1 both shows this icon and, below, switches the name to the circle
        // colour. Any other value hides it and uses the plain text colour.
        home_owner_iv.visibility = if (data.member_identity == 1) View.VISIBLE else View.GONE
        home_top_iv.visibility = if (data.is_top == 1) View.VISIBLE else View.GONE
        home_zan_iv.isSelected = data.is_like == 1
        if (data.member_identity == 1) {
            home_user_name_tv.setTextColor(ContextCompat.getColor(this.context, R.color.base_circle))
        } else {
            home_user_name_tv.setTextColor(ContextCompat.getColor(this.context, R.color.color_333333))
        }
        // The like line is shown only when the post has at least one like, and is hidden otherwise
        // so a reused row drops the old text.
        if (data.likeList.size != 0 && data.likeList.isNotEmpty()) {
            home_zan_ll.visibility = View.VISIBLE
            val builder = StringBuffer()
            val cont = data.likeList.size
            var num = cont
            // 最多显示 8 个点赞人的昵称
            if (num > 7) {
                num = 7 + 1
            }
            for (i in 0 until num) {
                if (i != 0) {
                    builder.append(" . ")
                }
                builder.append(data.likeList[i].nickname)
                if (i == 7) {
                    builder.append("等" + cont + "人觉得赞")
                }
            }
            home_zan_tv.text = builder.toString()
        } else {
            home_zan_ll.visibility = View.GONE
        }

        // Type 4 posts get the notice icon, and, for viewers who are not the owner, the apply
        // icon, selected when is_apply is 1.
        if (data.theme_type == 4) {
            home_notice_iv.visibility = View.VISIBLE
            if (!isOwner) {
                home_fore_show_iv.visibility = View.VISIBLE
                home_fore_show_iv.isSelected = data.is_apply == 1
            }
        } else {
            home_notice_iv.visibility = View.GONE
            home_fore_show_iv.visibility = View.GONE
        }

        if (data.commentList.size != 0 && data.commentList.isNotEmpty()) {
            // A new layout manager and adapter are set for each bound row, since the nested list
            // belongs to this row's views.
            rlvComment.layoutManager = LinearLayoutManager(this.context)
            mAdapter = CommentAdapter(context)
            rlvComment.adapter = mAdapter
            // 最多显示前 3 条评论
            if (data.commentList.size > 2) {
                val l = ArrayList<CommentList>()
                l.addAll(data.commentList.subList(0, 3))
                mAdapter.refreshData(l)
            } else {
                mAdapter.refreshData(data.commentList)
            }
        } else {
            // Clears the adapter so a reused row shows none of the previous post's comments.
            rlvComment.adapter = null
        }

        rvRecycler.layoutManager = GridLayoutManager(this.context, 3)
        mPhotoAdapter = ActorImageAdapter(this.context)
        rvRecycler.adapter = mPhotoAdapter
        mPhotoAdapter.refreshData(data.theme_image)
        // Here position is the tapped photo's index in theme_image, which shadows the row
        // position.
        mPhotoAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val b = Bundle()
                val imageList = ArrayList<String>()
                // The images are copied into an ArrayList because putStringArrayList needs one.
                imageList.addAll(data.theme_image)
                b.putStringArrayList(IntentKey.CREW_IMAGE, imageList)
                b.putInt(IntentKey.IMAGE_POSITION, position)
                val intentDetail = Intent(this@CircleHomeAdapter.context, ImageViewerActivity::class.java)
                intentDetail.putExtras(b)
                this@CircleHomeAdapter.context.startActivity(intentDetail)
            }
        })

        addViewClick(position, home_arrow_down_iv)
        addViewClick(position, home_share_iv)
        addViewClick(position, home_headpic_iv)
        addViewClick(position, home_zan_iv)
        addViewClick(position, home_fore_show_iv)

        // Nothing happens on a row tap if no item listener has been set.
        view.setOnClickListener { itemListener?.itemClick(position) }
    }

    override fun getItemLayout(): Int = R.layout.item_circle_home
}
