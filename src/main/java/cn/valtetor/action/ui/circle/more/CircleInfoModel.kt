/*
 * Carries one CircleInfo in context, with message and status strings.
 */
package cn.valtetor.action.ui.circle.more

import cn.valtetor.action.ui.main.BaseModel

data class CircleInfoModel (
    val context: CircleInfo,
    val message: String,
    val status: String
) : BaseModel()
