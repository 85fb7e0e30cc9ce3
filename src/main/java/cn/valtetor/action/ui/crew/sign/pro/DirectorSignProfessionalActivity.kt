/*
 * Director screen for one actor requirement, with three StateFragment tabs for state values 1 to 3
 * in a pager above a DirectorRoleFragment. initView sets up the presenter with the requirement id.
 * On each onStart the presenter is asked about the finish-apply bar, and it then calls
 * showFinishApply or hideFinishApply, enterWrapUp or cancelSucceed. Role info from the fragment
 * goes back to the presenter through showRoleInfo.
 */
package cn.valtetor.action.ui.crew.sign.pro

import android.os.Bundle
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.crew.wrapup.pro.DirectorWrapUpProActivity
import cn.valtetor.action.ui.detail.director.signpro.state.StateFragment
import cn.valtetor.action.ui.information.role.director.DirectorRoleFragment
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_sign_professional.*

class DirectorSignProfessionalActivity : BaseMvpActivity<DirectorSignProfessionalContract.View, DirectorSignProfessionalPresenter>(), DirectorSignProfessionalContract.View, DirectorRoleFragment.RoleInfoListener {

    private val mImageList = ArrayList<String>()
    private lateinit var mRequireId : String
    private lateinit var mOrderId : String


    override fun cancelSucceed() {
        finish()
    }

    override fun getLayoutId() = R.layout.activity_sign_professional

    override fun initView() {
        val bundle = intent.extras
        // The presenter's init receives mRequireId before any tab exists, and both ids are then
        // put into every tab's arguments.
        mRequireId = bundle.getString(IntentKey.ACTOR_REQUIRE_ID)
        mOrderId = bundle.getString(IntentKey.ORDER_ID)
        mPresenter!!.init(mRequireId)

        showToolbarBack()
        val fragments = ArrayList<StateFragment>()
        // Each tab is told its state number i. The titles come from CommonList.sSignStateList,
        // which must hold at least three entries or getPageTitle throws.
        for (i in 1..3){
            val fragment = StateFragment()
            val bundle = Bundle().apply {
                putInt(IntentKey.ACTOR_STATE,i)
                putString(IntentKey.ACTOR_REQUIRE_ID,mRequireId)
                putString(IntentKey.ORDER_ID,mOrderId)
            }
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        sign_pager.adapter = ActorStateAdapter(supportFragmentManager, CommonList.sSignStateList,fragments)
        // A limit of 3 keeps all three tab fragments alive while swiping, so they are not rebuilt.
        sign_pager.offscreenPageLimit = 3
        sign_tab.setupWithViewPager(sign_pager)

        // info fragment
        val fragment = DirectorRoleFragment()
        // The role fragment gets the same extras the activity was launched with, ACTOR_REQUIRE_ID
        // and ORDER_ID included.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainer, fragment)
            .commit()
    }

    override fun onStart() {
        super.onStart()
        // This runs each time the screen comes back into view, so the finish-apply bar is
        // re-checked after returning from another screen.
        mPresenter?.finishApply()
    }

    override fun bindView() {
        sign_finish_ll.setOnClickListener {
            mPresenter?.wrapUp()
        }
    }

    override fun getLifecycleProvide(): LifecycleProvider<ActivityEvent> {
        return this@DirectorSignProfessionalActivity
    }

    override fun showFinishApply() {
        sign_finish_ll.visibility = View.VISIBLE
    }

    override fun hideFinishApply() {
        sign_finish_ll.visibility = View.GONE
    }

    override fun enterWrapUp(b: Bundle) {
        // The bundle built by the presenter is passed unchanged to DirectorWrapUpProActivity.
        enterNext(DirectorWrapUpProActivity::class.java, b)
    }

    override fun showRoleInfo(info: ActorRequireInfo) {
        mPresenter?.showInfo(info)
    }
}
