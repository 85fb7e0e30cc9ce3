/*
 * Presenter for the professional-recommend screen; it adds nothing beyond BasePresentImpl.
 */
package cn.valtetor.action.ui.cooperation.consociation.recruit.pro

import cn.valtetor.action.base.mvp.BasePresentImpl

class RecommendPrefessionalPresenter : BasePresentImpl<RecommendProfessionalContract.View>(),
  RecommendProfessionalContract.Presenter
