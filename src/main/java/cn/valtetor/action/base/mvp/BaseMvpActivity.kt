/*
 * Base MVP activity that builds its presenter through getInstance, attaches itself as the view,
 * and serves as an RxLifecycle provider. Each lifecycle callback pushes the matching event into a
 * BehaviorSubject. Create, start and resume are emitted after the super call, while pause, stop
 * and destroy are emitted before it, so streams bound to those events end before the super call
 * runs. The presenter is detached after super.onDestroy.
 */
package cn.valtetor.action.base.mvp

import android.content.Context
import android.os.Bundle
import android.support.annotation.CheckResult

import cn.valtetor.action.base.BaseToolbarActivity

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

abstract class BaseMvpActivity<V : BaseView, T : BasePresentImpl<V>> : BaseToolbarActivity(), BaseView, LifecycleProvider<ActivityEvent> {

    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a transformer made
     * mid-life starts from the current state.
     */
    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()
    var mPresenter: T? = null

    override fun initPresenter() {
        mPresenter = getInstance(this)
        // V is erased, so this cast is not checked here; the subclass must itself implement V.
        mPresenter?.attachView(this as V)
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
        // Detaching disposes the presenter's tracked subscriptions and drops its view reference.
        mPresenter?.detachView()
    }

    override fun findContext(): Context {
        return this
    }

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun showTip(msg: String) {
        showToast(msg)
    }

    override fun needToolbar(): Boolean = false

    @CheckResult
    override fun lifecycle(): Observable<ActivityEvent> {
        // hide exposes the events without letting callers emit their own.
        return lifecycleSubject.hide()
    }

    @CheckResult
    override fun <T : Any?> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    @CheckResult
    override fun <T : Any?> bindToLifecycle(): LifecycleTransformer<T> {
        // Ends the stream at the opposite event, e.g. a stream subscribed during RESUME ends at
        // PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

}
