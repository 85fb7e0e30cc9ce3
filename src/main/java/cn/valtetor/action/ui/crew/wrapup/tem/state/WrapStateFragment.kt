/*
 * Shows one wrap-state page with a total count, a current count and a list of actors. initView
 * reads everything from the fragment arguments, builds the adapter and starts the presenter.
 * showMsg then fills in the current count and the list. Pull-to-refresh does not reload the page
 * itself but asks the host activity through OnDataChangeListener, and refresh runs the presenter's
 * init again with the same arguments.
 */
package cn.valtetor.action.ui.crew.wrapup.tem.state

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

// The support Fragment of this build has no requireView(); this gives the view or fails the same way.
private fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View")

class WrapStateFragment : BaseMvpFragment<WrapStateContract.View, WrapStatePresenter>(),
    WrapStateContract.View {

    private lateinit var mAdapter: WrapStateAdapter

    override fun getLayout(): Int = R.layout.fragment_wrap_state

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The total gets a leading slash so that it reads after the current count set in showMsg.
        requireView().findViewById<TextView>(R.id.wrap_all_number_tv).text =
            "/${arguments!!.getInt(IntentKey.ALL_NUM)}"

        requireView().findViewById<RecyclerView>(R.id.wrap_recycler_rv)
            .layoutManager = LinearLayoutManager(activity)

        // The adapter must exist before the presenter starts, because showMsg calls refreshData on
        // it.
        mAdapter = WrapStateAdapter(
            activity!!, arguments!!.getInt(IntentKey.WRAP_STATE)
        )

        requireView().findViewById<RecyclerView>(R.id.wrap_recycler_rv).adapter = mAdapter

        // The USER_NO argument is passed in as the presenter's leadNo parameter.
        mPresenter?.init(
            arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID).toString(),
            arguments!!.getInt(IntentKey.USER_NO),
            arguments!!.getInt(IntentKey.WRAP_STATE)
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.srlRefresh).setOnRefreshListener {
            mDataChangeListener?.onDataFresh()
            // The spinner is switched off at once, without waiting for the host to finish
            // reloading.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlRefresh).isRefreshing = false
        }
    }

    override fun showMsg(model: List<ActorListByStatus>) {
        requireView().findViewById<TextView>(R.id.wrap_current_number_tv).text =
            "${model.size}"
        mAdapter.refreshData(model)
    }

    override fun getLifecycleProvide(): LifecycleProvider<FragmentEvent> {
        return this
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnDataChangeListener, or this cast throws
        // ClassCastException.
        mDataChangeListener = context as OnDataChangeListener
    }

    private var mDataChangeListener: OnDataChangeListener? = null

    interface OnDataChangeListener {
        fun onDataFresh()
    }

    // Makes the same call as initView, so the presenter restarts with unchanged arguments.
    fun refresh() {
        mPresenter?.init(
            arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID).toString(),
            arguments!!.getInt(IntentKey.USER_NO),
            arguments!!.getInt(IntentKey.WRAP_STATE)
        )
    }

}
