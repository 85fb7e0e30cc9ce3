/*
 * Loads the settlement entries for an id, shows them and reports their count and salary total. It
 * then settles by uploading the signature list under the stored user number and sending the result
 * with the crew and lead numbers. getSettleList must run before goSettle, because it sets the id
 * and the total that goSettle uses.
 */
package cn.valtetor.action.ui.crew.settle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.SettleRepository
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils

class DirectorSettlePresenter : BasePresentImpl<DirectorSettleContract.View>(), DirectorSettleContract.Presenter {

    /**
     * Set only in getSettleList; calling goSettle earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRequireId: String

    /**
     * Total from the most recent load, handed back through settleSuccess when the settlement
     * succeeds.
     */
    private var mSalary = 0

    override fun getSettleList(requireId: String) {
        mRequireId = requireId
        SettleRepository.getLeadSettlementList(requireId, object : Callback<LeadSettleModel> {
            override fun onSucceed(model: LeadSettleModel) {
                mView?.showSettleList(model.context)

                sumSalary(model.context)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
    }

    /**
     * For salaries 100 and 250 the view gets count 2 and sum 350; an empty list gives 0 and 0.
     */
    private fun sumSalary(list: MutableList<LeadSettle>) {
        var sum = 0
        val personCount = list.size
        for (lead in list) {
            sum += lead.salary
        }
        mSalary = sum

        mView?.showSalary(personCount, sum)
    }

    override fun goSettle(mCrewId: String, mLead_user_no: String, list: MutableList<String>) {
        //获取用户编号
        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)
        // Falls back to 0 when no user number is stored.
        val userNo = sp!!.getInt(C.SP_USERNO, 0)
        // The value returned by the upload is what gets sent to the server as the signature.
        val signature = OssUploader(mView!!.findContext()).uploadInfoImage(userNo.toString(), list)
        val disposable = SettleRepository.settle(
                mRequireId,
                mCrewId,
                mLead_user_no, signature, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                mView?.settleSuccess(mSalary)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })

        // Tracked in the base presenter's disposable list with the other requests.
        mDisposableList.add(disposable)
    }

}
