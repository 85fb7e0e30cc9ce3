/*
 * Screen where a director views one actor requirement and its crew leaders. initView reads the
 * requirement id and the IS_MY flag from the intent, wires the adapter and places a
 * DirectorRoleFragment with the same extras. When showRoleInfo arrives through RoleInfoListener,
 * it records the salary. Only when IS_MY is 1 does it then ask the presenter for the leader list,
 * which comes back through showInfo. Row clicks open the wrap-up screen for that leader, while the
 * avatar and select icons open the profile or toggle the row.
 */
package cn.valtetor.action.ui.crew.sign.tem

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.CooperationLeader
import cn.valtetor.action.ui.crew.wrapup.tem.DirectorWrapUpTemporaryActivity
import cn.valtetor.action.ui.information.role.director.DirectorRoleFragment

import kotlinx.android.synthetic.main.activity_director_sign_temporary.*

class DirectorSignTemporaryActivity : BaseMvpActivity<DirectorSignTemporaryContract.View,DirectorSignTemporaryPresenter>(),
        DirectorSignTemporaryContract.View, DirectorRoleFragment.RoleInfoListener {

    private var mAdapter = CooperationLeaderAdapter(this)
    private lateinit var mRequireId: String
    private var mIsMy = 0
    // Stays 0.0 until showRoleInfo runs, so a row clicked before then passes a salary of 0.
    private var mSalary = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_director_sign_temporary
    }

    override fun initView() {
        showToolbarBack()
        toolbar_root.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color))
        // The requirement id is required, and a missing extra throws here.
        mRequireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)!!
        // With the default of 0, the leader list is never requested.
        mIsMy = intent.extras!!.getInt(IntentKey.IS_MY, 0)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = mAdapter
        val infoFragment = DirectorRoleFragment()
        // The fragment gets the very same extras Bundle that this screen received.
        infoFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, infoFragment).commit()
    }

    override fun bindView() {
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val item = mAdapter.getDataInPosition(position)
                val b = Bundle()
                b.putInt(IntentKey.USER_NO, item.user_no.toInt())
                b.putString(IntentKey.ACTOR_REQUIRE_ID, mRequireId)
                b.putInt(IntentKey.ALL_NUM, item.people_num)
                // The salary is truncated to an Int, e.g. 1500.9 becomes 1500.
                b.putInt(IntentKey.SALARY, mSalary.toInt())
                enterNext(DirectorWrapUpTemporaryActivity::class.java, b)
            }
        })
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.iv_avatar ->
                        enterPersonInfo(mAdapter.getDataInPosition(position).user_no.toInt())
                    // The position comes straight from the adapter's view click and is used as the
                    // flag index.
                    R.id.iv_select ->
                        mAdapter.selectItem(position)
                }
            }
        })
        // The icon and the label share one handler, so tapping either toggles the same select-all
        // state.
        bottom_select_all_iv.setOnClickListener {
            selectAll()
        }
        bottom_select_all_tv.setOnClickListener {
            selectAll()
        }
    }

    private fun selectAll() {
        // The footer icon's selected flag holds the select-all state. It flips first, then every
        // row flag is set to its new value, so two presses leave all rows unselected.
        bottom_select_all_iv.isSelected = !bottom_select_all_iv.isSelected
        mAdapter.selectAll(bottom_select_all_iv.isSelected)
    }

    override fun showRoleInfo(info: ActorRequireInfo) {
        mSalary = info.salary
        // Leaders are fetched only after the role info arrives, so the salary is already set when
        // the list shows.
        if (mIsMy == 1)
            mPresenter?.getLeaderInfo(mRequireId)
    }

    override fun cancelSucceed() {
        finish()
    }

    override fun showInfo(list: ArrayList<CooperationLeader>) {
        mAdapter.addDataAndTag(list)
    }

    @SuppressLint("SetTextI18n")
    override fun showSignCount(isShow: Boolean, signCount: Int, allCount: Int) {
        llCooperation.visibility = if (isShow) View.VISIBLE else View.GONE
        tvSignNum.text = signCount.toString()
        // Shown after the sign count as a fraction, e.g. counts 3 and 10 read "3" and "/ 10".
        tvAllNum.text = "/ $allCount"
    }
}
