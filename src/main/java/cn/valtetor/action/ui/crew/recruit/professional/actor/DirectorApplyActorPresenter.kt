/*
 * Loads the actor applications for one requirement and lets the view confirm or refuse an entry by
 * its list position. initData must run first because it reads the user number sent with every
 * request. getApplyList stores the requirement id and caches the returned list, which confirmActor
 * and refuseActor index into and which getApplyList reloads after a successful status update. Each
 * request's disposable is added to mDisposableList, inherited from BasePresentImpl.
 */
package cn.valtetor.action.ui.crew.recruit.professional.actor

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatusModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

class DirectorApplyActorPresenter :
    BasePresentImpl<DirectorApplyActorContract.View>(),
    DirectorApplyActorContract.Presenter {

    /**
     * Stays 0 until initData runs, and that 0 would then be sent with every request.
     */
    private var mUserNo = 0
    /**
     * Replaced whole on each successful load, so positions given to confirmActor and refuseActor
     * must refer to the list last passed to showApplyList.
     */
    private var mDataList: List<ActorApplyListByStatus> = ArrayList()
    /**
     * Set only by getApplyList; the update callbacks read it, so an update finishing before any
     * load would throw UninitializedPropertyAccessException.
     */
    private lateinit var mRequireId: String

    override fun initData() {
        // Both !! operators throw if the view is not attached or the preferences instance is null.
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
    }

    override fun getApplyList(requireId: String) {
        mRequireId = requireId
        val d = RecruitRepository.getActorApplyListByStatus(
            requireId,
            mUserNo,
            0,
            3,
            0,
            object : Callback<ActorApplyListByStatusModel> {
                override fun onSucceed(model: ActorApplyListByStatusModel) {
                    mDataList = model.context
                    mView?.showApplyList(model.context)
                    // True only when at least one application came back; an empty list hides the
                    // top section.
                    mView?.showApplyTop(model.context.isNotEmpty())
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }
            })

        mDisposableList.add(d)
    }

    /**
     * A position outside mDataList throws IndexOutOfBoundsException before any request is sent.
     */
    override fun confirmActor(position: Int) {
        val d = RecruitRepository.updateActorApplyStatus(
            mDataList[position].actor_apply_id,
            mUserNo,
            1,
            0,
            object : Callback<ResponseModel> {
                override fun onSucceed(model: ResponseModel) {
                    // Reloads the list and then asks the view to refresh; refuseActor only
                    // reloads.
                    getApplyList(mRequireId)
                    mView?.onRefresh()
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }
            })
        mDisposableList.add(d)
    }

    override fun refuseActor(position: Int) {
        val d = RecruitRepository.updateActorApplyStatus(
            mDataList[position].actor_apply_id,
            mUserNo,
            3,
            0,
            object : Callback<ResponseModel> {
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
