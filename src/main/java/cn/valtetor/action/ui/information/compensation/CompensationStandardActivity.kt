/*
 * Shows a screen that tells an actor the pay terms for one requirement. initView first reads the
 * user number from the user-info preferences and the salary, requirement id and role type from the
 * intent extras. initUI then shows the salary line at once and asks RecruitRepository for the lead
 * application info of that requirement and user. On success it fills the head count, the
 * per-person amount, the contact and the overtime lines. A failure is only logged. The presenter
 * adds nothing; the activity calls the repository directly.
 */
package cn.valtetor.action.ui.information.compensation

import android.util.Log

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RecruitRepository
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.NewLeadApplyInfoModel
import cn.valtetor.action.utils.SPUtils
import kotlinx.android.synthetic.main.activity_compensation_standard.*

/**
 * 告知薪酬标准
 */
class CompensationStandardActivity :
    BaseMvpActivity<CompensationStandardContract.View, CompensationStandardPresenter>(),
    CompensationStandardContract.View {

    // Taken from the preferences with a non-null assertion, so a null instance throws here.
    private lateinit var mSp: SPUtils
    private var mUserNo: Int = 0
    private var mTemSalary = ""
    // Must be present by the time initUI runs, because the request there asserts it is non-null.
    private var mRequireId: String? = null
    private var roleType = ""

    // The layout supplies every text view that initUI fills.
    override fun getLayoutId(): Int {
        return R.layout.activity_compensation_standard
    }

    override fun bindView() {
    }

    // The fields must be set before initUI runs, since initUI reads mTemSalary, roleType and
    // mRequireId.
    override fun initView() {
        showToolbarBack()
        mSp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)
        // The salary comes as an Int from the crew list and as a String from the requirement
        // fragments; a missing one becomes an empty string and a missing role falls back to 临时演员.
        mTemSalary = intent.extras.get(IntentKey.SALARY_TEMPORARY)?.toString() ?: ""
        mRequireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        roleType = intent.extras.getString(IntentKey.ROLE_TYPE) ?: "临时演员"
        initUI()
    }

    private fun initUI() {
        // The default role and a salary of 200 give 临时演员: 200元/工; a missing salary leaves the
        // number empty, giving 临时演员: 元/工.
        tvActorSalary.text = "$roleType: ${mTemSalary}元/工"
        // The user number is sent with the requirement id, so the reply belongs to this user.
        RecruitRepository.newLeadApplyInfo(mRequireId!!, mUserNo, object :
            Callback<NewLeadApplyInfoModel> {
            override fun onSucceed(model: NewLeadApplyInfoModel) {
                // Each line reads the context with a safe call, so a null context never throws in
                // this method.
                tvPeopleNum.text = "${model.context?.people_num} 人"
                tvProportional.text = "${model.context?.proportional} 元/人"
                tvLeaderName.text = model.context?.contacts_name
                tvLeaderPhone.text = model.context?.contacts_phone
                tvOverTimeSalary.text = "超时: ${model.context?.t_actor_time_out} 元/小时"
                tvOverTime.text = "每工不超过: ${model.context?.time_limit} 小时"
            }

            override fun onFailure(message: String) {
                // Failure only logs, so the server-filled lines keep whatever the layout shows.
                Log.e("getLeadApplyInfo", message)
            }
        })
    }
}
