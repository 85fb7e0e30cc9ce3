/*
 * Shows a read-only professional profile. initView gives the works list a DirectorInfoAdapter, and
 * showBasicInfo fills the text fields from an IdentityInfo and appends its work list.
 * showBasicInfo uses mAdapter, so it must run after initView.
 */
package cn.valtetor.action.ui.user.edit.professinal

import android.support.v7.widget.LinearLayoutManager

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.user.edit.director.DirectorInfoAdapter
import kotlinx.android.synthetic.main.fragment_profession_info.*

class ProfessionalInfoFragment : BaseMvpFragment<ProfessionalInfoContract.View, ProfessionalInfoPresenter>(), ProfessionalInfoContract.View {
    private lateinit var mAdapter: DirectorInfoAdapter
    override fun getLayout(): Int = R.layout.fragment_profession_info

    override fun initView() {
        rvRecyclerWorks.layoutManager = LinearLayoutManager(activity)
        mAdapter = DirectorInfoAdapter()
        rvRecyclerWorks.adapter = mAdapter
    }

    fun showBasicInfo(model: IdentityInfo) {
        tvInfoEthnic.text = model.nation
        tvInfoPhone.text = model.phone
        tvInfoSchool.text = model.college
        tvInfoWorkSpace.text = model.workUnit
        tvInfoLike.text = model.hobby
        tvInfoSpecial.text = model.specialty
        // addData appends rather than replaces, so a second call adds the same works again.
        mAdapter.addData(model.usrWorkList)

    }
}
