/*
 * Shows one application's details. initView reads the require id and apply state from the fragment
 * arguments, asks the presenter to load the record, and sets the title straight away without
 * waiting for the network. showMessage later fills the four text fields once the presenter
 * delivers the LeadApplyInfo.
 */
package cn.valtetor.action.ui.cooperation.consociation.leadrecommend.applyinfo

import android.annotation.SuppressLint
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfo

class LeadApplyDetailFragment : BaseMvpFragment<LeadApplyDetailContract.View, LeadApplyDetailPresenter>(), LeadApplyDetailContract.View{

    private var mApplyState = 0

    override fun getLayout(): Int = R.layout.fragment_lead_apply_detail

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val requireId = arguments.getString(IntentKey.ACTOR_REQUIRE_ID, "")
        // An apply state of 1 adds the bracketed suffix to the title. Any other value, including
        // the default 0 when the argument is absent, gives the plain title.
        mApplyState = arguments.getInt(IntentKey.APPLY_INFO, 0)
        mPresenter?.getApplyInfo(requireId)

        view.findViewById<TextView>(R.id.tvApplyDetail).text = "申请详情 ${if(mApplyState == 1) "(协拍确认)" else ""}"
    }

    @SuppressLint("SetTextI18n")
    override fun showMessage(model: LeadApplyInfo) {
        view.findViewById<TextView>(R.id.tvApplyCount).text = "申请人数: ${model.peopleNum} 人"
        view.findViewById<TextView>(R.id.tvCommissionRate).text = "提成金额: ${model.proportional} 元"
        view.findViewById<TextView>(R.id.tvContractName).text = "联  系  人: ${model.contactsName}"
        view.findViewById<TextView>(R.id.tvContractWay).text = "联系方式: ${model.contactsPhone}"
    }
}
