/*
 * Screen that lists the actors passed in through the intent and lets the current user confirm them
 * all in one request. initView reads the parcelable list, fills the adapter and the count labels,
 * then hands the same list to the presenter, which reads the user's own profile from preferences
 * and calls back showPersonalInfo. Tapping the complete button makes the presenter send the order
 * ids, and on success applySucceed returns RESULT_OK to the caller and closes the screen.
 */
package cn.valtetor.action.ui.cooperation.consociation.knockoff

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.utils.GlideLoader
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_lead_apply.*

class LeaderKnockOffActivity : BaseMvpActivity<LeaderKnockOffContract.View,LeaderKnockOffPresenter>(), LeaderKnockOffContract.View {
    // The avatar click in bindView indexes this list by adapter position, which lines up because
    // initView adds exactly this list to the adapter.
    private lateinit var mDatalist: List<ActorListByStatus>
    private val mAdapter = LeaderKnockOffAdapter(this@LeaderKnockOffActivity)
    override fun getLayoutId(): Int =R.layout.activity_lead_apply

    override fun initView() {
        showToolbarBack()
        mDatalist = intent.extras.getParcelableArrayList(IntentKey.LEAD_APPLY_LIST)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = mAdapter
        mAdapter.addData(mDatalist)
        ivArrow.visibility = View.VISIBLE
        // Example: 5 actors give tvSign "5", tvAll "/5" and a confirm count of 5.
        tvAll.text = "/${mDatalist.size}"
        tvSign.text = mDatalist.size.toString()
        tvConfirmCount.text = "确认人数: ${mDatalist.size}"
        mPresenter?.apply{
            init(mDatalist)
        }
    }

    override fun bindView() {
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener{
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.ivAvatar -> enterPersonInfo(mDatalist[position].user_no)
                    else -> {}
                }
            }
        })
        tvCompleteButton.setOnClickListener {
            // 网络请求
            mPresenter?.wrapUp()
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> =this

    override fun showPersonalInfo(avatar: String, nickname: String, location: String, age: Int, sex: Int, userNo: Int) {
        ivBasicSex.isSelected =sex == 0
        tvBasicNickname.text = nickname
        tvBasicLocation.text = location
        tvBasicAge.text = "${age}岁"
        GlideLoader.loadAvatar(this,ivBasicAvatar,avatar)
        ivBasicAvatar.setOnClickListener {
            enterPersonInfo(userNo)
        }
    }

    override fun applySucceed() {
        val intent = Intent()
        // The result intent carries no extras, so the caller receives only RESULT_OK.
        setResult(RESULT_OK,intent)
        showToast("申请成功")
        finish()

    }
}
