package cn.valtetor.action.ui.user

/**
 * EventBus message after the own profile is saved: the new avatar url and nickname.
 */
data class InfoModel(val url: String, val name: String)
