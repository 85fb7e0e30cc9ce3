/*
 * Binds each ThemeModel row. The theme text goes through highlight, with a null text shown as an
 * empty string; author and circle title are set as they are. The keyword is fixed at construction,
 * like in GroupAdapter.
 */
package cn.valtetor.action.ui.circle.search

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper

/**
 * Themes found by a search: the text with the keyword highlighted, its author and circle.
 */
class ThemeAdapter(private val keyWord: String) : BaseAdapterWrapper<ThemeModel>() {

    override fun getItemLayout(): Int = R.layout.item_search_theme

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        val itemView = holder!!.itemView
        itemView.findViewById<TextView>(R.id.tvThemeText).text = highlight(data.theme_txt ?: "", keyWord)
        itemView.findViewById<TextView>(R.id.tvThemeAuthor).text = data.nickname
        itemView.findViewById<TextView>(R.id.tvThemeGroup).text = data.group_title
    }
}
