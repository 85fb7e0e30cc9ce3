/*
 * Loads a crew's details and sends edits back through CrewRepository, reporting results or error
 * messages to the view. initData reads the user number from shared preferences. getCrewInfo stores
 * the crew id that updateCrewInfo later sends, so getCrewInfo must run first or the lateinit id
 * throws. Each request's disposable is added to mDisposableList.
 */
package cn.valtetor.action.ui.myplaybill.edit

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CrewRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.crew.CrewDetailModel
import cn.valtetor.action.ui.myplaybill.MyBillActivity
import cn.valtetor.action.utils.SPUtils

import java.io.UnsupportedEncodingException

import org.greenrobot.eventbus.EventBus

class BillEditPresenter : BasePresentImpl<BillEditContract.View>(), BillEditContract.Presenter {

    private lateinit var mCrewId: String
    /**
     * Stays -1 until initData runs; it is sent as the user number with every update.
     */
    private var mUserNo = -1

    override fun initData() {
        // Requires mView to be attached before initData, otherwise the !! throws.
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
    }

    override fun getCrewInfo(crewId: String) {
        // The id is kept even if the request then fails, so a later update still targets this
        // crew.
        mCrewId = crewId
        val d1 = CrewRepository.getCrewInfo(crewId, object : Callback<CrewDetailModel> {
            override fun onSucceed(model: CrewDetailModel) {
                mView?.showCrewInfo(model.context)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }

        })
        mDisposableList.add(d1)
    }

    @Throws(UnsupportedEncodingException::class)
    override fun updateCrewInfo(crewImage: String, crewName: String, crewTheme: String,
                                crewType: Int, bootTime: String, shootCycle: Int, showAddress: String, schedule: Int,
                                crewAbout: String?) {
        // Combines the edited fields with mCrewId from getCrewInfo and mUserNo from initData.
        val d1 = CrewRepository.updateCrewInfo(mCrewId, crewImage, crewName, crewTheme, crewType,
                bootTime, shootCycle, showAddress, schedule, crewAbout, mUserNo, mView!!.findContext(), object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                // The refresh event, carrying true, is posted before the view is told, so EventBus
                // subscribers hear of the change first.
                EventBus.getDefault().post(MyBillActivity.MyBillRefreshEvent(true))
                mView?.uploadSucceed()
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(d1)
    }
}
