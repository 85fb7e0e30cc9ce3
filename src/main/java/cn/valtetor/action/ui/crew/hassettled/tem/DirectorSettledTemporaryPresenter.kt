/*
 * Loads the current user's number from shared preferences, then fetches the temporary settlement
 * list for one requirement and hands it to the view. When the list is not empty, it also adds up
 * the salaries for a header. initData must run before getSettle, or the request is sent with
 * mUserNo still 0.
 */
package cn.valtetor.action.ui.crew.hassettled.tem

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.SettleRepository
import cn.valtetor.action.ui.crew.hassettled.TemporarySettle
import cn.valtetor.action.ui.crew.hassettled.TemporarySettleModel
import cn.valtetor.action.utils.SPUtils

class DirectorSettledTemporaryPresenter : BasePresentImpl<DirectorSettledTemporaryContract.View>(),
  DirectorSettledTemporaryContract.Presenter {

  private var mUserNo = 0

  override fun initData() {
    val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
    mUserNo = sp.getInt(C.SP_USERNO)
  }

  override fun getSettle(requireId: String) {
    val d = SettleRepository.getSettleActorListOne(requireId, mUserNo, object : Callback<TemporarySettleModel> {
      override fun onSucceed(model: TemporarySettleModel) {
        mView?.showSettleList(model.context)
        if (model.context.isNotEmpty()) {
          showTitle(model.context)
        }
      }

      override fun onFailure(message: String) {
        mView?.showTip(message)
      }
    })
    // The request's disposable is kept in mDisposableList with the presenter's other requests.
    mDisposableList.add(d)
  }


  private fun showTitle(list: List<TemporarySettle>) {
    var salary: Int = 0
    list.forEach {
      // Null salaries count as 0. For example, a top-level salary of 100 with nested salaries 50
      // and null gives 150, shown in a header built from the first entry.
      salary += it.salary ?: 0
      it.settleActorList.run {
        forEach { inner ->
          salary += inner.salary ?: 0
        }
      }
    }
    mView?.addHeader(list[0], salary)
  }

}
