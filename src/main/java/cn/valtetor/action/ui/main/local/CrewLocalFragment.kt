/*
 * Shows one crew list inside a host that must implement both OnRefreshListener and
 * OnEmptyListener. The host calls showData with a place and a type, which stores the type and asks
 * the presenter to load. Later refresh calls reload the same type for a new place. The presenter
 * answers through showCrewList, showCrewTop or showTip, and each answer ends the host's refresh,
 * while showCrewTop reports whether the list is empty. Place names pass through replaceLocation
 * before they reach the presenter.
 */
package cn.valtetor.action.ui.main.local

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.utils.SPUtils

import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_crew_list.*

class CrewLocalFragment : BaseMvpFragment<CrewLocalContract.View, CrewLocalPresenter>(), CrewLocalContract.View, View.OnClickListener {
    private lateinit var mAdapter: CrewAdapter
    private var mType = 0
    private var isHide = false
    private var num = 0
    private var mListener: OnRefreshListener? = null
    private var mEmptyListener: OnEmptyListener? = null

    var sp: SPUtils? = null
    var userType = 0

    override fun getLayout(): Int {
        return R.layout.fragment_crew_list
    }

    override fun initView() {
        Logger.i("crew init ")
        // activity must be attached here, because the adapter keeps it as its Context for string
        // lookups and image loading.
        mAdapter = CrewAdapter(activity!!)
        val linearLayoutManager = object :
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            // Returning false stops this RecyclerView from scrolling vertically by itself.
            override fun canScrollVertically(): Boolean = false
        }

        rvCrewList.layoutManager = linearLayoutManager
        rvCrewList.adapter = mAdapter
        sp = SPUtils.getInstance(activity!!, C.USERINFO_SP)
        // The stored user type is read once, when the view is built.
        userType = sp!!.getInt(C.SP_USER_TYPE)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }


    private fun initCrewTop() {
        Logger.i("crew local type: $mType")

        when (mType) {
            0//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
            -> {
            }
            1//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
            -> {

            }
            2//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
            -> {

            }
            3//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
            -> {

            }
        }

    }

    // A refused or failed load ends the pull-to-refresh as a shown list does.
    override fun showTip(msg: String) {
        mListener?.refreshSucceed()
        super.showTip(msg)
    }

    override fun showCrewList(list: MutableList<IndexBill>) {
        mListener?.refreshSucceed()
        mAdapter.refreshData(list)
        // The click listener is registered again each time a list is delivered. A tap opens the
        // detail screen with the tapped row's is_my and crew_id.
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                goNext(FilmDetailActivity::class.java, Bundle().apply {
                    putInt(
                        IntentKey.IS_MY,
                        (mAdapter.getDataInPosition(position) as IndexBill).is_my
                    )
                    putString(
                        IntentKey.CREW_ID,
                        (mAdapter.getDataInPosition(position) as IndexBill).crew_id
                    )
                })
            }
        })
    }

    override fun showCrewTop(isShow: Boolean) {
        // Converts isShow into an empty flag. For example, an empty type-1 list arrives as isShow
        // false, so isLocalEmpty(true) is called. Type 0 goes to isPublishEmpty, types 1 and 2 go
        // to isLocalEmpty, and any other type notifies nothing.
        when (mType) {
            0//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
            -> mEmptyListener?.isPublishEmpty(!isShow)
            1//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
            -> mEmptyListener?.isLocalEmpty(!isShow)
            2//type 0-发布的剧组 1-全国剧组 2-同城剧组 3-曾经报名的剧组
            -> mEmptyListener?.isLocalEmpty(!isShow)
        }

    }

    fun refresh(place: String) {
        // Loads the type set by the last showData, because the presenter reuses its stored type.
        mPresenter?.getCrewList(replaceLocation(place))
    }

    fun getSize(): Int {
        return mAdapter.size
    }


    // Must be called before refresh so that the presenter knows which list type to load.
    fun showData(space: String, type: Int) {
        mType = type
        initCrewTop()
        val place = replaceLocation(space)
        mPresenter?.init(place, mType)
    }

    fun getCurrentCrewId(): String {
        // Reads the first row, so the list must not be empty.
        return mAdapter.getDataInPosition(0).crew_id
    }

    fun getCurrentData(): MutableList<IndexBill> {
        return mAdapter.data
    }

    // Drops a trailing "市" from the place name
    private fun replaceLocation(place: String): String {
        var mPlace = place
        // For example, "深圳市" becomes "深圳". "市中心" is unchanged because its last 市 is not the final
        // character, and an empty place is returned as it is.
        if (mPlace.isNotEmpty() && mPlace.lastIndexOf("市") + 1 == mPlace.length)
            mPlace = mPlace.removeRange(mPlace.lastIndexOf("市"), mPlace.lastIndexOf("市") + 1)
        return mPlace
    }

    interface OnRefreshListener {
        fun refreshSucceed()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both casts throw ClassCastException unless the host implements both interfaces.
        mListener = context as OnRefreshListener
        mEmptyListener = context as OnEmptyListener
        Logger.i("onCrewAttach")
    }

    interface OnEmptyListener {
        fun isPublishEmpty(isEmpty: Boolean)
        fun isLocalEmpty(isEmpty: Boolean)
        fun isAboutMeEmpty(isEmpty: Boolean)
    }
}
