/*
 * View contract for fragments that also gives presenters a fragment lifecycle provider.
 */
package cn.valtetor.action.base.mvp

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

interface BaseFragmentView : BaseView {

    fun getProvide(): LifecycleProvider<FragmentEvent>

}
