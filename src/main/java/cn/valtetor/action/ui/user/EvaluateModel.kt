package cn.valtetor.action.ui.user

import cn.valtetor.action.ui.main.BaseModel

/**
 * getScoreCount reply: how often a user was rated satisfied / negative.
 */
data class EvaluateModel(
    val message: String,
    val status: String,
    val context: Evaluate
) : BaseModel() {

    data class Evaluate(val satisfy: Int, val negative: Int)
}
