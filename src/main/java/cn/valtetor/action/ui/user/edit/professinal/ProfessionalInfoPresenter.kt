/*
 * Presenter for the professional-info screen; it adds nothing beyond what BasePresentImpl
 * provides.
 */
package cn.valtetor.action.ui.user.edit.professinal

import cn.valtetor.action.base.mvp.BasePresentImpl

class ProfessionalInfoPresenter : BasePresentImpl<ProfessionalInfoContract.View>(), ProfessionalInfoContract.Presenter {

}
