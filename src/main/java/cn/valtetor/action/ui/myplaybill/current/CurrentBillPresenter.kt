package cn.valtetor.action.ui.myplaybill.current

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CrewRepository
import cn.valtetor.action.ui.main.IndexBill
import cn.valtetor.action.ui.main.IndexBillListResponse
import cn.valtetor.action.utils.SPUtils

class CurrentBillPresenter : BasePresentImpl<CurrentBillContract.View>(), CurrentBillContract.Presenter {

    /**
     * Defaults to 0 when no user number is stored.
     */
    private var mUserNo: Int = 0

    /**
     * Must run before either load, or requests go out with user number 0.
     */
    override fun initData() {
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO, 0)
    }

    /**
     * Loads the user's own scripts, passing the user number for both id arguments and asking for
     * page 1 with 10 items, so at most the first page is shown. Results split into completed and
     * active lists. Both loads keep their disposable in mDisposableList.
     */
    override fun getCrewList() {
        val d1 = CrewRepository.getOwnBillList(mUserNo, mUserNo, 10, 1, object : Callback<IndexBillListResponse> {

            override fun onSucceed(model: IndexBillListResponse) {
                val activeList = ArrayList<IndexBill>()
                val completeList = ArrayList<IndexBill>()
                model.context.forEach {
                    when {
                        // schedule 3 is checked first, so a completed script goes to the completed
                        // list even if it is current.
                        it.schedule == 3 -> completeList.add(it)
                        it.is_current == 1 -> {
                            // The current script goes to the front: with [A, B] already added,
                            // current C gives [C, A, B].
                            activeList.remove(it)
                            activeList.add(0, it)
                        }
                        else -> activeList.add(it)
                    }
                }
                // Active is shown before completed, each as a new fragment.
                mView?.showActive(activeList)
                mView?.showComplete(completeList)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d1)
    }

    /**
     * Same request as getCrewList, but the current script keeps the server's order instead of
     * moving to the front.
     */
    override fun refresh() {
        val d1 = CrewRepository.getOwnBillList(mUserNo, mUserNo, 10, 1, object : Callback<IndexBillListResponse> {
            override fun onSucceed(model: IndexBillListResponse) {
                val activeList = ArrayList<IndexBill>()
                val completeList = ArrayList<IndexBill>()
                model.context.forEach {
                    when {
                        it.schedule == 3 -> completeList.add(it)
                        else -> activeList.add(it)
                    }
                }
                // These update existing fragments; if the view holds none yet, the data is
                // dropped.
                mView?.refreshActive(activeList)
                mView?.refreshComplete(completeList)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d1)
    }
}
