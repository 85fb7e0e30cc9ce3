/*
 * Screen where an actor withdraws a cooperation application. initView reads the require id from
 * the intent, hands it to the presenter and embeds an ActorRequireFragment with the same id. The
 * presenter loads the current user and, for user type 4, the leader's details, which come back
 * through showLeaderInfo. Tapping the cancel view asks the presenter to withdraw; on success it
 * calls cancelSuccess, which closes the screen. getProvide lets the presenter bind its requests to
 * this activity's lifecycle.
 */
package cn.valtetor.action.ui.cooperation.consociation.cancel.actor

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.information.role.cooperation.ActorRequireFragment
import cn.valtetor.action.ui.user.check.PeopleCheckActivity
import cn.valtetor.action.utils.GlideLoader

class ActorApplyCancelActivity : BaseMvpActivity<ActorApplyCancelContract.View, ActorApplyCancelPresenter>(), ActorApplyCancelContract.View {

    private val mImageList = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.activity_apply_cancle

    override fun initView() {
        showToolbarBack()
        // The intent must carry extras. The same id goes to both the presenter and the fragment.
        val requireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)
        // cancel uses fields set by init, so init must have run before the cancel view is tapped.
        mPresenter?.init(requireId)
        val fragment = ActorRequireFragment()
        val bundle = Bundle()
        bundle.putString(IntentKey.ACTOR_REQUIRE_ID, requireId)
        fragment.arguments = bundle
        // replace swaps out any fragment already in flContainer, so flContainer holds only this
        // one.
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
    }

    override fun bindView() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            mPresenter?.cancel()
        }
    }

    /**
     * The presenter reads this in init and binds every request to the activity's DESTROY event.
     */
    override fun getProvide(): ActorApplyCancelActivity {
        return this
    }

    @SuppressLint("SetTextI18n")
    override fun showLeaderInfo(model: LeaderByActor) {
        // The leader block is made visible only here, so it appears only once leader data has
        // arrived.
        findViewById<View>(R.id.includeLeader).visibility = View.VISIBLE
        GlideLoader.loadAvatar(this@ActorApplyCancelActivity, findViewById(R.id.ivLeaderAvatar), model.photo_url ?: "")
        findViewById<TextView>(R.id.tvLeaderName).text = model.nickname
        findViewById<TextView>(R.id.tvLeaderLocation).text = model.live_place
        findViewById<TextView>(R.id.tvLeaderAge).text = model.age.toString() + "岁"
        findViewById<ImageView>(R.id.ivLeaderSex).isSelected = model.sex == 0
        findViewById<TextView>(R.id.tvConnectLeader).text = "演员协拍: " + model.nickname
        findViewById<TextView>(R.id.tvConnectPhone).text = "联系方式: " + model.phone
        findViewById<TextView>(R.id.tvGatherName).text = "集合地联系人: " + model.contacts_name
        findViewById<TextView>(R.id.tvGatherPhone).text = "联系方式: " + model.contacts_phone

        // Tapping the avatar opens PeopleCheckActivity for this leader, passing the leader's
        // user_no under C.SP_USERNO.
        findViewById<ImageView>(R.id.ivLeaderAvatar).setOnClickListener {
            Bundle().apply {
                putInt(C.SP_USERNO, model.user_no)
            }.also {
                Intent(this@ActorApplyCancelActivity, PeopleCheckActivity::class.java).let { intent ->
                    intent.putExtras(it)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Called by the presenter only after the withdrawal succeeds, after the refresh event has been
     * posted.
     */
    override fun cancelSuccess() {
        finish()
    }
}
