/*
 * Contract for presenters that bind to and release a view of type V.
 */
package cn.valtetor.action.base.mvp

interface BasePresenter<in V : BaseView> {

    fun attachView(mView: V)

    fun detachView()

}
