/*
 * Lists the group's agent levels, each with a switch for whether that level may post themes.
 * getPushPower loads the levels by group id and fills the adapter. A switch tap reaches setPower
 * through the adapter's click listener and saves the inverted flag. A successful save calls
 * getPushPower again, so the rows always show what the server returned. A failed save only shows a
 * toast. The group comes from the starting intent and is never sent back.
 */
package cn.valtetor.action.ui.circle.setting.power

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.ui.circle.FreshModel
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.ui.circle.more.CircleInfoModel
import cn.valtetor.action.ui.circle.more.LevelModel
import cn.valtetor.action.ui.circle.setting.CircleSettingContract
import cn.valtetor.action.ui.circle.setting.CircleSettingPresenter
import cn.valtetor.action.ui.cooperation.ResponseModel
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class CircleThemePowerActivity : BaseMvpActivity<CircleSettingContract.View, CircleSettingPresenter>(),
        CircleSettingContract.View {

    /**
     * Created in initView. bindView then attaches the click listener to it, so initView must run
     * first.
     */
    private lateinit var mAdapter: CircleLevelPowerAdapter
    private lateinit var mGroupInfo: GroupInfo

    override fun getLayoutId(): Int = R.layout.activity_circle_theme_power

    override fun initView() {
        showToolbarBack()
        val tvToolTitle = findViewById<TextView>(R.id.toolbar_title_tv)
        tvToolTitle.text = "设置发主题权限"

        val intent = intent
        // This needs the starting intent to carry extras under GROUP_INFO.
        mGroupInfo = intent.extras.getParcelable(IntentKey.GROUP_INFO)

        findViewById<RecyclerView>(R.id.rlvList).layoutManager = LinearLayoutManager(this)
        mAdapter = CircleLevelPowerAdapter(this)
        findViewById<RecyclerView>(R.id.rlvList).adapter = mAdapter
        getPushPower()
    }

    private fun getPushPower() {
        // groupId must be non-null or this throws. The rows come from
        // model.context.agentLevelList.
        CircleRepository.getIdentity(mGroupInfo.groupId!!, object : Callback<CircleInfoModel> {
            override fun onSucceed(model: CircleInfoModel) {
                showLevel(model.context.agentLevelList)
            }

            override fun onFailure(message: String) {
                // On failure the adapter keeps whatever rows it already had.
                Log.e("getIdentity", "getIdentity:$message")
            }

        })
    }

    private fun showLevel(model: ArrayList<LevelModel>) {
        mAdapter.refreshData(model)
    }

    override fun bindView() {
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                // Reads the row's model from the adapter as it was at its last refresh.
                val data = mAdapter.getDataInPosition(position) as LevelModel
                when (v.id) {
                    R.id.sbSettingLevel -> {
                        // The new value flips the model's is_theme: 1 becomes 0, and anything else
                        // becomes 1. The model itself is not changed here; the reloaded list
                        // carries the saved value. The first argument is always 3.
                        setPower(3, data.identity_id,
                                if (data.is_theme == 1) 0 else 1,
                                data.agent_level_id,
                                mGroupInfo.groupId!!)
                    }
                }
            }
        })
    }

    /**
     * groupId is non-null, while identity_id and agent_level_id may be null. All five values are
     * passed to saveIdentity unchanged.
     */
    private fun setPower(member_identity: Int, identity_id: String?, is_theme: Int, agent_level_id: String?, groupId: String) {
        CircleRepository.saveIdentity(member_identity, identity_id, is_theme, agent_level_id, groupId, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                getPushPower()
            }

            override fun onFailure(message: String) {
                // No reload happens on failure, so the list keeps its previous data.
                toast(message)
            }

        })
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    /**
     * As on the other power screen, the view-contract callbacks have empty bodies, and all work
     * goes through CircleRepository.
     */
    override fun quit() {

    }

    override fun isOwner(isOwner: Boolean) {

    }

    override fun showButton(isCheck: Boolean) {

    }

    override fun changeButtonState(isCheck: Boolean) {

    }

    override fun showMember(model: ArrayList<UserList>) {

    }

    override fun getCircleCard(card: String) {

    }

    override fun onStart() {
        // A FreshModel(true) is posted on every start, before super.onStart.
        EventBus.getDefault().post(FreshModel(true))
        super.onStart()
    }
}
