/*
 * Loads crew details through CrewRepository. On success it passes the response's context to
 * showCrewInfo; on failure it shows the message as a tip.
 */
package cn.valtetor.action.ui.information.crew

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CrewRepository
import cn.valtetor.action.ui.crew.CrewDetailModel

class CrewInfoPresenter : BasePresentImpl<CrewInfoContract.View>(), CrewInfoContract.Presenter {

    override fun getCrewInfo(crewId: String) {
        val subscribe = CrewRepository.getCrewInfo(crewId, object : Callback<CrewDetailModel> {
            override fun onSucceed(model: CrewDetailModel) {

                // The safe call skips the update once no view is attached.
                mView?.showCrewInfo(model.context)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        // The subscription is kept in the disposable list inherited from BasePresentImpl.
        mDisposableList.add(subscribe)
    }


}
