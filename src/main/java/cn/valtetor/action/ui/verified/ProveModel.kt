/*
 * Holds a video id that may be null, plus two frame strings, localFrame and ossFrame.
 */
package cn.valtetor.action.ui.verified

data class ProveModel(
        var videoId: String?,
        var localFrame: String,
        var ossFrame: String

)
