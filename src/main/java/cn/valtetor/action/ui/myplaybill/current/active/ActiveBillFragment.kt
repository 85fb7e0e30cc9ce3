/*
 * Shows a list of IndexBill rows under a header and lets the user mark a row as current, open it,
 * or confirm it complete through a dialog. Rows come from the fragment arguments in initView, and
 * setData replaces them later; in both places mCurrentId tracks the crew_id flagged as current.
 * Taps go to ActiveBillPresenter, whose success callbacks come back as setCurrentItem or
 * refreshData and are forwarded to the OnCurrentChangeListener set by the host. initView reads
 * arguments with !!, so the fragment must be created with IS_ACTIVIE and CREW_LIST set.
 */
package cn.valtetor.action.ui.myplaybill.current.active

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.ui.myplaybill.edit.BillEditActivity
import cn.valtetor.action.utils.DpUtils
import cn.valtetor.action.widget.WarningDialog
import kotlinx.android.synthetic.main.layout_list.*

class ActiveBillFragment : BaseMvpFragment<ActiveBillContract.View, ActiveBillPresenter>(), ActiveBillContract.View {
    private lateinit var mAdapter: CurrentBillAdapter
    private var mChangeListener: OnCurrentChangeListener? = null

    // A value of 1 selects the active mode and any other value the history mode. The mode picks
    // the header text, the adapter flag and which screen a row tap opens.
    var isActive = 0

    // An empty string means no row is current. New ids are compared against this value to decide
    // the flag passed to onChange.
    private var mCurrentId = ""
    private var mWarningDialog: WarningDialog? = null

    override fun getLayout(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        // The list reports that it cannot scroll vertically, so it does not scroll by itself.
        rvList.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        isActive = arguments!!.getInt(IntentKey.IS_ACTIVIE, 0)
        mAdapter = CurrentBillAdapter(activity!!, isActive == 1)
        rvList.adapter = mAdapter

        val headerView = TextView(activity)
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(DpUtils.dip2px(activity, 15f), DpUtils.dip2px(activity, 15f), 0, 0)
        headerView.layoutParams = lp
        headerView.text = if (isActive == 1) "我的剧目" else "历史剧目"
        headerView.setTextColor(ContextCompat.getColor(activity!!, R.color.text_primary))
        mAdapter.addHead(headerView)

        // 获取当前设置的剧目id，
        val dataList = arguments!!.getSerializable(IntentKey.CREW_LIST) as List<IndexBill>
        // If several rows have is_current == 1, the last one in list order is kept.
        dataList.filter { it.is_current == 1 }.forEach {
            mCurrentId = it.crew_id
        }

        mAdapter.addData(dataList)

        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.myBillDelLL -> {
                        showDialog(position)
                    }
                    R.id.myBillIsCurrCb, R.id.tvCurrentBill -> {
                        // 如果不是当前剧目，就设置为当前剧目
                        if ((mAdapter.getDataInPosition(position) as IndexBill).is_current != 1) {
                            mPresenter?.setCurrent((mAdapter.getDataInPosition(position) as IndexBill).crew_id, position)
                        }
                    }
                }
            }
        })

        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val b = Bundle()
                b.putString(IntentKey.CREW_ID, (mAdapter.getDataInPosition(position) as IndexBill).crew_id)
                b.putInt(IntentKey.IS_MY, 1)
                // Active mode opens BillEditActivity and history mode opens FilmDetailActivity.
                // Both receive the crew id and IS_MY set to 1.
                goNext(if (isActive == 1) BillEditActivity::class.java else FilmDetailActivity::class.java, b)
            }
        })

    }

    private fun showDialog(position: Int) {
        // crewId and userNo are captured now, so the confirm button acts on the row as it was when
        // the dialog opened. The user number comes from the row's user_no, not from the
        // presenter's mUserNo.
        val data = mAdapter.getDataInPosition(position) as IndexBill
        val crewId = data.crew_id
        val userNo = data.user_no
        mWarningDialog = WarningDialog.build {
            setContext(activity)
            setTitle("确认该剧目已杀青完成？")
            setPositive("确认")
            setNegative("取消")
            setPositiveListener(View.OnClickListener {
                mPresenter?.setComplete(crewId, userNo)
                mWarningDialog!!.dismiss()
            })
        }
        mWarningDialog?.show()
    }

    override fun deleteItem(position: Int) {
        mAdapter.removeAt(position)
    }

    // Runs only after the server accepts the change. mCurrentId is left as it was, so the flag
    // compares against the id from the last load. The id is read before setCurrent moves the row
    // to the top.
    override fun setCurrentItem(position: Int) {
        val crewId = (mAdapter.getDataInPosition(position) as IndexBill).crew_id
        mAdapter.setCurrent(position)
        mChangeListener?.onChange(crewId != mCurrentId)
    }

    // Called after a complete request succeeds. The host is asked to reload instead of the row
    // being changed locally.
    override fun refreshData() {
        mChangeListener?.refreshData(true)
    }

    /**
     * 设置当前选中剧目发生变化的回调
     */
    fun setOnCurrentChangeListener(listener: OnCurrentChangeListener) {
        mChangeListener = listener
    }

    /**
     * 当前剧目发生变化
     */
    interface OnCurrentChangeListener {
        fun onChange(isChange: Boolean)
        fun refreshData(isRefresh: Boolean)
    }

    // Replaces the rows and reports whether the current crew changed. For example, if mCurrentId
    // is "a" and the new list flags "b", this calls onChange(true) and stores "b". A list with no
    // flagged row calls onChange(true) only if an id was stored, then clears it.
    fun setData(list: List<IndexBill>) {
        mAdapter.refreshData(list)
        // 是否发生变化
        val newId = list.filter { it.is_current == 1 }.toList()
        if (newId.isEmpty()) {
            mChangeListener?.onChange(mCurrentId != "")
            mCurrentId = ""
        } else {
            var current = ""
            newId.forEach {
                current = it.crew_id
            }
            mChangeListener?.onChange(current != mCurrentId)
            mCurrentId = current
        }
    }
}
