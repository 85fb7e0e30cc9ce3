/*
 * Fragment that shows a casting director's current crew and film history. initView sets up the
 * works list and its adapter, then calls the presenter's init. The presenter's result comes back
 * through showCurrentBill or hideCurrentBill, which toggle the crew section. getProvide returns
 * the fragment itself so the presenter can end its request on fragment events.
 */
package cn.valtetor.action.ui.user.edit.director

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.ui.main.Work
import cn.valtetor.action.utils.GlideLoader

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

import kotlinx.android.synthetic.main.fragment_director_info.*

class DirectorInfoFragment : BaseMvpFragment<DirectorInfoContract.View, DirectorInfoPresenter>(), DirectorInfoContract.View {
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun showCurrentBill(model: IndexBill) {
        llCrewInfo.visibility = View.VISIBLE
        // A null crew_image is replaced with an empty string before loading.
        GlideLoader.load(activity, ivCover, model.crew_image ?: "")
        tvName.text = model.crew_name
        // crew_type is treated as 1-based: type 1 reads sBillTypeList[0]. A value outside 1..size
        // throws IndexOutOfBoundsException.
        tvType.text = "${CommonList.sBillTypeList[model.crew_type - 1]} | ${model.crew_theme}"
        tvTime.text = "${model.boot_time}开机"
    }

    fun addData(model: List<Work>) {
        // An empty list hides the history section, but it is still passed to the adapter.
        llFilmHistory.visibility = if (model.isEmpty()) View.GONE else View.VISIBLE
        mAdapter.addData(model)
    }

    override fun getProvide(): LifecycleProvider<FragmentEvent> = this

    override fun hideCurrentBill() {
        llCrewInfo.visibility = View.GONE
    }

    // lateinit: calling addData before initView has run throws
    // UninitializedPropertyAccessException.
    private lateinit var mAdapter: DirectorInfoAdapter
    override fun getLayout(): Int = R.layout.fragment_director_info

    override fun initView() {

        rvRecyclerWorks.layoutManager = LinearLayoutManager(activity)

        mAdapter = DirectorInfoAdapter()
        rvRecyclerWorks.adapter = mAdapter

        // init runs last, once the list and adapter exist. If mPresenter is null, nothing is
        // loaded.
        mPresenter?.init()
    }

}
