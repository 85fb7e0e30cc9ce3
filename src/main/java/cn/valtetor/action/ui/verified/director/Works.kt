/*
 * Editable work entry whose fields the adapter's text watchers overwrite in place.
 */
package cn.valtetor.action.ui.verified.director

data class Works(var title: String, var type: Int, var director: String, var actor: String)
