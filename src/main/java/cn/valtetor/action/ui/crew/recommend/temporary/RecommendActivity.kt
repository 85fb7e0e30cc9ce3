/*
 * Shows a leader's card and two lists of applicants: a pending list the user can select from, and
 * a confirmed list whose entries can be cancelled. User choices go to RecommendPresenter. initView
 * builds both RecyclerViews and adapters, reads the headcount, salary and ids from the launching
 * intent, and then starts the presenter. bindView wires the clicks. The presenter drives the
 * display back through the RecommendContract.View callbacks, which fill the lists, toggle their
 * header and footer blocks, and close the screen on success. Selection state lives in the pending
 * adapter, and the bottom select-all icon and confirm button are kept in step with it.
 */
package cn.valtetor.action.ui.crew.recommend.temporary

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.crew.recommend.professional.LeadRecommendAdapter
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.utils.GlideLoader

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_recommend.*

import java.util.ArrayList

class RecommendActivity : BaseMvpActivity<RecommendContract.View, RecommendPresenter>(), RecommendContract.View {

    /**
     * Total headcount from the intent, used in the count labels and the salary total.
     */
    private var mAllNum = 0
    private var mSalary = 0.0

    private lateinit var mApplyManager: LinearLayoutManager
    private lateinit var mConfirmManager: LinearLayoutManager

    private lateinit var mApplyAdapter: LeadRecommendAdapter
    private lateinit var mConfirmAdapter: RecommendCoordinatorAdapter

    override fun getLayoutId(): Int = R.layout.activity_recommend

    override fun initView() {
        showToolbarBack()

        bottom_select_all_iv.isSelected = false
        bottom_next_step_tv.isEnabled = false
        bottom_next_step_tv.text = "确认合作"

        // Both adapters must exist before the presenter starts, because the show* callbacks use
        // these lateinit fields and would throw if reached first.
        mApplyManager = LinearLayoutManager(this)
        leader_waiting_rv.layoutManager = mApplyManager
        mApplyAdapter = LeadRecommendAdapter(this, false)
        leader_waiting_rv.adapter = mApplyAdapter

        mConfirmManager = LinearLayoutManager(this)
        leader_confirm_rv.layoutManager = mConfirmManager
        mConfirmAdapter = RecommendCoordinatorAdapter(this)
        leader_confirm_rv.adapter = mConfirmAdapter

        // Only the requirement id has an explicit default of an empty string; a missing salary or
        // count reads as 0.0 or 0 under Bundle's own defaults.
        val userNo = intent.extras.getString(IntentKey.USER_NO)
        mSalary = intent.extras.getDouble(IntentKey.SALARY)
        mAllNum = intent.extras.getInt(IntentKey.ALL_NUM)
        val requireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID, "")

        leader_complete_count_tv.text = "认领人数: $mAllNum"

        mPresenter?.init(requireId, userNo)
    }

    override fun bindView() {
        mApplyAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.item_recommend_fl -> {
                        val model = mApplyAdapter.getDataInPosition(position)
                        enterPersonInfo(model.user_no)
                    }
                    R.id.item_leader_recommend_ll -> {
                        // After a row's selection changes, confirm is enabled for any non-empty
                        // selection.
                        bottom_next_step_tv.isEnabled = mApplyAdapter.getSelectSize() != 0
                        // The select-all icon lights only when every row is chosen: with 5 rows, 3
                        // selected gives false, 5 selected gives true, and 0 selected gives false.
                        bottom_select_all_iv.isSelected =
                                !(mApplyAdapter.getSelectSize() == 0 || mApplyAdapter.getSelectSize() != mApplyAdapter.size)
                    }
                }
            }
        })

        mConfirmAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.item_recommend_fl -> {
                        val model = mConfirmAdapter.getDataInPosition(position)
                        enterPersonInfo(model.user_no)
                    }
                    R.id.recommend_delete_tv -> {
                        // Only the row position is passed; the presenter maps it to the confirmed
                        // entry.
                        mPresenter?.cancel(position)
                    }
                }
            }
        })

        bottom_next_step_tv.setOnClickListener {
            mPresenter?.confirmSelect(mApplyAdapter.getSelectList())
        }

        // The icon and its label share one toggle, so tapping either flips the same state.
        bottom_select_all_iv.setOnClickListener {
            selectAll(!bottom_select_all_iv.isSelected)
        }

        bottom_select_all_tv.setOnClickListener {
            selectAll(!bottom_select_all_iv.isSelected)
        }
    }

    private fun selectAll(isAll: Boolean) {
        bottom_select_all_iv.isSelected = isAll
        // Select-all also enables confirm, and clearing all disables it, because the selection is
        // then either every row or none.
        bottom_next_step_tv.isEnabled = isAll
        mApplyAdapter.selectAll(isAll)
    }

    /**
     * The Activity itself serves as the lifecycle provider the presenter binds its streams to.
     */
    override fun getLifecycleProvide(): LifecycleProvider<ActivityEvent> = this

    @SuppressLint("SetTextI18n")
    override fun showLeaderMsg(model: IdentityInfo) {
        tvLeaderAge.text = "${model.age.toString()}岁"
        tvLeaderName.text = model.nickname
        tvLeaderLocation.text = model.livePlace
        // A sex value of 0 selects the icon; any other value leaves it unselected.
        ivLeaderSex.isSelected = model.sex == 0
        ivLeadSelect.visibility = View.GONE
        // A null photo URL is passed as an empty string.
        GlideLoader.loadAvatar(this, ivLeaderAvatar, model.photoUrl ?: "")

        ivLeaderAvatar.setOnClickListener { enterPersonInfo(model.userNo) }
    }

    override fun showConfirmList(model: ArrayList<ActorApplyListByStatus>) {
        mConfirmAdapter.refreshData(model)
        recommend_number_tv.text = "确认人数: ${model.size}/$mAllNum"
        // The total multiplies salary by the full headcount, not by the confirmed count: a salary
        // of 200.0 and a headcount of 5 show 1000.0.
        recommend_salary_tv.text = "共计 ${mSalary * mAllNum} / 工"
    }

    override fun showApplyList(model: ArrayList<ActorApplyListByStatus>) {
        // Each new pending list resets the bottom bar to nothing selected before its rows are
        // loaded.
        bottom_next_step_tv.isEnabled = false
        bottom_select_all_iv.isSelected = false
        mApplyAdapter.addDataAndTag(model)
        // The label counts only the list just received.
        recommend_all_tv.text = "推荐人数: ${model.size}"
    }

    override fun showConfirmHead() {
        leader_confirm_top.visibility = View.VISIBLE
        leader_confirm_foot.visibility = View.VISIBLE
    }

    override fun hideConfirmHead() {
        leader_confirm_top.visibility = View.GONE
        leader_confirm_foot.visibility = View.GONE
    }

    override fun showApplyHead() {
        leader_apply_top.visibility = View.VISIBLE
        leader_apply_foot.visibility = View.VISIBLE
    }

    override fun hideApplyHead() {
        leader_apply_top.visibility = View.GONE
        leader_apply_foot.visibility = View.GONE
    }

    // The screen closes once the server has confirmed the selection.
    override fun confirmSucceed() {
        finish()
    }
}
