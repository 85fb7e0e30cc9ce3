/*
 * Runs the screen where a user applies for a crew role. It puts a DirectorRoleFragment, given this
 * activity's intent extras, in flContainer. When the extras mark the user as not professional, it
 * also lists leaders in a RecyclerView so one can be picked. The fragment's showRoleInfo callback
 * makes the presenter load the requirement, and for non-professionals the leader list, which
 * returns through showLeaderListByUserNo. The apply button sends the crew id and the chosen
 * position to the presenter, and applySuccess opens the waiting screen and closes this one.
 */
package cn.valtetor.action.ui.crew.apply.pro

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.LeaderListByUserNo
import cn.valtetor.action.ui.crew.apply.tem.ApplyLeaderAdapter
import cn.valtetor.action.ui.crew.apply.waiting.ApplyWaitingActivity
import cn.valtetor.action.ui.information.role.director.DirectorRoleFragment
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_actor_apply.*
import kotlin.properties.Delegates

class ProfessionalApplyActivity : BaseMvpActivity<ProfessionalApplyContract.View, ProfessionalApplyPresenter>(), ProfessionalApplyContract.View
        , DirectorRoleFragment.RoleInfoListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_actor_apply
    }

    // Set only in initView for non-professionals, so it may be touched only when isProfessional is
    // false; reading it otherwise throws because it is lateinit.
    lateinit var mAdapter: ApplyLeaderAdapter
    private lateinit var mLayoutManger: LinearLayoutManager
    private val mImageList = ArrayList<String>()

    private var isProfessional = true

    private var mTagList = mutableListOf<Boolean>()

    // Index of the chosen leader in the adapter's list, or -1 when none is chosen; it is what
    // apply sends to the presenter.
    var mSelectPosition = -1
    // Tapping the already selected leader again clears the selection
    private var mSelectTag: Int by Delegates.observable(-1)
    { _, oldValue, newValue ->
        mSelectPosition = if (oldValue == newValue && mSelectPosition != -1) {
            -1
        } else {
            newValue
        }
        // Delegates.observable calls back on every assignment, even an unchanged one, so a
        // repeated tap reaches this code. Example: from -1, tapping 2 sets the position to 2 and
        // enables apply; tapping 2 again sets it to -1 and disables apply; tapping 2 a third time
        // sets it back to 2.
        if (oldValue == newValue) {
            mAdapter.unSelectItem(newValue)
        } else if (oldValue == -1) {
            mAdapter.unSelectItem(newValue)
        } else {
            mAdapter.selectItem(newValue, oldValue)
        }
        apply_tv.isEnabled = mSelectPosition != -1
    }


    override fun initView() {
        isProfessional = intent.extras!!.getBoolean(IntentKey.IS_PROFESSIONAL, true)

        // Professionals need no leader, so apply works at once; otherwise it stays disabled until
        // the observer above records a selection.
        apply_tv.isEnabled = isProfessional
        showToolbarBack()
        // The requirements come from DirectorRoleFragment here, not from the layout's own card.
        llApplyInfo.visibility = View.GONE

        if (!isProfessional) {
            mLayoutManger = LinearLayoutManager(this)

            leader_recycler_rv.layoutManager = mLayoutManger

            mAdapter = ApplyLeaderAdapter(this)
            leader_recycler_rv.adapter = mAdapter
        }

        val fragment = DirectorRoleFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commit()
    }

    override fun bindView() {
        val crewId = intent.extras.getString(IntentKey.CREW_ID)
        if (!isProfessional) {
            mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
                override fun itemClick(position: Int) {
                    mSelectTag = position
                }
            })
        }

        apply_tv.setOnClickListener {
            mPresenter?.apply(crewId, mSelectPosition)
        }
    }

    override val lifecycleProvider: LifecycleProvider<ActivityEvent>
        get() = this

    override fun showLeaderListByUserNo(model: ArrayList<LeaderListByUserNo>) {
        for (i in 0 until model.size) {
            // One false selection flag is appended for each received leader and handed to the
            // adapter with the list.
            mTagList.add(false)
        }
        mAdapter.addDataTag(model, mTagList)
    }

    override fun applySuccess() {
        startActivity(Intent(this, ApplyWaitingActivity::class.java))
        finish()
    }

    override fun cancelSucceed() {

    }

    override fun showRoleInfo(info: ActorRequireInfo) {
        val requireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        // The received info is not used; only the requirement id from the extras is passed on, and
        // this call is what lets a later apply send a request.
        mPresenter!!.getActorRequireInfo(requireId, isProfessional)
    }
}
