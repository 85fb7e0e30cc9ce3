/*
 * Binds Work entries into rows showing the work name and its performer. The performer is prefixed
 * with the "主演: " label. Rows have no click or delete handling.
 */
package cn.valtetor.action.ui.user.edit.director

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.main.Work

class DirectorInfoAdapter : BaseAdapterWrapper<Work>() {
    override fun getItemLayout(): Int = R.layout.item_director_info

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        val itemView = holder!!.itemView
        val tvFilmName = itemView.findViewById<TextView>(R.id.tvFilmName)
        val tvActor = itemView.findViewById<TextView>(R.id.tvActor)

        tvFilmName.text = data.workName
        tvActor.text = "主演: ${data.performer}"
    }
}
