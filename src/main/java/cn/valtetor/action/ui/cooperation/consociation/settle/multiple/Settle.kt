/*
 * Holds the settlement rows, a leader count and user numbers.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

data class Settle(
    val result:ArrayList<GoSettle>,
    //队长人数
    val lead_num:Int,
    val user_nos:String
)
