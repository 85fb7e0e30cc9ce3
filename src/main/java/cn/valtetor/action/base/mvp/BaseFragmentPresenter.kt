/*
 * Presenter base for fragments that stores the view's lifecycle provider on attach; initData runs
 * before mLifeCycle is set.
 */
package cn.valtetor.action.base.mvp

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

open class BaseFragmentPresenter<V : BaseFragmentView> : BasePresentImpl<V>() {

    protected lateinit var mLifeCycle: LifecycleProvider<FragmentEvent>

    override fun attachView(mView: V) {
        super.attachView(mView)
        mLifeCycle = mView.getProvide()
    }

}
