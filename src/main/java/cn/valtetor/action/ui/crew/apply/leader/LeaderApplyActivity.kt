/*
 * Lets a leader apply to fill part of an actor requirement, given the requirement id, actor type
 * and crew id from the intent. bindView asks the presenter for the requirement, and the screen is
 * filled in when showActorTemporaryInfo or showActorProfessionalInfo is called. Both of these run
 * showBasicInfo, which stores the head count and salary that the apply button later checks
 * against. The apply click runs its checks in order, then sends the form through the presenter's
 * leaderApply, or first asks for confirmation when the commission is zero. applySuccess opens the
 * waiting screen and closes this one.
 */
package cn.valtetor.action.ui.crew.apply.leader

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.crew.apply.waiting.ApplyWaitingActivity
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import cn.valtetor.action.utils.RegexUtils
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_leader_apply.*

import java.text.SimpleDateFormat

/**
 * 领队申请
 */
class LeaderApplyActivity : BaseMvpActivity<LeaderApplyContract.View, LeaderApplyPresenter>(), LeaderApplyContract.View {

    private val mImageList = ArrayList<String>()
    /**
     * Upper bound for the applied head count, set from people_num in showBasicInfo; until the
     * requirement arrives it is 0, so any positive count is refused.
     */
    private var mApplyCount = 0
    var mConfirmDialog: DeleteConfirmDialog? = null
    private lateinit var mRequireId: String
    /**
     * Head count pre-filled into the number field by both display callbacks.
     */
    private var peopleNume: Int = 0// 总人数
    var crewId = ""
    /**
     * Cap on the commission: the salary's integer part, because toInt truncates (150.8 becomes
     * 150).
     */
    private var mSalary: Int = 0


    override fun getLayoutId() = R.layout.activity_leader_apply

    override fun initView() {
        apply_spacial_require.visibility = View.VISIBLE
        apply_salary.visibility = View.VISIBLE
        apply_right.visibility = View.GONE
        showToolbarBack()
    }

    override fun bindView() {
        // Both extras are force-unwrapped, so starting this screen without the requirement id or
        // crew id throws here.
        mRequireId = intent.extras!!.getString(IntentKey.ACTOR_REQUIRE_ID)!!
        crewId = intent.extras!!.getString(IntentKey.CREW_ID)!!
        val actorType = intent.extras!!.getInt(IntentKey.ACTOR_TYPE)
        // With no presenter attached, nothing is requested and the limits above stay at 0.
        mPresenter?.getActorRequireInfo(mRequireId, actorType)
        // 文本框获焦监听
        val editTextViews = arrayOf<EditText>(leader_contact_way_et, leader_contacts_et)
        setEditFocusListener(editTextViews)

        // 申请
        leader_apply_tv.setOnClickListener {
            // Only the first failing check shows its toast; later branches can assume the earlier
            // ones passed.
            when {
                leader_number_et.text.isEmpty() -> showToast("请输入人数")
                leader_number_et.text.toString() == "0" -> showToast("请输入申请人数")
                // parseInt throws on text that is not a whole number within Int range. With
                // people_num 5, entering 6 is refused and entering 5 is allowed.
                Integer.parseInt(leader_number_et.text.toString()) > mApplyCount -> showToast("申请人数大于总人数")
                leader_commission_rate_et.text.isEmpty() -> showToast("请输入提成金额")
                // With a salary of 200, a commission of 201 is refused and 200 is allowed.
                Integer.parseInt(leader_commission_rate_et.text.toString()) > mSalary -> showToast("提成金额不能超过演员薪酬")
                leader_contacts_et.text.isEmpty() -> showToast("请输入联系人")
                leader_contact_way_et.text.isEmpty() -> showToast("请输入联系人手机号")
                // The format check runs only after the empty check has passed.
                !RegexUtils.isMobileSimple(leader_contact_way_et.text) -> showToast("请输入正确手机号")
                // A zero commission is not sent straight away. Once the contact is checked, it
                // opens a confirmation dialog, and confirming it submits from the dialog.
                leader_commission_rate_et.text.toString() == "0" -> showDialog()
                else -> {
                    val leaderNum = leader_number_et.text.toString()
                    val rate = leader_commission_rate_et.text.toString()
                    val constacts = leader_contacts_et.text.toString()
                    val contactWay = leader_contact_way_et.text.toString()
                    mPresenter?.leaderApply(Integer.parseInt(leaderNum), Integer.parseInt(rate), constacts, contactWay, crewId)
                }
            }
        }
    }

    /**
     * A new dialog is built on each call and kept in mConfirmDialog so that its own confirm
     * listener can dismiss it.
     */
    private fun showDialog() {
        mConfirmDialog = DeleteConfirmDialog.build {
            setContext(this@LeaderApplyActivity)
            setTitle("提成金额为0,是否申请")
            setPositive("确定")
            setNegative("取消")
            setPositiveListener(View.OnClickListener {
                // The fields are read again at the moment confirm is pressed, not when the click
                // was checked.
                val leaderNum = leader_number_et.text.toString()
                val rate = leader_commission_rate_et.text.toString()
                val constacts = leader_contacts_et.text.toString()
                val contactWay = leader_contact_way_et.text.toString()
                mPresenter?.leaderApply(Integer.parseInt(leaderNum), Integer.parseInt(rate), constacts, contactWay, crewId)
                mConfirmDialog?.dismiss()
            })
        }
        mConfirmDialog?.show()
    }

    /**
     * The activity itself serves as the lifecycle provider for the contract.
     */
    override val lifecycleProvide: LifecycleProvider<ActivityEvent> get() = this

    /** 显示负责人信息 **/
    override fun showLeaderInfo(phone: String, name: String) {
        // Pre-fills the contact name and phone so that the contact checks can pass without typing.
        leader_contacts_et.setText(name)
        leader_contact_way_et.setText(phone)
    }

    /** 展示临时演员信息 **/
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun showActorTemporaryInfo(model: ActorRequireInfo) {
        // Runs first so that peopleNume is set before it is copied into the number field below.
        showBasicInfo(model)
        // A blank role name is shown as 临时演员 and pre-fills the full head count and a commission of
        // 20; a named role leaves both fields as they are.
        if (TextUtils.isEmpty(model.role_name)) {
            apply_nickname.text = "临时演员"
            leader_number_et.setText(peopleNume.toString())
            leader_commission_rate_et.setText("20")
        } else {
            apply_nickname.text = model.role_name
        }
        apply_character_style.text = getString(R.string.character_style) + " " + if (TextUtils.isEmpty(model.label_name)) "无" else model.label_name
        apply_spacial_require.text = getString(R.string.spacial_require) + " " + if (TextUtils.isEmpty(model.special_require) || model.special_require == "") "无" else model.special_require
        apply_copy.setOnClickListener {
            // The copy button puts the gathering address on the clipboard as plain text.
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val mData = ClipData.newPlainText("gatherspace", model.collective_address)
            cm.primaryClip = mData
            showToast("复制到剪贴板")
        }
    }

    /*** 材料要求(专业演员) ***/
    @SuppressLint("SetTextI18n")
    override fun showActorProfessionalInfo(model: ActorRequireInfo) {
        apply_nickname.text = model.role_name
        apply_play_time.text = "不确定"
        apply_height_rang.visibility = View.VISIBLE
        apply_play_ll.visibility = View.VISIBLE
        // A professional requirement starts with commission 0, so applying without changing it
        // goes through the confirmation dialog.
        leader_commission_rate_et.setText("0")
        // Throws if height is null; "cm" is appended only when missing, so "170-180" becomes
        // "170-180cm".
        if (model.height!!.contains("cm")) {
            apply_height_rang.text = getString(R.string.height_rang) + " " + model.height
        } else {
            apply_height_rang.text = getString(R.string.height_rang) + " " + model.height + "cm"
        }
        apply_character_style.text = getString(R.string.character_style) + " " + if (TextUtils.isEmpty(model.label_name)) "无" else model.label_name
        apply_spacial_require.text = getString(R.string.spacial_require) + " " + if (TextUtils.isEmpty(model.special_require) || model.special_require == "") "无" else model.special_require
        if (TextUtils.isEmpty(model.character_script)) {
            apply_play_content.text = getString(R.string.play_content) + " " + "暂无"
            apply_check.visibility = View.GONE
        } else {
            // The script is a comma-separated image list, so "a,b,c" shows 3 / 张 and the viewer
            // gets three entries.
            val imgList = model.character_script!!.split(",")
            mImageList.clear()
            mImageList.addAll(imgList)
            apply_play_content.text = getString(R.string.play_content) + " " + imgList.size + " / 张"
            apply_check.visibility = View.VISIBLE
        }
        // Runs after the script handling but still before peopleNume is used on the next line.
        showBasicInfo(model)
        leader_number_et.setText(peopleNume.toString())
        apply_check.setOnClickListener {
            val b = Bundle()
            // The viewer receives the current list under CREW_IMAGE.
            b.putStringArrayList(IntentKey.CREW_IMAGE, mImageList)
            val i = Intent(this, ImageViewerActivity::class.java)
            i.putExtras(b)
            startActivity(i)
        }
    }

    /** 展示通用基本信息 **/
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun showBasicInfo(model: ActorRequireInfo) {
        peopleNume = model.people_num
        apply_salary.text = "¥" + model.salary.toInt() + " / 工"
        mSalary = model.salary.toInt()
        apply_recruit_count.text = getString(R.string.recruit_count) + " " + model.people_num + "人"
        apply_age_rang.text = getString(R.string.age_limit) + " " + model.age + "岁"
        // sex is used as an index into sSexList, so a value outside the list throws.
        apply_sex.text = getString(R.string.sex_item) + " " + CommonList.sSexList[model.sex]
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm")
        // set_time is formatted as date plus hour and minute, while create_time is converted to a
        // Long and shows only the date.
        apply_gather_time.text = getString(R.string.gather_time) + " " + format.format(model.set_time)
        apply_gather_space.text = getString(R.string.gather_space) + " " + model.collective_address
        val publishFormat = SimpleDateFormat("yyyy-MM-dd")
        apply_publish_time.text = publishFormat.format(model.create_time.toLong()) + " " + getString(R.string.publish_time)
        // The same people_num becomes the limit for the apply check.
        mApplyCount = model.people_num
    }

    /** 申请成功 **/
    override fun applySuccess() {
        startActivity(Intent(this, ApplyWaitingActivity::class.java))
        // Closing this screen means going back from the waiting screen does not return to the
        // submitted form.
        finish()
    }
}
