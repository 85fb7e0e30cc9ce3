/*
 * Loads one require id's settlement rows from SettleRepository and adds up their salaries for the
 * header. It then hands the rows to the list. Each request's disposable is kept in mDisposableList
 * together with the base class's other subscriptions.
 */
package cn.valtetor.action.ui.crew.hassettled.pro

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.SettleRepository
import cn.valtetor.action.ui.crew.hassettled.ProfessionalSettle
import cn.valtetor.action.ui.crew.hassettled.ProfessionalSettleModel

class DirectorSettledProfessionalPresenter : BasePresentImpl<DirectorSettledProfessionalContract.View>(),DirectorSettledProfessionalContract.Presenter {

    override fun getSettle(requireId: String) {
        val disposable = SettleRepository.getSettleActorListTwo(requireId,object : Callback<ProfessionalSettleModel>{
            override fun onSucceed(model: ProfessionalSettleModel) {
                // An empty list skips the header because sumSalary reads list[0], but the empty
                // list is still passed on.
                if(model.context.isNotEmpty())
                    sumSalary(model.context)
                mView?.showSettleList(model.context)
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })
        mDisposableList.add(disposable)
    }

    private fun sumSalary(list: MutableList<ProfessionalSettle>) {
        var sumSalary = 0
        list.forEach {
            sumSalary+=it.salary
        }
        // The header uses the first row's actor details with the total, so salaries of 300 and 200
        // give 500.
        mView?.showActorInfo(list[0],sumSalary)
    }

}
