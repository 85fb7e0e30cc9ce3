/*
 * Wraps a server reply: its status, a message, and the AuthInfo payload inside context.
 */
package cn.valtetor.action.ui.user.player

data class AuthInfoModel(val message:String,val status:String,val context: AuthInfo)
