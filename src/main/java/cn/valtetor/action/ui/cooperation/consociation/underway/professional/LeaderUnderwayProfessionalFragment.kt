/*
 * Shows one actor card inside a host activity and tracks whether that card is ticked for a bulk
 * action. initView reads the requirement id and state from the arguments and asks the presenter to
 * load. The presenter then calls showMessage with the first record, and showInfo with whether any
 * record arrived. The host must implement OnSelectAllListener and be a LeaderUnderwayActivity. It
 * is told of every tick change, can push a state back through selectAll and reads the result
 * through getSelectList.
 */
package cn.valtetor.action.ui.cooperation.consociation.underway.professional

import android.content.Context
import android.os.Bundle
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.cooperation.consociation.underway.LeaderUnderwayActivity
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.utils.GlideLoader

import kotlinx.android.synthetic.main.fragment_underway_professional.*

import java.text.SimpleDateFormat

class LeaderUnderwayProfessionalFragment : BaseMvpFragment<LeaderUnderwayProfessionalContract.View,
        LeaderUnderwayProfessionalPresenter>(), LeaderUnderwayProfessionalContract.View {
    override fun getLayout(): Int = R.layout.fragment_underway_professional

    private var mInfo: ActorListByStatus? = null
    /**
     * Assigned from the host activity in onAttach; the cast fails there if the host does not
     * implement the interface.
     */
    private lateinit var mSelectListener: OnSelectAllListener

    // 选中的专业演员
    private val mSelectList = ArrayList<ActorListByStatus>()

    // 演员状态
    private var mState = -1

    override fun initView() {
        val actorRequireId = arguments!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        mState = arguments!!.getInt(IntentKey.ACTOR_STATE)
        mPresenter?.getActorList(actorRequireId, mState)

        ivActorSelect.isSelected = false
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        mSelectListener = activity as OnSelectAllListener

    }

    override fun showMessage(model: ActorListByStatus) {

        llUnderwayRoot.visibility = View.VISIBLE
        mInfo = model

        // Every displayed actor is recorded here; getSelectList returns it only while the
        // checkbox is selected.
        mSelectList.add(model)

        GlideLoader.loadAvatar(this.activity!!, ivActorAvatar, model.photo_url ?: "")
        tvActorName.text = model.nickname
        tvActorLocation.text = model.live_place
        tvActorAge.text = "${model.age}岁"

        tvActorSex.isSelected = model.sex == 0

        // In state 1 the tick is hidden, so it stays unselected from initView, selectAll leaves it
        // alone and getSelectList returns an empty list.
        ivActorSelect.visibility = if (mState == 1) View.GONE else View.VISIBLE

        // create_time is read as epoch milliseconds and formatted in the device's default time
        // zone.
        tvApplyTime.text = "报名时间: ${SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(model.create_time.toLong())}"
        // Expects at least one sign record, and only the first record's times are shown.
        tvSignTime.text = "签到时间: ${model.actorSignList[0].sign_time}"
        tvFinishTime.text = "收工时间: ${model.actorSignList[0].off_time}"

        ivActorAvatar.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt(IntentKey.USER_NO, model.user_no)
            goNext(PeopleCheckActivity::class.java, bundle)
        }

        ivActorSelect.setOnClickListener {
            ivActorSelect.isSelected = !ivActorSelect.isSelected
            // The listener is told before the activity, and both get the new state.
            mSelectListener.selectAllProfessional(ivActorSelect.isSelected)

            (activity as LeaderUnderwayActivity).setIsSelect(ivActorSelect.isSelected)
        }
    }

    override fun showInfo(canShow: Boolean) {
        rlStatusRoot.visibility = if (canShow) View.VISIBLE else View.INVISIBLE
    }

    fun getSelectList(): ArrayList<ActorListByStatus> {
        val selectList = ArrayList<ActorListByStatus>()
        // Returns a fresh list, so callers can change it without touching mSelectList; if the view
        // is gone, the safe call makes the check false and the list is empty.
        if (!mSelectList.isNullOrEmpty() && ivActorSelect?.isSelected == true) {
            selectList.addAll(mSelectList)
        }
        return selectList
    }

    fun selectAll(isSelect: Boolean) {
        // A hidden tick ignores bulk selection, so that card never enters getSelectList.
        if (ivActorSelect.visibility == View.VISIBLE) {
            ivActorSelect.isSelected = isSelect
        }
    }

    fun isAll() {
        // Reports the current tick without changing it, so the host can resync its own state.
        mSelectListener.selectAllProfessional(ivActorSelect.isSelected)
    }

    interface OnSelectAllListener {
        fun selectAllProfessional(isAll: Boolean)
    }
}
