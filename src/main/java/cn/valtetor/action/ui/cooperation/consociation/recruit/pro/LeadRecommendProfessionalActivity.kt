/*
 * Hosts a screen that stacks three fragments, each filled from the launching intent's extras: a
 * requirements fragment, an apply-detail fragment flagged with APPLY_INFO set to 1, and a
 * has-confirmed fragment. The presenter and view contract add nothing, so all loading and display
 * happen inside the fragments.
 */
package cn.valtetor.action.ui.cooperation.consociation.recruit.pro

import android.os.Bundle
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.leadrecommend.applyinfo.LeadApplyDetailFragment
import cn.valtetor.action.ui.cooperation.consociation.leadrecommend.hasconfirm.ActorHasConfirmedFragment
import cn.valtetor.action.ui.cooperation.consociation.leadrecommend.require.ProfessinalRequireFragment

class LeadRecommendProfessionalActivity :
    BaseMvpActivity<RecommendProfessionalContract.View, RecommendPrefessionalPresenter>(),
    RecommendProfessionalContract.View {
    private lateinit var mRequireFragment: ProfessinalRequireFragment
    /**
     * Nullable so onRestart can skip the refresh when initFragment has not run yet.
     */
    private var confirmFragment: ActorHasConfirmedFragment? = null
    private lateinit var intentExtras: Bundle

    override fun getLayoutId(): Int {
        return R.layout.activity_lead_recommend_professional
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the confirmed list each time the activity restarts after being stopped; the ?.
        // call does nothing while confirmFragment is still null.
        confirmFragment?.refresh()
    }

    override fun initView() {
        showToolbarBack()
        // Must be set before initFragment, which reads this lateinit field; reading it any earlier
        // throws.
        intentExtras = intent.extras
        initFragment()
    }

    override fun bindView() {
    }

    private fun initFragment() {
        mRequireFragment = ProfessinalRequireFragment().apply {
            arguments = intentExtras
        }

        // Each fragment goes in its own transaction, and replace removes whatever already sits in
        // that container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.flRequireContainer, mRequireFragment)
            .commit()

        val leadInfoFragment = LeadApplyDetailFragment().apply {
            // The detail fragment gets the intent extras plus APPLY_INFO = 1, while the other two
            // fragments get intentExtras as captured in initView.
            arguments = intent.extras.apply {
                putInt(IntentKey.APPLY_INFO, 1)
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.flLeadInfoContainer, leadInfoFragment)
            .commit()

        confirmFragment = ActorHasConfirmedFragment().apply {
            arguments = intentExtras
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.flConfirmContainer, confirmFragment)
            .commit()
    }
}
