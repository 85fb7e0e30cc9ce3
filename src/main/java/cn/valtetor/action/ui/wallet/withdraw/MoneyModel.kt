package cn.valtetor.action.ui.wallet.withdraw

import cn.valtetor.action.ui.main.BaseModel

/**
 * 提现
 */
data class MoneyModel(val message: String, val status: String, val context: Any?): BaseModel()
