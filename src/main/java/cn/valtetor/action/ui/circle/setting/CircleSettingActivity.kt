/*
 * Shows and edits the settings of one circle, using the GroupInfo that the launching screen put in
 * the intent. initView fills the header from that group and hands it to the presenter, which
 * reports back through the view methods: owner status, member list, switch visibility, card text
 * and quitting. Each settings row opens a sub-screen for a result, and onActivityResult writes
 * what comes back into mGroupInfo or a label. Both back paths return the current mGroupInfo as
 * RESULT_OK, so the caller sees every edit made here.
 */
package cn.valtetor.action.ui.circle.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.Defaultcontent
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.FreshModel
import cn.valtetor.action.ui.circle.create.CircleCreateActivity
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.member.CircleMemberActivity
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.ui.circle.setting.power.CirclePowerActivity
import cn.valtetor.action.ui.circle.setting.signal.CircleSignalActivity
import cn.valtetor.action.ui.circle.share.CircleShareActivity
import cn.valtetor.action.utils.ShareUtils
import cn.valtetor.action.widget.DeleteConfirmDialog
import cn.valtetor.action.widget.ShareDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.bean.SHARE_MEDIA

import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_circle_setting.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * Serves as the presenter's view and as the share dialog's click listener, so both call back into
 * this one activity.
 */
class CircleSettingActivity : BaseMvpActivity<CircleSettingContract.View, CircleSettingPresenter>(),
        CircleSettingContract.View, ShareDialog.OnshareClickListener {
    /**
     * Set in initView before any click can happen, replaced by results from the edit and power
     * screens, and returned to the caller on back.
     */
    private lateinit var mGroupInfo: GroupInfo
    /**
     * Stays false until the presenter calls isOwner, so a member-row tap before that is judged as
     * a non-owner.
     */
    private var mIsOwner = false
    private val TYPE_MEMBER = 2
    private val TYPE_POWER = 3
    /**
     * Request codes that onActivityResult tells apart. The power and sign screens both use
     * TYPE_POWER; only the power screen returns a group under that code.
     */
    private var TYPE_BASIC = 0
    private val TYPE_CARD = 4
    private var mConfirmDialog: DeleteConfirmDialog? = null
    var dialog: ShareDialog? = null
    private var isShow = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_setting
    }

    override fun initView() {
        showToolbarBack()
        setMenuRes(R.drawable.ic_exist_group)
        // Both extras are required, because a missing bundle or group throws through !!.
        // setBasicInfo runs before mPresenter?.init, and that init is skipped if the presenter is
        // null.
        mGroupInfo = intent.extras!!.getParcelable(IntentKey.GROUP_INFO)!!
        isShow = intent.extras!!.getInt(IntentKey.IS_SHOW)
        setBasicInfo()
        mPresenter?.init(mGroupInfo)
    }

    private fun setBasicInfo() {
        tvCircleName.text = mGroupInfo.groupTitle
        tvCircleId.text = "ID:${mGroupInfo.groupId}"
        // A new SimpleDateFormat is built on every call, with the default locale and time zone.
        // joinTime must be a Date or a Number, or format throws IllegalArgumentException.
        llCircleJoinDay.text = "${SimpleDateFormat("yyyy.MM.dd日").format(mGroupInfo.joinTime)}加入圈子"
        llCircleRank.text = "入圈排名${mGroupInfo.ord}"
        tvSettingTitle.text = mGroupInfo.groupTitle
    }

    override fun bindView() {
        llEditCircle.setOnClickListener {
            val intent = Intent(this@CircleSettingActivity, CircleCreateActivity::class.java)
            var b = Bundle()
            // The flag and the current group go to the create screen. A RESULT_OK under TYPE_BASIC
            // must carry GROUP_INFO, or onActivityResult throws.
            b.putInt(IntentKey.GROUP_INFO_EDIT, 1)
            b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            intent.putExtras(b)
            startActivityForResult(intent, TYPE_BASIC)
        }
        llGroupMember.setOnClickListener {
            // Access is refused only when isMemberOpen is not 1 and the user is not the owner.
            // With isMemberOpen 0, an owner still opens the list, while a non-owner gets the
            // toast.
            if (mGroupInfo.isMemberOpen != 1&&!mIsOwner)
                toast("圈主拒绝您访问该列表！")
            else {
                val intent = Intent(this@CircleSettingActivity, CircleMemberActivity::class.java)
                val b = Bundle()
                b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
                b.putBoolean(IntentKey.GROUP_OWNER, mIsOwner)
                // Forwards the label text as a string, which is the list size from showMember or
                // the count from a member-screen result.
                b.putString(IntentKey.ALL_NUM, tvSettingMember.text.toString())
                b.putInt(IntentKey.IS_SHOW, isShow)
                intent.putExtras(b)
                startActivityForResult(intent, TYPE_MEMBER)
            }
        }
        // Recolors the switch first, then sends the new checked state to the presenter.
        sbSettingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setCheck()
            mPresenter?.setGroupType(isChecked)
        }
        llCircleShare.setOnClickListener {
            // A new dialog is built on every tap and kept in the field, because shareClick
            // dismisses it through dialog!!.
            dialog = ShareDialog.build {
                setContext(this@CircleSettingActivity)
            }
            dialog?.setOnshareClickListener(this@CircleSettingActivity)

            dialog?.show()

        }
        llGroupPower.setOnClickListener {
            val intent = Intent(this@CircleSettingActivity, CirclePowerActivity::class.java)
            val b = Bundle()
            b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            intent.putExtras(b)
            startActivityForResult(intent, TYPE_POWER)
        }
        llCircleCard.setOnClickListener {
            val intent = Intent(this@CircleSettingActivity, CircleCardActivity::class.java)
            val b = Bundle()
            b.putString(IntentKey.TITLE, "1")
            b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            intent.putExtras(b)
            startActivityForResult(intent, TYPE_CARD)
        }
        llGroupSign.setOnClickListener {
            val intent = Intent(this@CircleSettingActivity, CircleSignalActivity::class.java)
            val b = Bundle()
            b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            // This launch uses TYPE_POWER, so its result goes through the power branch and changes
            // mGroupInfo only if a GROUP_INFO comes back.
            b.putBoolean(IntentKey.IS_SHOW,true)
            intent.putExtras(b)
            startActivityForResult(intent, TYPE_POWER)
        }

    }

    override fun onMenuClick() {
        // Confirming calls existGroup, passing true only when groupType is 2, and then closes the
        // dialog. Cancelling does nothing.
        mConfirmDialog = DeleteConfirmDialog.build {
            setContext(this@CircleSettingActivity)
            setTitle("是否退出圈子?")
            setPositive("确定")
            setNegative("取消")
            setPositiveListener(View.OnClickListener {
                mPresenter?.existGroup(mGroupInfo.groupType == 2)
                mConfirmDialog?.dismiss()
            })
        }
        mConfirmDialog?.show()
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    /**
     * This method can only hide the edit, sign and power rows. A true value leaves their
     * visibility as it is.
     */
    override fun isOwner(isOwner: Boolean) {
        mIsOwner = isOwner
        if (!mIsOwner) {
            llEditCircle.visibility = View.GONE
            llGroupSign.visibility = View.GONE
            llGroupPower.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_MEMBER) {
                // Null data throws through !!. A missing key reads as 0 through Bundle.getInt and
                // sets the count to 0.
                val count = data?.extras?.getInt(IntentKey.MEMBER_NUMBER)!!
                mGroupInfo.userCount = count
                tvSettingMember.text = mGroupInfo.userCount.toString()
            } else if (requestCode == TYPE_BASIC) {
                // Replaces the whole group, then redraws the header from it.
                mGroupInfo = data?.extras?.getParcelable(IntentKey.GROUP_INFO)!!
                setBasicInfo()
            } else if (requestCode == TYPE_POWER) {
                // The permission screen hands back the group with its new flags.
                data?.extras?.getParcelable<GroupInfo>(IntentKey.GROUP_INFO)?.let { mGroupInfo = it }
            } else if (requestCode == TYPE_CARD) {
                // Throws if the card screen returns no TITLE string.
                val s = data?.extras?.getString(IntentKey.TITLE)!!
                tvCircleCard.text = s
            }
        }

    }

    /**
     * Each platform button shares the link built by appending groupId to Defaultcontent.url. The
     * screenshot button opens CircleShareActivity with the id and type instead. Any other id does
     * nothing and leaves the dialog open.
     */
    override fun shareClick(v: View?) {
        when (v?.id) {
            R.id.rbQQ -> {
                ShareUtils.shareWeb(this, Defaultcontent.url + mGroupInfo.groupId, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.QQ)
                // The dialog field is set by the share-row tap before this listener is attached,
                // so it holds the shown dialog here.
                dialog!!.dismiss()
            }
            R.id.rbWeChat -> {
                ShareUtils.shareWeb(this, Defaultcontent.url + mGroupInfo.groupId, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.WEIXIN)
                dialog!!.dismiss()
            }
            R.id.rbCycle -> {
                ShareUtils.shareWeb(this, Defaultcontent.url + mGroupInfo.groupId, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.WEIXIN_CIRCLE)
                dialog!!.dismiss()
            }
            R.id.rbWeibo -> {
                ShareUtils.shareWeb(this, Defaultcontent.url + mGroupInfo.groupId, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.SINA)
                dialog!!.dismiss()
            }
            R.id.rbScreenshot -> {
                val intent: Intent = Intent(this, CircleShareActivity::class.java)
                val b: Bundle = Bundle()
                b.putString(IntentKey.GROUP_ID, mGroupInfo.groupId)
                b.putInt(IntentKey.GROUP_TYPE, mGroupInfo.groupType)
                intent.putExtras(b)
                startActivity(intent)
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Unlike the back paths, this result carries only the NOTES extra and no GROUP_INFO.
     */
    override fun quit() {
        val intent: Intent = Intent()
        val b: Bundle = Bundle()
        b.putString(IntentKey.NOTES, "69")
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getCircleCard(card: String) {
        tvCircleCard.text = card
    }

    override fun changeButtonState(isCheck: Boolean) {

    }

    /**
     * true hides the switch row. false shows it and resets the switch to unchecked. Either way the
     * color is refreshed to match.
     */
    override fun showButton(isCheck: Boolean) {
        if (isCheck) {
            llSettingSwitch.visibility = View.GONE
        } else {
            llSettingSwitch.visibility = View.VISIBLE
            sbSettingSwitch.isChecked = false
        }
        setCheck()
    }

    private fun setCheck() {
        // The color follows the checked state: base_color when on, background_item when off.
        sbSettingSwitch.setBackColorRes(if (sbSettingSwitch.isChecked) R.color.base_color else R.color.background_item)
    }

    override fun onStart() {
        // Posted before super on every start, including each return from a sub-screen.
        EventBus.getDefault().post(FreshModel(true))
        super.onStart()
    }

    /**
     * Hands back the latest mGroupInfo, including edits from sub-screens, as RESULT_OK.
     */
    override fun onBackPressed() {
        val intent: Intent = Intent()
        val b: Bundle = Bundle()
        b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Same result as onBackPressed, for the toolbar back button.
     */
    override fun onBack() {
        val intent: Intent = Intent()
        val b: Bundle = Bundle()
        b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showMember(model: ArrayList<UserList>) {
        // The count is the full list size, taken before the reorder, which does not change the
        // size anyway.
        tvSettingMember.text = model.size.toString()
        // move the owner among the first twelve members to the front
        for (i in 0 until minOf(12, model.size)) {
            if (model[i].member_identity == 1) {
                val member = model[i]
                model.removeAt(i)
                model.add(0, member)
                break
            }
        }
        cmvMember.setUser(model)
    }
}
