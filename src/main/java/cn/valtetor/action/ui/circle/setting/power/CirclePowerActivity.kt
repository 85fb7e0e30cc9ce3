/*
 * Shows three group settings as switches, filled from the GroupInfo passed in the starting intent.
 * Each toggle sends a single-field update through CircleRepository.updateGroup. On success that
 * flag is written back into mGroupInfo. Both back paths return the group as a RESULT_OK result, so
 * the caller gets whatever flags were confirmed by then. A separate screen handles the per-level
 * theme permission and receives the same group.
 */
package cn.valtetor.action.ui.circle.setting.power

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.ui.circle.FreshModel
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.ui.circle.setting.CircleSettingContract
import cn.valtetor.action.ui.circle.setting.CircleSettingPresenter
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.SPUtils
import com.kyleduo.switchbutton.SwitchButton
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus

class CirclePowerActivity : BaseMvpActivity<CircleSettingContract.View, CircleSettingPresenter>(),
        CircleSettingContract.View {

    /**
     * Taken once in initView. The `!!` throws if getInstance returns null.
     */
    private lateinit var mSp: SPUtils
    private var mUserNo = 0
    /**
     * Last value sent for the find switch: 1 when on, 0 when off.
     */
    private var mIsFind = 0
    /**
     * Set in initView from the intent. It is read by every switch and by the result. Reading it
     * before initView runs throws.
     */
    private lateinit var mGroupInfo: GroupInfo

    override fun getLayoutId(): Int = R.layout.activity_circle_power

    override fun initView() {
        showToolbarBack()
        val tvToolTitle = findViewById<TextView>(R.id.toolbar_title_tv)
        tvToolTitle.text = "圈子权限管理"

        mSp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)

        val intent = intent
        // This needs the starting intent to carry extras under GROUP_INFO. If the intent has no
        // extras at all, the call fails here.
        mGroupInfo = intent.extras.getParcelable(IntentKey.GROUP_INFO)

        showPower()
    }

    private fun showPower() {
        // A flag of 1 turns its switch on, and any other value turns it off. For example,
        // isOutmemberLook 2 shows as off.
        findViewById<SwitchButton>(R.id.sbSettingFind).isChecked = mGroupInfo.isOutmemberLook == 1
        setCheck(findViewById(R.id.sbSettingFind))

        findViewById<SwitchButton>(R.id.sbSettingTheme).isChecked = mGroupInfo.isShareTheme == 1
        setCheck(findViewById(R.id.sbSettingTheme))

        findViewById<SwitchButton>(R.id.sbSettingMember).isChecked = mGroupInfo.isMemberOpen == 1
        setCheck(findViewById(R.id.sbSettingMember))
    }

    override fun bindView() {
        // The theme screen is opened with startActivity rather than for a result. Nothing it
        // changes comes back through this activity.
        findViewById<LinearLayout>(R.id.llThemePower).setOnClickListener {
            val intent = Intent(this, CircleThemePowerActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // Each listener first recolours its switch, then records 0 or 1, then sends only its own
        // flag and leaves the other two null. For example, turning find on calls updataGroup(1,
        // null, null).
        findViewById<SwitchButton>(R.id.sbSettingFind).setOnCheckedChangeListener { _, _ ->
            setCheck(findViewById(R.id.sbSettingFind))
            mIsFind = if (findViewById<SwitchButton>(R.id.sbSettingFind).isChecked) 1 else 0
            updataGroup(mIsFind, null, null)
        }

        findViewById<SwitchButton>(R.id.sbSettingTheme).setOnCheckedChangeListener { _, _ ->
            setCheck(findViewById(R.id.sbSettingTheme))
            mIsTheme = if (findViewById<SwitchButton>(R.id.sbSettingTheme).isChecked) 1 else 0
            updataGroup(null, mIsTheme, null)
        }

        findViewById<SwitchButton>(R.id.sbSettingMember).setOnCheckedChangeListener { _, _ ->
            setCheck(findViewById(R.id.sbSettingMember))
            mIsMember = if (findViewById<SwitchButton>(R.id.sbSettingMember).isChecked) 1 else 0
            updataGroup(null, null, mIsMember)
        }
    }

    /**
     * These hold the last values sent for the theme and member switches, like mIsFind.
     */
    private var mIsTheme = 0
    private var mIsMember = 0
    /**
     * Each argument is 0, 1 or null. The parameters shadow the fields of the same names. So the
     * callback applies only the values passed in this call, and a null leaves that flag in
     * mGroupInfo unchanged.
     */
    private fun updataGroup(mIsFind: Int?, mIsTheme: Int?, mIsMember: Int?) {
        // groupId must be non-null or this throws. Both outcomes are logged; a success also updates
        // mGroupInfo, a failure leaves the switch in its new state.
        CircleRepository.updateGroup(mGroupInfo.groupId!!, mIsFind, mIsTheme, mIsMember, object : Callback<ResponseModel> {
            override fun onSucceed(model: ResponseModel) {
                // On success only the response status is logged. No message is shown to the user.
                Log.e("updateGroup", model.status)
                // Kept in the group handed back, so the screens behind act on the new flags.
                mIsFind?.let { mGroupInfo.isOutmemberLook = it }
                mIsTheme?.let { mGroupInfo.isShareTheme = it }
                mIsMember?.let { mGroupInfo.isMemberOpen = it }
            }

            override fun onFailure(message: String) {
                Log.e("updateGroup", message)
            }

        })
    }

    /**
     * The activity itself is returned, so BaseMvpActivity must be a
     * LifecycleProvider<ActivityEvent>.
     */
    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    /**
     * The view-contract callbacks have empty bodies here. This screen calls CircleRepository
     * directly instead of going through the presenter.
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
        // A FreshModel(true) is posted on the default bus on every start, including a return from
        // the theme screen. It is posted before super.onStart.
        EventBus.getDefault().post(FreshModel(true))
        super.onStart()
    }

    /**
     * This mirrors the adapter's colouring. It must run after the switch's checked state changes.
     */
    private fun setCheck(sbSwitchButton: SwitchButton) {
        sbSwitchButton.setBackColorRes(if (sbSwitchButton.isChecked) R.color.base_color else R.color.background_item)
    }

    /**
     * Returns RESULT_OK with the group and its current flags, whether or not any update succeeded.
     */
    override fun onBackPressed() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        // finish is called instead of super.onBackPressed, so the result set above is what the
        // caller receives.
        finish()
    }

    /**
     * Same result as the back key: RESULT_OK with the group.
     */
    override fun onBack() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
