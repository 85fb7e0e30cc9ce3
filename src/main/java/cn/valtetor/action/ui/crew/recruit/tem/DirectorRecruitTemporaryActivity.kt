/*
 * Shows a role-info fragment for one actor requirement. When IS_MY is 1, it also adds cooperation
 * and apply fragments once role info arrives. initView reads the extras and passes them on to
 * DirectorRoleFragment. showRoleInfo, the RoleInfoListener callback, builds the other two
 * fragments from one shared bundle. The apply fragment's refresh reaches the cooperation fragment
 * through onRefreshCooperation.
 */
package cn.valtetor.action.ui.crew.recruit.tem

import android.os.Bundle
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.crew.recruit.leader.apply.DirectorRecruitApplyFragment
import cn.valtetor.action.ui.crew.recruit.leader.cooperation.DirectorRecruitCooperationFragment
import cn.valtetor.action.ui.information.role.director.DirectorRoleFragment

class DirectorRecruitTemporaryActivity :
    BaseMvpActivity<DirectorRecruitTemporaryContract.View, DirectorRecruitTemporaryPresenter>(),
    DirectorRecruitTemporaryContract.View,
    DirectorRoleFragment.RoleInfoListener,
    DirectorRecruitApplyFragment.OnRefreshListener {
    /**
     * Assigned only in showRoleInfo when mIsMy is 1; calling onRefreshCooperation before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mCooperationFragment: DirectorRecruitCooperationFragment
    override fun getLayoutId(): Int {
        return R.layout.activity_director_recruit_temporary
    }

    private var mIsMy = 0
    private lateinit var mRequireId: String

    override fun initView() {
        showToolbarBack()
        // IS_MY defaults to 0, which keeps the screen to role info only. Missing extras, or a
        // missing ACTOR_REQUIRE_ID on the next line, throw at startup.
        mIsMy = intent.extras!!.getInt(IntentKey.IS_MY, 0)
        mRequireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)!!
        val infoFragment = DirectorRoleFragment()
        infoFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainerInfo, infoFragment).commit()
    }

    override fun bindView() {
    }

    override fun showRoleInfo(info: ActorRequireInfo) {
        // Each call replaces both containers with new fragments and reassigns
        // mCooperationFragment.
        if (mIsMy == 1) {
            val b = Bundle()
            b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
            b.putParcelable(IntentKey.ACTOR_REQUIRE_INFO, info)
            mCooperationFragment = DirectorRecruitCooperationFragment()
            mCooperationFragment.arguments = b
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainerCooperation, mCooperationFragment).commit()

            val applyFragment = DirectorRecruitApplyFragment()
            applyFragment.arguments = b
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainerApply, applyFragment).commit()
        }
    }

    /**
     * Closes the screen once the view reports a successful cancel.
     */
    override fun cancelSucceed() {
        finish()
    }

    override fun onRefreshCooperation() {
        mCooperationFragment.onRefresh()
    }
}
