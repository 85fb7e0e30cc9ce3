/*
 * Loads one recruitment requirement for the view and cancels it on request. showRoleInfo must run
 * before cancelRecruit because it stores the id the cancel uses. initData supplies the user type
 * that decides whether the salary is hidden after display.
 */
package cn.valtetor.action.ui.information.role.director

import android.text.TextUtils

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.ui.cooperation.ActorRequireInfoModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.crew.DitailFreshModel
import cn.valtetor.action.utils.SPUtils

import org.greenrobot.eventbus.EventBus

class DirectorRolePresenter : BasePresentImpl<DirectorRoleContract.View>(), DirectorRoleContract.Presenter {
    override fun initData() {

        val mView = mView
        // Needs an attached view for its context; roleType keeps its default of 4 if this never
        // runs.
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        roleType = sp!!.getInt(C.SP_USER_TYPE, 4)

    }

    private var roleType: Int = 4

    /**
     * Set by showRoleInfo; calling cancelRecruit first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRequireId: String
    override fun showRoleInfo(requireId: String) {
        mRequireId = requireId
        val d1 = RecruitRepository.getActorRequireInfo(requireId, object : Callback<ActorRequireInfoModel> {
            override fun onSucceed(model: ActorRequireInfoModel) {
                // An empty role name selects the temporary-actor display, otherwise the role
                // display.
                if (TextUtils.isEmpty(model.context.role_name)) {
                    mView?.showTemInfo(model.context)
                } else {
                    mView?.showProInfo(model.context)
                }

                // Must come after the show call, since showBasicInfo resets the salary visibility.
                if(roleType ==4){
                    mView?.hideSalary()
                }

            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d1)
    }

    override fun cancelRecruit() {
        val d1 = RecruitRepository.updateRecruitStatus(mRequireId,2, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                // Posted before the view is told, so subscribers still get the refresh when mView
                // is null.
                EventBus.getDefault().post(DitailFreshModel(true))
                mView?.cancelSucceed()
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d1)
    }
}
