/*
 * Loads the groups for a requireId on behalf of the view, sending the list to showCircleInfo on
 * success and the error message to showTip on failure. initData must run before getCircleInfo, or
 * the request is sent with user number -1.
 */
package cn.valtetor.action.ui.crew.joingroup

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.utils.SPUtils

class TemporaryJoinCirclePresenter : BasePresentImpl<TemporaryJoinCircleContract.View>(),
        TemporaryJoinCircleContract.Presenter {

    //用户id
    private var mUserNo = -1

    override fun initData() {
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)
    }

    override fun getCircleInfo(requireId: String) {
        RecruitRepository.getLeadInfoAndGroup(requireId = requireId, userNo = mUserNo, callback = object :
                Callback<LeadGroupInfoModel> {
            override fun onSucceed(model: LeadGroupInfoModel) {
                mView?.showCircleInfo(model.context)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
                .also {
                    // The request's disposable is added to mDisposableList, which the base
                    // presenter holds.
                    mDisposableList.add(it)
                }
    }
}
