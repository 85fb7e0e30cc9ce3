/*
 * Holds the sign-in response; the presenter shows only context to the user.
 */
package cn.valtetor.action.ui.qccode.scan

import cn.valtetor.action.ui.main.BaseModel

data class ScanModel(
    val message: String,
    val status: String,
    val context: String
): BaseModel()
