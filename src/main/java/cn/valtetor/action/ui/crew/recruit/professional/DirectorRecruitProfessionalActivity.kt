/*
 * Hosts the recruiting screen for one cooperation requirement by stacking fragments into four
 * containers: role info, the leaders' applications, the actors' applications and, once the role
 * has loaded, the cooperating leaders. initView reads the requirement id from the launching intent
 * and hands it to each list fragment, so it must run before showRoleInfo. Child fragments report
 * back through the listener interfaces this activity implements, and the activity passes their
 * refresh requests on to the sibling lists.
 */
package cn.valtetor.action.ui.crew.recruit.professional

import android.content.Intent
import android.os.Bundle
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.crew.recruit.leader.apply.DirectorRecruitApplyFragment
import cn.valtetor.action.ui.crew.recruit.leader.cooperation.DirectorRecruitCooperationFragment
import cn.valtetor.action.ui.crew.recruit.professional.actor.DirectorApplyActorFragment
import cn.valtetor.action.ui.information.role.director.DirectorRoleFragment

/**
 * <pre>
 * 文件说明 :招募中 申请临演 界面
 * </pre>
 */
class DirectorRecruitProfessionalActivity :
    BaseMvpActivity<DirectorRecruitProfessionalContract.View,DirectorRecruitProfessionalPresenter>()
    ,DirectorRecruitProfessionalContract.View, DirectorRoleFragment.RoleInfoListener
    ,DirectorApplyActorFragment.OnRefreshListener, DirectorRecruitApplyFragment.OnRefreshListener {
    // Closes the screen once a cancellation has succeeded.
    override fun cancelSucceed() {
        finish()
    }

    // A confirmed actor can close the leaders' open applications, so their list is reloaded.
    override fun refreshCooperationActor() {
        // initView creates the apply-leader fragment, so it exists by the time any child can
        // report back.
        mApplyLeaderFragment.refresh()
    }

    // A confirmed leader joins the cooperating leaders below.
    override fun onRefreshCooperation() {
        // This fragment is created only in showRoleInfo, so before the role has loaded there is
        // nothing to refresh and the call is skipped.
        if (::mCooperationFragment.isInitialized) mCooperationFragment.onRefresh()
    }

    // Once the role is known, the leaders already cooperating are listed; each opens the actors
    // that leader recommends.
    override fun showRoleInfo(info: ActorRequireInfo) {
        // Each call builds a new fragment and replaces whatever was in the cooperation container,
        // passing the requirement id together with the loaded role.
        val b = Bundle()
        b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
        b.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, info)
        mCooperationFragment = DirectorRecruitCooperationFragment()
        mCooperationFragment.arguments = b
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainerCooperation, mCooperationFragment).commit()
    }

    // Set from the intent extras at the start of initView and reused in every child fragment's
    // arguments.
    private lateinit var mRequireId:String    //合作 id
    private lateinit var mApplyLeaderFragment: DirectorRecruitApplyFragment
    private lateinit var mApplyActorFragment: DirectorApplyActorFragment
    private lateinit var mCooperationFragment: DirectorRecruitCooperationFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_director_recruit_professional
    }

    override fun initView() {
        showToolbarBack()
        mRequireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        //添加角色信息
        val infoFragment = DirectorRoleFragment()
        // The role fragment receives all of the intent extras, not just the id.
        infoFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.flContainerInfo, infoFragment).commit()

       //申请列表
        val b = Bundle().apply { putString(IntentKey.ACTOR_REQUIRE_ID,mRequireId) }
        mApplyLeaderFragment = DirectorRecruitApplyFragment()
        mApplyLeaderFragment.arguments = b
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainerApplyLeader, mApplyLeaderFragment).commit()
        //已报名临演
        mApplyActorFragment = DirectorApplyActorFragment()
        mApplyActorFragment.arguments = b
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainerApplyActor,mApplyActorFragment).commit()

    }

    override fun bindView() {
    }

}
