/*
 * Binds each CooperationCrew to a card. crew_type 1 to 6 picks a type string; any other value
 * shows string_others. Null text fields print as empty; for example, type 2 with a null theme
 * gives the net-drama string followed by " | ", and shoot_cycle 30 gives "拍摄周期: 30天".
 */
package cn.valtetor.action.ui.cooperation

import cn.valtetor.action.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *  describe：
 *  我的合作 剧组列表的 adapter：剧组名、类型 | 题材、开机时间、拍摄周期、拍摄地址
 */
class CoopInfoAdapter(layoutResId: Int, data: ArrayList<CooperationCrew>) :
    BaseQuickAdapter<CooperationCrew, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: CooperationCrew?) {
        // The base adapter's parameters are nullable, so a null holder or item leaves the row
        // unbound.
        if (helper == null || item == null) return
        val type = when (item.crew_type) {
            1 -> mContext.getString(R.string.string_tv_drama)
            2 -> mContext.getString(R.string.string_net_drama)
            3 -> mContext.getString(R.string.string_cinema_movie)
            4 -> mContext.getString(R.string.string_net_movie)
            5 -> mContext.getString(R.string.string_tv_shows)
            6 -> mContext.getString(R.string.string_stage_shows)
            else -> mContext.getString(R.string.string_others)
        }
        helper.setText(R.id.coopCrewNameTv, item.crew_name ?: "")
            .setText(R.id.coopCrewTypeTv, type + " | " + (item.crew_theme ?: ""))
            .setText(R.id.coopCrewBootTimeTv, "开机时间: " + (item.boot_time ?: ""))
            .setText(R.id.coopCrewCycleTv, "拍摄周期: ${item.shoot_cycle}天")
            .setText(R.id.coopCrewAddressTv, "拍摄地址: " + (item.shoot_address ?: ""))
    }
}
