/*
 * Feeds each fragment lifecycle callback into a BehaviorSubject, which lifecycle(), bindUntilEvent
 * and bindToLifecycle expose so presenter streams can end at a chosen event. Start events are
 * pushed after the super call and end events before it, so a stream bound to an end event stops
 * before the fragment does its own teardown. onViewCreated emits CREATE_VIEW before calling super,
 * which runs initPresenter and then initView, so the presenter is attached by the time initView
 * runs.
 */
package cn.valtetor.action.base.mvp

import android.content.Context
import android.os.Bundle
import android.support.annotation.CheckResult
import android.view.View

import cn.valtetor.action.base.BaseFragment

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Fragment that owns a presenter (made and attached before initView, detached on destroy) and
 * publishes its own lifecycle events for RxLifecycle.
 */
abstract class BaseMvpFragment<V : BaseView, T : BasePresentImpl<V>> : BaseFragment(), BaseView, LifecycleProvider<FragmentEvent> {

    /**
     * A BehaviorSubject replays the latest event to late subscribers, and bindToLifecycle uses
     * that event to pick the matching end event: a subscription made at RESUME ends at PAUSE.
     */
    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()
    var mPresenter: T? = null

    override fun initPresenter() {
        // A view made again (pager) gets a fresh presenter; the old one lets go of its streams.
        mPresenter?.detachView()
        // getInstance reads the presenter class from the generic superclass, so a fragment
        // extending BaseMvpFragment<V, MyPresenter> gets a new MyPresenter(). It throws
        // IllegalStateException if no such type argument is found.
        mPresenter = getInstance(this)
        // Unchecked cast: the subclass must itself implement V.
        @Suppress("UNCHECKED_CAST")
        mPresenter?.attachView(this as V)
    }

    /**
     * The lifecycle presenters bind their streams to (BaseFragmentView).
     */
    open fun getProvide(): LifecycleProvider<FragmentEvent> = this

    override fun findContext(): Context = activity ?: requireContext()

    override fun showTip(msg: String) {
        showToast(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
        // Detached only after DESTROY is emitted and super runs, so streams bound to DESTROY have
        // already ended.
        mPresenter?.detachView()
    }

    @CheckResult
    override fun lifecycle(): Observable<FragmentEvent> = lifecycleSubject.hide()

    @CheckResult
    override fun <R : Any?> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<R> =
        RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    @CheckResult
    override fun <R : Any?> bindToLifecycle(): LifecycleTransformer<R> = RxLifecycleAndroid.bindFragment(lifecycleSubject)
}
