/*
 * Contract presenters rely on: a Context and a way to show a message.
 */
package cn.valtetor.action.base.mvp

import android.content.Context

interface BaseView {

    fun findContext(): Context

    fun showTip(msg: String)

}
