/*
 * Binds each GroupModel row of the search results. If the image path is in
 * BackgroundHelp.sPathList, it is mapped with replaceRes and loaded directly; any other path goes
 * through the compressed loader with 100. The keyword is fixed when the adapter is built, so a new
 * search needs a new adapter for the highlight to follow.
 */
package cn.valtetor.action.ui.circle.search

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.utils.BackgroundHelp
import cn.valtetor.action.utils.GlideLoader

/**
 * Circles found by a search: image, title with the keyword highlighted, intro, member count.
 */
class GroupAdapter(private val context: Context, private val keyWord: String) : BaseAdapterWrapper<GroupModel>() {

    override fun getItemLayout(): Int = R.layout.item_search_group

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        val itemView = holder!!.itemView
        val ivImage = itemView.findViewById<ImageView>(R.id.ivGroupImage)
        val image = data.group_image
        if (image != null) {
            if (BackgroundHelp.sPathList().contains(image)) {
                GlideLoader.load(context, ivImage, BackgroundHelp.replaceRes(image))
            } else {
                GlideLoader.loadCompress(context, ivImage, image, 100)
            }
        } else {
            // Clears the image so a recycled row doesn't keep the previous circle's picture.
            ivImage.setImageDrawable(null)
        }
        itemView.findViewById<TextView>(R.id.tvGroupTitle).text = highlight(data.group_title ?: "", keyWord)
        itemView.findViewById<TextView>(R.id.tvGroupAbout).text = data.group_about
        // For example, user_count 12 and theme_count 3 give "12人 · 3主题".
        itemView.findViewById<TextView>(R.id.tvGroupCount).text = "${data.user_count}人 · ${data.theme_count}主题"
    }
}
