/*
 * Loads a requirement's leader applications and sends accept or reject decisions back through
 * RecruitRepository. getApplyList stores the requirement id and the returned rows. confirmApply
 * and refuseApply look up the application id by row position, send status 1 or 3 together with the
 * user number read in initData, and reload the list when the request succeeds. Each request's
 * disposable is kept in mDisposableList.
 */
package cn.valtetor.action.ui.crew.recruit.leader.apply

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.ui.cooperation.CooperationLeaderModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

/**
 *Desc:    总导团队报名列表
 *
 **/
class DirectorRecruitApplyPresenter : BasePresentImpl<DirectorRecruitApplyContract.View>(), DirectorRecruitApplyContract.Presenter {
    /**
     * This stays 0 until initData reads it from preferences, and that value is what the status
     * updates send.
     */
    private var mUserNo: Int = 0
    private lateinit var mRequireId: String
    /**
     * This list is replaced on every successful fetch. Row positions from the view index into it.
     */
    private var mDataList = arrayListOf<CooperationLeader>()

    override fun initData() {
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        mUserNo = sp!!.getInt(C.SP_USERNO)
    }

    override fun getApplyList(requireId: String) {
        mRequireId = requireId
        val d = RecruitRepository.getCooperationLeaderList(requireId, 0, object : Callback<CooperationLeaderModel> {
            override fun onSucceed(model: CooperationLeaderModel) {
                mView?.showApplyList(model.context)
                mDataList = model.context
                // The header is shown only when at least one application came back.
                mView?.showApplyTop(!model.context.isEmpty())
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d)
    }

    override fun confirmApply(position: Int) {
        // Throws if the position is beyond the rows from the latest fetch, for example while a
        // reload is still pending.
        val applyId = mDataList[position].lead_apply_id
        val d = RecruitRepository.updateLeaderApplyStatus(applyId, 1, mUserNo, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                getApplyList(mRequireId)
                // Only confirmation notifies the host. Refusal just reloads this list.
                mView?.onRefresh()
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d)
    }

    override fun refuseApply(position: Int) {
        val applyId = mDataList[position].lead_apply_id
        val d = RecruitRepository.updateLeaderApplyStatus(applyId, 3, mUserNo, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                getApplyList(mRequireId)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d)
    }

}
