/*
 * Binds each LeadSettle entry into an item_wait_settle row showing age with a 岁 suffix, residence,
 * nickname, avatar, sex icon and salary with a ¥ prefix. Row taps go to itemListener with the
 * bound position, and avatar taps are routed through addViewClick.
 */
package cn.valtetor.action.ui.crew.signature

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.crew.settle.LeadSettle
import cn.valtetor.action.utils.GlideLoader

class DirectorSignatureAdapter(val context : Context) : BaseAdapterWrapper<LeadSettle>() {
    override fun getItemLayout() = R.layout.item_wait_settle

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val view = holder!!.itemView
        val tvSalary: TextView = view.findViewById(R.id.tvSalary)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvAge: TextView = view.findViewById(R.id.tvAge)
        val tvLocation: TextView = view.findViewById(R.id.tvLocation)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val ivSex: ImageView = view.findViewById(R.id.ivSex)

        val data = mDataList[position]
        tvAge.text = "${data.age}岁"
        tvLocation.text = data.live_place
        tvName.text = data.nickname
        // ivSex is selected when sex is 0, so the selector state decides which icon shows.
        ivSex.isSelected = data.sex == 0
        // A null photo_url is passed as an empty string.
        GlideLoader.loadAvatar(context, ivIcon, data.photo_url ?: "")
        tvSalary.text = "¥" + data.salary
        view.setOnClickListener {
            itemListener?.itemClick(position)
        }
        addViewClick(position, ivIcon)

    }

}
