/*
 * Loads cooperation leader records for one requirement (page argument 1) and shows them. It then
 * sums each record's sign_num and people_num into signed and needed totals. Failures reach the
 * view as a tip, and the returned disposable is kept in mDisposableList.
 */
package cn.valtetor.action.ui.crew.sign.tem

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.ui.cooperation.CooperationLeaderModel

class DirectorSignTemporaryPresenter : BasePresentImpl<DirectorSignTemporaryContract.View>(),
    DirectorSignTemporaryContract.Presenter {
    override fun getLeaderInfo(requireId: String) {
        val disposable = RecruitRepository.getCooperationLeaderList(requireId, 1, object : Callback<CooperationLeaderModel> {
            override fun onSucceed(model: CooperationLeaderModel) {
                mView?.showInfo(model.context)
                var all = 0
                var need = 0
                for (head in model.context) {
                    all += head.sign_num
                    need += head.people_num
                }
                // An empty list passes false, with both totals left at 0.
                mView?.showSignCount(model.context.isNotEmpty(), all, need)
            }
            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(disposable)
    }
}
