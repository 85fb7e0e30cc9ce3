/*
 * Event carrying a temporary requirement's head count, posted over EventBus by the presenter.
 */
package cn.valtetor.action.ui.information.role.cooperation

data class RecruitNumberModel(val count: Int)
