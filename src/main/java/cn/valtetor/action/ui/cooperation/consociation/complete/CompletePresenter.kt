package cn.valtetor.action.ui.cooperation.consociation.complete

import cn.valtetor.action.base.mvp.BasePresentImpl

/**
 * 描述：群提交完成
 */
class CompletePresenter : BasePresentImpl<CompleteContract.View>(), CompleteContract.Presenter {

}
