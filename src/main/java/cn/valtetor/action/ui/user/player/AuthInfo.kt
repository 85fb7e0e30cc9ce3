/*
 * Holds the playback credential and video metadata strings for one video.
 */
package cn.valtetor.action.ui.user.player

data class AuthInfo(val PlayAuth:String,val VideoMeta:String)
