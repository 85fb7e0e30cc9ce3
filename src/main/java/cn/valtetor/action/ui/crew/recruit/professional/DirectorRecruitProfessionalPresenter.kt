/*
 * Presenter for the recruiting screen; it adds nothing to its base implementation.
 */
package cn.valtetor.action.ui.crew.recruit.professional

import cn.valtetor.action.base.mvp.BasePresentImpl

class DirectorRecruitProfessionalPresenter: BasePresentImpl<DirectorRecruitProfessionalContract.View>(), DirectorRecruitProfessionalContract.Presenter{

}
