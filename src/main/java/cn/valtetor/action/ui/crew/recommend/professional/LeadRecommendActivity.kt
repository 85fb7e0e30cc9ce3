/*
 * Shows a lead's profile, an optional card for an already confirmed actor, and a checkable list of
 * applicants, so that the user can hire actors or cancel the confirmed one. initView reads the
 * requirement id and user number from the intent and hands them to the presenter. The presenter
 * then fills the screen through the show and add/remove callbacks. bindView routes checkbox taps,
 * confirmation and swipe-delete back to the presenter.
 */
package cn.valtetor.action.ui.crew.recommend.professional

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatus
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.daimajia.swipe.SwipeLayout
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_lead_recommend.*
import org.jetbrains.anko.toast

class LeadRecommendActivity : BaseMvpActivity<LeadRecommendContract.View, LeadRecommendPresenter>(), LeadRecommendContract.View {

    /**
     * Holds the user number taken from the intent extras in initView. It stays empty until then.
     */
    private var mLeadNo: String = ""
    private lateinit var mApplyManager: LinearLayoutManager
    private lateinit var mApplyAdapter: LeadRecommendAdapter
    private var mConfirmDialog: DeleteConfirmDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_lead_recommend
    }

    override fun initView() {
        mApplyManager = LinearLayoutManager(this)
        leader_waiting_rv.layoutManager = mApplyManager
        mApplyAdapter = LeadRecommendAdapter(this, false)
        leader_waiting_rv.adapter = mApplyAdapter
        showToolbarBack()
        // Starts disabled. The checkbox handler in bindView enables it once at least one applicant
        // is selected.
        leader_finish_tv.isEnabled = false
        recommend_lead_swipe_sl.showMode = SwipeLayout.ShowMode.PullOut//显示方式，也就是从哪里拉开Drag
        // Dragging the confirmed card from its right edge reveals recommend_lead_swipe_fl, which
        // holds the delete action.
        recommend_lead_swipe_sl.addDrag(SwipeLayout.DragEdge.Right, recommend_lead_swipe_fl)

        val b = intent.extras
        // Both extras are required. The !! operators throw if the extras bundle or either key is
        // missing.
        val requireId = b!!.getString(IntentKey.ACTOR_REQUIRE_ID)!!
        mLeadNo = b.getString(IntentKey.USER_NO)!!
        // Runs after the adapter is assigned because showApplyList and removeApplyHeader use
        // mApplyAdapter.
        mPresenter!!.init(requireId, mLeadNo)
    }

    override fun bindView() {
        mApplyAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    R.id.crew_apply_check_iv -> {
                        // This is recomputed on every checkbox tap, so unchecking the last
                        // selected applicant disables the button again.
                        leader_finish_tv.isEnabled = mApplyAdapter.getSelectSize() > 0
                    }
                    R.id.crew_apply_top_layout -> {
                        val model = mApplyAdapter.getDataInPosition(position)
                        enterPersonInfo(model.user_no)
                    }
                }
            }
        })

        // 确认邀请
        leader_finish_tv.setOnClickListener {
            if (mApplyAdapter.getSelectSize() == 0) {
                toast("请选择合作演员")
            } else {
                // A new dialog is built on each tap. It is kept in the field so its positive
                // listener can dismiss it.
                mConfirmDialog = DeleteConfirmDialog.build {
                    this.setContext(this@LeadRecommendActivity)
                    this.setTitle("是否确认聘用此演员？")
                    this.setPositive("确定")
                    this.setNegative("取消")
                    this.setPositiveListener {
                        // The selection is read when the user presses the positive button, not
                        // when the dialog opens.
                        mPresenter?.confirm(mApplyAdapter.getSelectList())
                        mConfirmDialog?.dismiss()
                    }
                }
                mConfirmDialog?.show()
            }
        }

        recommend_lead_delete_tv.setOnClickListener {
            // The swipe-revealed delete calls cancel directly, with no confirmation dialog.
            mPresenter?.cancel()
        }
    }

    override fun getLifecycleProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    @SuppressLint("SetTextI18n")
    override fun showLeaderMsg(model: IdentityInfo) {
        tvLeaderAge.text = model.age.toString() + "岁"
        tvLeaderName.text = model.nickname
        tvLeaderLocation.text = model.livePlace
        // A sex value of 0 shows the icon in its selected state.
        ivLeaderSex.isSelected = model.sex == 0
        ivLeadSelect.visibility = View.GONE
        // A null photo URL is passed as an empty string.
        GlideLoader.loadRoundCompress(this, ivLeaderAvatar, model.photoUrl ?: "", 60)
    }

    override fun showConfirmList(model: ArrayList<ActorApplyListByStatus>) {
        // Only the first entry is displayed, so an empty list throws IndexOutOfBoundsException
        // here.
        leader_finish_tv.isEnabled = false
        val data = model[0]
        recommend_lead_name_tv.text = data.nickname
        recommend_lead_age_tv.text = data.age.toString() + "岁"
        recommend_lead_location_tv.text = data.live_place
        recommend_lead_sex_iv.isSelected = data.sex == 0
        GlideLoader.loadAvatar(this, recommend_lead_icon_iv, data.photo_url ?: "")
    }

    override fun showApplyList(model: ArrayList<ActorApplyListByStatus>) {
        mApplyAdapter.addDataAndTag(model)
    }

    override fun addConfirmHeader() {
        recommend_lead_swipe_sl.visibility = View.VISIBLE
        leader_confirm_top.visibility = View.VISIBLE
        leader_confirm_foot.visibility = View.VISIBLE
    }

    override fun addApplyHeader() {
        leader_apply_top.visibility = View.VISIBLE
        leader_apply_foot.visibility = View.VISIBLE
    }

    /**
     * Hides the same three views that addConfirmHeader shows.
     */
    override fun removeConfirmHeader() {
        leader_confirm_top.visibility = View.GONE
        leader_confirm_foot.visibility = View.GONE
        recommend_lead_swipe_sl.visibility = View.GONE
    }

    override fun removeApplyHeader() {
        // Unlike removeConfirmHeader, this also clears the adapter's data, not just the header and
        // footer views.
        mApplyAdapter.clearData()
        leader_apply_top.visibility = View.GONE
        leader_apply_foot.visibility = View.GONE
    }
}
