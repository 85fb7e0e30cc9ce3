/*
 * Response model whose context carries a CircleCard along with message and status strings.
 */
package cn.valtetor.action.ui.circle.home

import cn.valtetor.action.ui.main.BaseModel

data class CircleCardModel(
        val message: String,
        val status: String,
        val context: CircleCard
) : BaseModel()
