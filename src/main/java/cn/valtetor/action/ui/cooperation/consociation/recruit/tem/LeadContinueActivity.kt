package cn.valtetor.action.ui.cooperation.consociation.recruit.tem

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.member.MemberAdapter
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.cooperation.consociation.leadrecommend.applyinfo.LeadApplyDetailFragment
import cn.valtetor.action.ui.information.role.cooperation.ActorRequireFragment
import cn.valtetor.action.ui.information.role.cooperation.RecruitNumberModel
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeadContinueActivity : BaseMvpActivity<LeadContinueContract.View, LeadContinuePresenter>(), LeadContinueContract.View {
    private lateinit var mFragment: ActorRequireFragment
    val mApplyAdapter = ActorStateByLeaderAdapter(this, true)
    val mCompleteAdapter = MemberAdapter(this)
    var mConfirmDialog: DeleteConfirmDialog? = null
    private var mCompleteNumber: Int = 0
    private var mAllNumber: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_lead_continue

    override fun initView() {
        showToolbarBack()

        EventBus.getDefault().register(this)

        val b = intent.extras
        val requireId = b.getString(IntentKey.ACTOR_REQUIRE_ID)

        mFragment = ActorRequireFragment()
        mFragment.arguments = b
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, mFragment).commit()

        val infoFragment = LeadApplyDetailFragment()
        val b1 = intent.extras
        b1.putInt(IntentKey.APPLY_INFO, 1)
        infoFragment.arguments = b1
        supportFragmentManager.beginTransaction().replace(R.id.flContainerApplyInfo, infoFragment).commit()

        findViewById<RecyclerView>(R.id.rvComplete).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvApply).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rvComplete).adapter = mCompleteAdapter
        findViewById<RecyclerView>(R.id.rvApply).adapter = mApplyAdapter

        mPresenter?.init(requireId)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun bindView() {
        mApplyAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.tvItemConfirm -> {
                        mPresenter?.operation((mApplyAdapter.getDataInPosition(position) as ActorApplyListByStatus).actor_apply_id, 1)
                    }

                    R.id.tvItemRefuse -> {
                        mConfirmDialog = DeleteConfirmDialog.build {
                            setContext(this@LeadContinueActivity)
                            setPositive("确定")
                            setNegative("取消")
                            setTitle("是否拒绝合作?")
                            setPositiveListener(
                                    object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            mPresenter?.operation((mApplyAdapter.getDataInPosition(position) as ActorApplyListByStatus).actor_apply_id, 2)
                                            mConfirmDialog!!.dismiss()
                                        }
                                    })
                        }
                        mConfirmDialog?.show()
                    }

                    R.id.civItemTemAvertar -> {
                        mPresenter?.goApplyInfo(position)
                    }
                }
            }
        })
        mCompleteAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.flMemberDelete -> {
                        mConfirmDialog = DeleteConfirmDialog.build {
                            setContext(this@LeadContinueActivity)
                            setTitle("请您再次确认,是否取消合作?")
                            setPositive("确定")
                            setNegative("取消")
                            setPositiveListener(
                                    object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            mPresenter?.operation((mCompleteAdapter.getDataInPosition(position) as ActorApplyListByStatus).actor_apply_id, 2)
                                            mConfirmDialog?.dismiss()
                                        }
                                    })
                        }
                        mConfirmDialog?.show()
                    }

                    R.id.ivMemberAvatar -> {
                        mPresenter?.goCompleteInfo(position)
                    }
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_apply_actor).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<ImageView>(R.id.ivApply).isSelected = !findViewById<ImageView>(R.id.ivApply).isSelected
                if (!findViewById<ImageView>(R.id.ivApply).isSelected) {
                    findViewById<RecyclerView>(R.id.rvApply).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rvApply).visibility = View.GONE
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_confirm_actor).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<ImageView>(R.id.ivConfirm).isSelected = !findViewById<ImageView>(R.id.ivConfirm).isSelected
                if (!findViewById<ImageView>(R.id.ivConfirm).isSelected) {
                    findViewById<RecyclerView>(R.id.rvComplete).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rvComplete).visibility = View.GONE
                }
            }
        })
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    override fun completeData(model: List<ActorApplyListByStatus>) {
        mCompleteNumber = model.size
        findViewById<TextView>(R.id.tvCompleteNumber).text = "(" + mCompleteNumber + "/" + mAllNumber + ")"
        mCompleteAdapter.refreshData(model)
    }

    override fun applyData(model: List<ActorApplyListByStatus>) {
        findViewById<TextView>(R.id.tvAllNumber).text = model.size.toString()
        mApplyAdapter.refreshData(model)
    }

    override fun enterPersonInfo(b: Bundle) {
        val intent = Intent(this@LeadContinueActivity, PeopleCheckActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCount(model: RecruitNumberModel) {
        mAllNumber = model.count
        findViewById<TextView>(R.id.tvCompleteNumber).text = "(" + mCompleteNumber + "/" + mAllNumber + ")"
    }
}
