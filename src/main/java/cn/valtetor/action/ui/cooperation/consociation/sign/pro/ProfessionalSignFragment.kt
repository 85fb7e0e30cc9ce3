/*
 * Shows one sign status page for a professional actor. When the view is set up, it reads the
 * requirement id and status from its arguments and asks the presenter for matching records. The
 * presenter then calls showMessage to fill the card from the first record, and showInfo to reveal
 * or hide the card and notify the host. The hosting activity must implement
 * OnProfessionalListener, which learns the current page's status and, when data exists, which
 * status to display.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign.pro

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpFragment
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.utils.GlideLoader

import java.text.SimpleDateFormat

class ProfessionalSignFragment :
    BaseMvpFragment<ProfessionalSignContract.View, ProfessionalSignPresenter>(),
    ProfessionalSignContract.View {

    private var mListener: OnProfessionalListener? = null
    private var mActorInfo: ActorListByStatus? = null
    /**
     * Status this page stands for, kept at -1 until initView reads it from the arguments.
     */
    private var mStatus = -1

    override fun getLayout(): Int = R.layout.layout_actor_status

    override fun initView() {
        val requireId = arguments.getString(IntentKey.ACTOR_REQUIRE_ID)
        mStatus = arguments.getInt(IntentKey.ACTOR_STATE)
        mPresenter?.getStateInfo(requireId, mStatus)
    }

    override fun showMessage(model: ActorListByStatus) {
        mActorInfo = model
        GlideLoader.loadAvatar(activity, view.findViewById(R.id.ivActorAvatar), model.photo_url ?: "" )
        view.findViewById<TextView>(R.id.tvActorName).text = model.nickname
        view.findViewById<TextView>(R.id.tvActorLocation).text = model.live_place
        view.findViewById<TextView>(R.id.tvActorAge).text = "${model.age}岁"
        // The sex icon is in its selected state only when sex is 0.
        view.findViewById<ImageView>(R.id.tvActorSex).isSelected = model.sex == 0
        view.findViewById<TextView>(R.id.tvApplyTime).text =
            "报名时间: ${SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(model.create_time.toLong())}"
        view.findViewById<TextView>(R.id.tvSignTime).text =
            "签到时间: ${model.actorSignList[0].sign_time}"
        view.findViewById<TextView>(R.id.tvFinishTime).text =
            "收工时间: ${model.actorSignList[0].off_time}"

        // Tapping the avatar opens PeopleCheckActivity with this actor's user number.
        view.findViewById<ImageView>(R.id.ivActorAvatar).setOnClickListener {
            val b = Bundle()
            b.putInt(IntentKey.USER_NO, model.user_no)
            goNext(PeopleCheckActivity::class.java, b)
        }
    }

    override fun showInfo(canShow: Boolean) {
        // Status 3 never triggers showProState, even when data exists, but every status still
        // reports itself through showCurrentPage.
        if (canShow && mStatus != 3) {
            mListener?.showProState(mStatus)
        }
        mListener?.showCurrentPage(mStatus)
        view.findViewById<LinearLayout>(R.id.rlStatusRoot).visibility =
            if (canShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Stays null until showMessage has stored a record.
     */
    fun getOrderId(): String? = mActorInfo?.order_id

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws ClassCastException when the hosting context does not implement
        // OnProfessionalListener.
        mListener = context as OnProfessionalListener
    }

    interface OnProfessionalListener {
        fun showProState(state: Int)
        fun showCurrentPage(state: Int)
    }
}
