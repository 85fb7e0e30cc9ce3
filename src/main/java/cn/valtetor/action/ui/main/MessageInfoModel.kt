/*
 * Pairs message and status strings with a list of MessageModel entries.
 */
package cn.valtetor.action.ui.main

data class MessageInfoModel(val message: String, val status: String, val context: ArrayList<MessageModel>): BaseModel()
