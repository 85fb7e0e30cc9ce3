package cn.valtetor.action.ui.circle

import cn.valtetor.action.ui.circle.home.ThemeRefreshModel

/**
 * The "circles changed" event posted on the EventBus (create, edit, settings screens) and received
 * by the circle lists: the same event as home.ThemeRefreshModel.
 */
typealias FreshModel = ThemeRefreshModel
