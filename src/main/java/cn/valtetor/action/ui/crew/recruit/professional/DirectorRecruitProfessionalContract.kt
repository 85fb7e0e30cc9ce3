/*
 * Declares the view and presenter contracts for the recruiting screen; neither adds members beyond
 * its base.
 */
package cn.valtetor.action.ui.crew.recruit.professional

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

/**
 * <pre>
 * 文件说明 :招募中 申请临演
 * </pre>
 */
class DirectorRecruitProfessionalContract {
    interface View : BaseView {

    }

    interface Presenter : BasePresenter<View> {

    }

}
