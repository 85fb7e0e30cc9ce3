/*
 * Shows the screen reached once a crew submission is complete. initView reads the requirement id
 * from the launching extras and places an ActorRequireFragment in the container, giving it the
 * same extras. The button opens ConsociationActivity again with those extras.
 */
package cn.valtetor.action.ui.cooperation.consociation.complete

import android.content.Intent
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.ConsociationActivity
import cn.valtetor.action.ui.information.role.cooperation.ActorRequireFragment
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_complete.*

/**
 * 描述：群提交完成
 */
class CompleteActivity : BaseMvpActivity<CompleteContract.View, CompletePresenter>(),CompleteContract.View {

    private lateinit var mRequireId :String

    override fun getLayoutId (): Int { return R.layout.activity_complete }

    override fun initView() {
        val intent = intent
        // The launching extras must hold ACTOR_REQUIRE_ID.
        mRequireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)

        val fragment = ActorRequireFragment()
        fragment.arguments = intent.extras

        supportFragmentManager.beginTransaction().replace(R.id.flCompleteContainer,fragment).commit()
    }

    override fun bindView() {
        tvCompleteButton.setOnClickListener {
            // Back to the crew's schedule (same extras: CREW_ID), replacing the one below this screen.
            val mainIntent = Intent(this, ConsociationActivity::class.java)
            mainIntent.putExtras(intent.extras)
            // CLEAR_TOP means that if a ConsociationActivity is already in the task, every
            // activity above it, this one included, is finished when it is brought back.
            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(mainIntent)
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

}
