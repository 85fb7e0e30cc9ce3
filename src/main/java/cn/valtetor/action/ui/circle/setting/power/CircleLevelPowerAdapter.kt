/*
 * Shows one row per agent level, with the level name and a switch that is on only when is_theme
 * equals 1. A tap on the switch is passed to addViewClick with the row position, so the hosting
 * screen decides what happens next.
 */
package cn.valtetor.action.ui.circle.setting.power

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.ui.circle.more.LevelModel
import com.kyleduo.switchbutton.SwitchButton

class CircleLevelPowerAdapter(private val context: Context) : BaseAdapterWrapper<LevelModel>() {
    override fun getItemLayout(): Int {
        return R.layout.item_circle_level_power
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        val tvLevelName = itemView.findViewById<TextView>(R.id.tvLevelName)
        val sbSettingLevel = itemView.findViewById<SwitchButton>(R.id.sbSettingLevel)

        // The stored items are LevelModel, so the cast holds as long as only level lists are
        // passed in.
        val data = mDataList[position] as LevelModel
        tvLevelName.text = data.agent_level_name
        sbSettingLevel.isChecked = data.is_theme == 1
        setCheck(sbSettingLevel)

        addViewClick(position, sbSettingLevel)
    }

    private fun setCheck(sbSwitchButton: SwitchButton) {
        // This reads the current state, so it must run after isChecked is set. On uses base_color,
        // off uses background_item.
        sbSwitchButton.setBackColorRes(if (sbSwitchButton.isChecked) R.color.base_color else R.color.background_item)
    }


}
