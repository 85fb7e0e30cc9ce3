/*
 * Fragment that shows a leader's contact card. On setup it asks its presenter to load data for the
 * require id in its arguments. The presenter then calls showLeadInfo, which fills the layout's
 * text and image views.
 */
package cn.valtetor.action.ui.cooperation.consociation.agreeinvite.leadinfo

import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActor
import cn.valtetor.action.utils.GlideLoader

class LeadInfoFragment : BaseMvpFragment<LeadInfoContract.View, LeadInfoPresenter>(), LeadInfoContract.View {

    override fun getLayout(): Int {
        return R.layout.layout_leader_info
    }

    override fun initView() {
        val presenter = mPresenter
        presenter?.run {
            // The fragment's arguments must be set before it is shown, or `arguments!!` throws.
            getLeadInfo(arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID))
        }
    }

    override fun showLeadInfo(model: LeaderByActor) {
        // Must run while the fragment is attached and its view exists, or `activity!!` and
        // `view!!` throw. A null photo URL is passed as an empty string.
        GlideLoader.loadAvatar(activity!!, view!!.findViewById(R.id.ivLeaderAvatar), model.photo_url ?: "")
        view!!.findViewById<TextView>(R.id.tvLeaderName).text = model.nickname
        view!!.findViewById<TextView>(R.id.tvLeaderLocation).text = model.live_place
        view!!.findViewById<TextView>(R.id.tvLeaderAge).text = model.age.toString() + "岁"
        // The sex icon is selected only when sex is 0; any other value leaves it unselected.
        view!!.findViewById<ImageView>(R.id.ivLeaderSex).isSelected = model.sex == 0
        view!!.findViewById<TextView>(R.id.tvConnectLeader).text = "演员协拍: " + model.nickname
        view!!.findViewById<TextView>(R.id.tvConnectPhone).text = "联系方式: " + model.phone
        view!!.findViewById<TextView>(R.id.tvGatherName).text = "集合地联系人: " + model.contacts_name
        view!!.findViewById<TextView>(R.id.tvGatherPhone).text = "联系方式: " + model.contacts_phone
        // Salary is shown as a whole number after toInt(), followed by the per-工 unit.
        view!!.findViewById<TextView>(R.id.tvSalary).text = "¥${model.salary.toInt()} / 工"
    }
}
