/*
 * Adds nothing to BasePresentImpl and only binds it to this contract's View.
 */
package cn.valtetor.action.ui.crew.recruit.tem

import cn.valtetor.action.base.mvp.BasePresentImpl

class DirectorRecruitTemporaryPresenter :
    BasePresentImpl<DirectorRecruitTemporaryContract.View>(),
    DirectorRecruitTemporaryContract.Presenter {
}
