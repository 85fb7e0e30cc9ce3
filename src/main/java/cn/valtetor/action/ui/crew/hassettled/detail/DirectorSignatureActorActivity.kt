/*
 * Hosts a DirectorSignFragment in flContainer and gives it the launching intent's extras as its
 * arguments, so whatever the caller put in the intent reaches the fragment as is.
 */
package cn.valtetor.action.ui.crew.hassettled.detail

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.ui.crew.hassettled.signature.DirectorSignFragment

class DirectorSignatureActorActivity : BaseToolbarActivity() {
    override fun getLayoutId() = R.layout.activity_director_signature_actor

    override fun bindView() {
    }

    override fun initView() {
        showToolbarBack()
        val fragment = DirectorSignFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer,fragment)
                .commit()
    }
}
