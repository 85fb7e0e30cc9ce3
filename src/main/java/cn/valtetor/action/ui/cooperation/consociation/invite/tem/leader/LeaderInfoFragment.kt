/*
 * Fragment whose layout, the leader invite resource, is supplied to BaseFragment through
 * getLayout, with setData taking a LeadApplyInfo.
 */
package cn.valtetor.action.ui.cooperation.consociation.invite.tem.leader

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfo

class LeaderInfoFragment : BaseFragment() {
    override fun getLayout(): Int =R.layout.layout_leader_invite
    override fun initView() {

    }

    fun setData(model: LeadApplyInfo) {

    }
}
