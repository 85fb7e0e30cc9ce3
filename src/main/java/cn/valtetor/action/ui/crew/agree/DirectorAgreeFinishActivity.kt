/*
 * Shows a leader's profile card and a list of actors handed over in the intent, and lets the
 * director rate each actor and then confirm the whole list. The intent extras are read in initView
 * and fill the adapter, and bindView wires the row and button clicks to the presenter. addScore is
 * sent once per rating, and confirm is sent with the adapter's list. The presenter calls
 * confirmSucceed back, which closes the screen.
 */
package cn.valtetor.action.ui.crew.agree

import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorListByStatus
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.ActorEvaluateDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_director_confirm_apply.*

class DirectorAgreeFinishActivity : BaseMvpActivity<DirectorAgreeFinishContract.View, DirectorAgreeFinishPresenter>(),
    DirectorAgreeFinishContract.View {
    // The activity is its own lifecycle provider and hands itself out through the View contract.
    override val provide: LifecycleProvider<ActivityEvent>
        get() = this

    override fun getLayoutId(): Int {
        return R.layout.activity_director_confirm_apply
    }

    private var mDataList = ArrayList<ActorListByStatus>()
    private var mAdapter: DirectorAgreeFinishAdapter = DirectorAgreeFinishAdapter(this)
    private var mAllNum = 0
    private lateinit var mRequireId: String
    var mEvaluateDialog: ActorEvaluateDialog? = null

    override fun initView() {
        showToolbarBack()
        // These fields must be set before showLeaderInfo runs, because it reads mAllNum and
        // mDataList.
        mAllNum = intent.extras.getInt(IntentKey.ALL_NUM)
        mDataList = intent.extras.getParcelableArrayList(IntentKey.LEAD_APPLY_LIST)
        mRequireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)

        // The extra must hold an IdentityInfo, or the cast throws.
        showLeaderInfo(intent.extras.getParcelable<Parcelable>(IntentKey.IDENTITY_INFO) as IdentityInfo)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = mAdapter
        mAdapter.addData(mDataList)
    }

    override fun bindView() {
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {

                    R.id.llSatisfaction -> {
                        // A new dialog is built on every tap and replaces the stored reference;
                        // the captured position ties both buttons to the tapped row.
                        mEvaluateDialog = ActorEvaluateDialog.build {
                            context = this@DirectorAgreeFinishActivity
                            positiveListener = object : View.OnClickListener {
                                override fun onClick(it: View) {
                                    // The positive button scores the actor as satisfied (true) and
                                    // the negative button scores them as unsatisfied (false);
                                    // either way the dialog is then dismissed.
                                    mPresenter?.addScore(
                                        mRequireId,
                                        (mAdapter.getDataInPosition(position) as ActorListByStatus).user_no,
                                        true
                                    )
                                    mEvaluateDialog?.dismiss()
                                }
                            }
                            negativeListener = object : View.OnClickListener {
                                override fun onClick(it: View) {
                                    mPresenter?.addScore(
                                        mRequireId,
                                        (mAdapter.getDataInPosition(position) as ActorListByStatus).user_no,
                                        false
                                    )
                                    mEvaluateDialog?.dismiss()
                                }
                            }
                        }
                        mEvaluateDialog?.show()
                    }
                    // Tapping an avatar opens that actor's profile, using the same user_no as the
                    // score calls.
                    R.id.ivAvatar -> {
                        enterPersonInfo((mAdapter.getDataInPosition(position) as ActorListByStatus).user_no)
                    }
                }
            }
        })
        tvApplyConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Sends the adapter's current list; the screen closes when the server confirms.
                mPresenter?.confirm(mAdapter.data)
            }

        })
        // Refuse only closes the screen and sends nothing to the presenter.
        tvApplyRefuse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })
    }


    // Called by the presenter once confirm has succeeded on the server.
    override fun confirmSucceed() {
        finish()
    }

    private fun showLeaderInfo(info: IdentityInfo) {
        // A sex of 0 puts the icon into its selected state.
        ivBasicSex.isSelected = info.sex == 0
        GlideLoader.loadRoundCompress(this, ivBasicAvatar, info.photoUrl ?: "", 60)
        tvBasicAge.text = "${info.age}岁"
        tvBasicLocation.text = info.livePlace
        tvBasicNickname.text = info.nickname
        tvBasicCharacter.visibility = View.VISIBLE
        tvBasicCharacter.text = "演员协拍"
        tvConfirmCount.text = "确认人数: $mAllNum"
        // Needs at least one actor, and that actor must have at least one sign entry, or this
        // indexing throws.
        tvTime.text = mDataList[0].actorSignList[0].off_time
        // The signed count is shown against the total: 3 received actors out of an ALL_NUM of 5
        // reads "3" and "/5".
        tvSign.text = mDataList.size.toString()
        tvAll.text = "/$mAllNum"
        ivBasicAvatar.setOnClickListener {
            enterPersonInfo(info.userNo)
        }
    }
}
