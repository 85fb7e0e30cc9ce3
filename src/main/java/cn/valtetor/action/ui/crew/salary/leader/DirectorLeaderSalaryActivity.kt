/*
 * Shows one leader's pending settlement: the leader's profile, the actors waiting to be paid with
 * their daily pay, and a grand total, and lets the user refuse the settlement. initView reads the
 * requirement ids and the leader number from the intent extras and asks the presenter to load
 * data. The presenter answers later through showActorList and showBasicInfo. The refuse button
 * sends the same ids back through the presenter, and refuseSucceed closes the screen.
 */
package cn.valtetor.action.ui.crew.salary.leader

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.salary.ActorSettle
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.utils.GlideLoader
import kotlinx.android.synthetic.main.activity_director_settle_detail.*
import java.text.SimpleDateFormat

class DirectorLeaderSalaryActivity : BaseMvpActivity<DirectorLeaderSalaryContract.View, DirectorLeaderSalaryPresenter>(),
    DirectorLeaderSalaryContract.View {

    private val mAdapter = DirectorLeaderSalaryAdapter(this)
    private lateinit var requireIds: String
    /**
     * Stays -1 until initView reads the USER_NO extra; after that it is used for the list request,
     * the refusal and the avatar tap.
     */
    private var mLeaderNo = -1

    override fun getProvide(): DirectorLeaderSalaryActivity = this
    override fun getLayoutId(): Int = R.layout.activity_director_settle_detail

    override fun initView() {
        showToolbarBack()
        // The extras must carry ACTOR_REQUIRE_ID, and initView must run before the refuse click
        // handler reads this lateinit field, or that read throws.
        requireIds = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        mLeaderNo = intent.extras.getInt(IntentKey.USER_NO)
        mPresenter?.getActorList(requireIds, mLeaderNo)

        rvSettleList.layoutManager = LinearLayoutManager(this)
        rvSettleList.adapter = mAdapter

        // The label shows today's month and day, so on 5 March it reads "03月05日结算".
        tvSettleDate.text = SimpleDateFormat("MM月dd日结算").format(System.currentTimeMillis())
    }

    override fun bindView() {
        refuse.setOnClickListener {
            mPresenter?.refuseSettle(requireIds, mLeaderNo)
        }
    }

    // RESULT_OK is returned once the server has taken the refusal.
    override fun refuseSucceed() {
        val intent = Intent()
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun showActorList(list: List<ActorSettle>) {
        mAdapter.addData(list)
        // The total adds salary plus subsidy for each actor, e.g. actors at 200+50 and 300+0 give
        // "共计: ¥550"; an empty list gives ¥0.
        var allSalary = 0
        list.forEach {
            allSalary += (it.subsidy_salary + it.salary)
        }
        tvSettleAllSalary.text = "共计: ¥$allSalary"
        // A tap on a row photo opens that actor's profile; the position is used as an index into
        // the list passed to this call.
        mAdapter.addItemViewClickListener(object: BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when(v.id) {
                    R.id.ivItemPhoto -> {
                        enterPersonInfo(list[position].user_no)
                    }
                }
            }
        })
    }

    override fun showBasicInfo(model: IdentityInfo) {
        tvBasicNickname.text = model.nickname
        tvBasicAge.text = "${model.age}岁"
        tvBasicLocation.text = model.livePlace
        // Sex 0 sets the icon's selected state, the same rule the adapter uses for rows.
        ivBasicSex.isSelected = model.sex == 0
        // A null photo URL is passed on as an empty string.
        GlideLoader.loadRoundCompress(this, ivBasicAvatar, model.photoUrl ?: "", 60)
        ivBasicAvatar.setOnClickListener {
            enterPersonInfo(mLeaderNo)
        }
    }
}
