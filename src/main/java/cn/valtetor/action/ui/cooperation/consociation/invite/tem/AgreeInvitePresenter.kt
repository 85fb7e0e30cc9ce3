/*
 * Lets an actor answer a leader's invite. initData must run first to load the user number used by
 * the lookup. getInviteData stores the invite id and shows a view state based on the invite's
 * status. confirm and refuse send status 1 or 2 for that id. A successful answer shows a tip,
 * posts ConsociationFreshModel(true) and calls the view's response. Every request's disposable is
 * added to mDisposableList.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.tem

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.SettleRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.cooperation.consociation.ConsociationFreshModel
import cn.valtetor.action.utils.SPUtils

import org.greenrobot.eventbus.EventBus

/**
 * desc: 同意演员邀请：读取协拍的邀请(待回复时显示确认/拒绝按钮与协拍信息，已同意时显示协拍详情)，回复后关闭
 */
class AgreeInvitePresenter : BasePresentImpl<AgreeInviteContract.View>(), AgreeInviteContract.Presenter {

    private var mUserNo = -1
    /**
     * 邀请ID，读取邀请后才有值；之前的确认/拒绝不发请求
     */
    private var mInviteId: String? = null

    override fun initData() {
        mUserNo = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!.getInt(C.SP_USERNO)
    }

    override fun getInviteData(requireId: String) {
        val d = SettleRepository.getInviteInfo(requireId, mUserNo, object : Callback<InviteInfoModel> {
            override fun onSucceed(model: InviteInfoModel) {
                // A null context hides the buttons and leaves mInviteId null, so later confirm or
                // refuse calls send nothing.
                val info = model.context ?: run { mView?.showConfirmBtn(false); return }
                mInviteId = info.invite_id
                // Any status other than 0 or 1, such as 2, falls into the refused branch.
                when (info.status) {
                    //待回复
                    INVITE_WAIT -> {
                        mView?.showConfirmBtn(true)
                        mView?.showInviteInfo(info.leadApplyInfo)
                    }
                    //已同意
                    INVITE_AGREE -> {
                        mView?.showConfirmBtn(false)
                        mView?.showAgreeInvite()
                    }
                    //已拒绝
                    else -> {
                        mView?.showConfirmBtn(false)
                        mView?.showInviteInfo(info.leadApplyInfo)
                        mView?.showTip("已拒绝该邀请")
                    }
                }
            }

            override fun onFailure(message: String) {
                mView?.showConfirmBtn(false)
                // An empty failure message hides the buttons without showing a tip.
                if (message.isNotEmpty()) mView?.showTip(message)
            }
        })
        mDisposableList.add(d)
    }

    override fun confirm() {
        reply(INVITE_AGREE, "已同意邀请")
    }

    override fun refuse() {
        reply(INVITE_REFUSE, "已拒绝邀请")
    }

    /**
     * For example, confirm calls reply(1, "已同意邀请"); the tip is shown only after the server
     * accepts.
     */
    private fun reply(status: Int, tip: String) {
        val inviteId = mInviteId ?: return
        val d = SettleRepository.updateInviteStatus(inviteId, status, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                mView?.showTip(tip)
                // 合作排期随之刷新
                EventBus.getDefault().post(ConsociationFreshModel(true))
                mView?.response()
            }

            override fun onFailure(message: String) {
                // On failure the screen stays open, so the user can answer again.
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d)
    }

    /**
     * The codes match InviteInfo.status: 0 waiting, 1 agreed, 2 refused.
     */
    companion object {
        const val INVITE_WAIT = 0
        const val INVITE_AGREE = 1
        const val INVITE_REFUSE = 2
    }
}
