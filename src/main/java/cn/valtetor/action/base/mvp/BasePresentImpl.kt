/*
 * Shared presenter state: a view reference set on attach, a service taken from RetrofitClient, and
 * a list of disposables. attachView calls initData right after storing the view. detachView
 * disposes every still-active entry before clearing the view.
 */
package cn.valtetor.action.base.mvp

import cn.valtetor.action.http.retrofit.RetrofitClient

import io.reactivex.disposables.Disposable

open class BasePresentImpl<V : BaseView> : BasePresenter<V> {

    @get:JvmName("mView")
    protected var mView: V? = null
    protected val mApiService = RetrofitClient.getApiService()
    protected val mDisposableList = ArrayList<Disposable>()

    /** The view, for presenters that read it in the getter form. */
    protected fun getMView(): V? = mView

    open fun initData() {}

    override fun attachView(mView: V) {
        this.mView = mView
        initData()
    }

    override fun detachView() {
        mDisposableList.filter { !it.isDisposed }.forEach { it.dispose() }
        mView = null
    }

}
