/*
 * Ties the salary contract to the base presenter without adding behaviour.
 */
package cn.valtetor.action.ui.information.compensation

import cn.valtetor.action.base.mvp.BasePresentImpl

class CompensationStandardPresenter :
    BasePresentImpl<CompensationStandardContract.View>(),
    CompensationStandardContract.Presenter
