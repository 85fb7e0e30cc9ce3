/*
 * Hosts a DirectorRoleFragment in the flContainer view and gives it the launching intent's extras
 * as its arguments. The fragment's role-info and cancel callbacks are accepted here but do
 * nothing.
 */
package cn.valtetor.action.ui.crew.belong

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.information.role.director.DirectorRoleFragment

import com.orhanobut.logger.Logger

class DirectorNotOwnerActivity : BaseToolbarActivity(), DirectorRoleFragment.RoleInfoListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_dirctor_not_onwer
    }

    override fun initView() {
        showToolbarBack()

        Logger.i("is not owner")
        var fragment: DirectorRoleFragment = DirectorRoleFragment()
        // The fragment reads the bundle the caller put in the starting intent.
        fragment.arguments = intent.extras
        // replace swaps out any fragment already in the container.
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer,
                fragment)
                .commit()
    }

    override fun bindView() {

    }

    override fun showRoleInfo(info: ActorRequireInfo) {

    }

    override fun cancelSucceed() {

    }


}
