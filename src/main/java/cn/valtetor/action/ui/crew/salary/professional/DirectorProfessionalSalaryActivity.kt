/*
 * Shows one person's settlement detail. initView reads a require id and user number from the
 * intent and asks the presenter to load data. The presenter answers through salaryInfo,
 * showSubsidy and showBasicInfo, which fill the layout views. The stored user number is reused
 * later so that tapping the avatar opens that person's info.
 */
package cn.valtetor.action.ui.crew.salary.professional

import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.salary.ActorSettle
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.utils.GlideLoader
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_professional_settle_detail.*
import java.text.SimpleDateFormat

class DirectorProfessionalSalaryActivity : BaseMvpActivity<DirectorProfessionalSalaryContract.View, DirectorProfessionalSalaryPresenter>(),
    DirectorProfessionalSalaryContract.View {

    /**
     * Holds -1 until initView reads the extra. It is read again in the avatar click listener.
     */
    private var mProNo = -1
    
    //====================== 初始化 ========================
    override fun getLayoutId(): Int {
        return R.layout.activity_professional_settle_detail
    }
    
    override fun initView() {
        showToolbarBack()
        // Both `!!` throw if the intent has no extras or no require id, so callers must supply
        // both.
        val requireIds = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        mProNo = intent.extras!!.getInt(IntentKey.USER_NO)
        mPresenter?.getInfo(requireIds!!, mProNo)
        // The settle date label shows the device's current date, not a date returned by the
        // server.
        tvSettleDate.text = SimpleDateFormat("MM月dd日结算").format(System.currentTimeMillis())
    }
    
    override fun bindView() {
        
    }
    
    //====================== 页面属性 ========================
    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }
    
    override fun showBasicInfo(model: IdentityInfo) {
        tvBasicNickname.text = model.nickname
        tvBasicAge.text = "${model.age}岁"
        tvBasicLocation.text = model.livePlace
        // The selected state is on only when sex is 0, so the view's state selector picks the
        // icon.
        ivBasicSex.isSelected = model.sex == 0
        GlideLoader.loadRoundCompress(this, ivBasicAvatar, model.photoUrl ?: "", 60)
        ivBasicAvatar.setOnClickListener {
            enterPersonInfo(mProNo)
        }
    }
    
    override fun salaryInfo(model: ActorSettle) {
        tvSettleBasicSalary.text = model.salary.toString()
        tvSettleExplain.text = model.actor_salary_explain
        tvSettleSubsidy.text = "${model.subsidy_salary} / 元"
        tvSettleSubsidyExplain.text = model.subsidy_salary_explain
        // The total is computed on the client by adding salary and subsidy_salary before
        // formatting.
        tvSettleAllSalary.text = "共计: ¥${model.salary + model.subsidy_salary}"
    }
    
    override fun showSubsidy(isShow: Boolean) {
        // GONE also removes the block's space from the layout, not just its content.
        llSettleSubsidy.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
