/*
 * Holds a circle's agent level list alongside its identity list.
 */
package cn.valtetor.action.ui.circle.more

data class CircleInfo(
    val agentLevelList: ArrayList<LevelModel>,
    val identity: ArrayList<SignalModel>
)
