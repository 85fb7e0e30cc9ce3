/*
 * Shows one temporary-actor recruitment requirement and lets the user pick one leader from a list
 * before applying. initView reads an optional leader number from the intent and sets up the list.
 * bindView requests the requirement with that number, then wires row taps and the apply button.
 * Data arrives through showActorRequireInfo and showLeaderListByUserNo, and applySuccess moves on
 * to the waiting screen. Selection lives in mSelectTag, whose observer keeps mSelectPosition and
 * the adapter's flags in step.
 */
package cn.valtetor.action.ui.crew.apply.tem

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.ActorRequireInfo
import cn.valtetor.action.ui.cooperation.LeaderListByUserNo
import cn.valtetor.action.ui.crew.apply.waiting.ApplyWaitingActivity

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlin.properties.Delegates

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class TemporaryApplyActivity : BaseMvpActivity<TemporaryApplyContract.View, TemporaryApplyPresenter>(), TemporaryApplyContract.View {

    private var leadUserNo:String?=null//领队编号

    override fun getLayoutId(): Int = R.layout.activity_actor_apply

    override fun initView() {
        findViewById<TextView>(R.id.apply_spacial_require).visibility = View.VISIBLE
        showToolbarBack()
        val bundle = intent.extras
        // A missing or empty extra leaves leadUserNo null.
        val leaderInfo = bundle.getString(IntentKey.USER_NO) ?: ""
        if (leaderInfo != ""){
            leadUserNo = leaderInfo
        }

        //临时演员申请没有薪资
        findViewById<LinearLayout>(R.id.llSalary).visibility = View.GONE

        mLayoutManger = LinearLayoutManager(this)
        //Leader列表
        findViewById<RecyclerView>(R.id.leader_recycler_rv).layoutManager = mLayoutManger
        mAdapter = ApplyLeaderAdapter(this)
        findViewById<RecyclerView>(R.id.leader_recycler_rv).adapter = mAdapter
    }

    override fun bindView() {
        val bundle = intent.extras
        val requireId = bundle.getString(IntentKey.ACTOR_REQUIRE_ID)
        val crewId = bundle.getString(IntentKey.CREW_ID)
        // leadUserNo stays null here unless initView found a non-empty leader number.
        mPresenter?.apply { getActorRequireInfo(requireId, leadUserNo) }
        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                when (v.id) {
                    // Every tap assigns mSelectTag, even with the same position, because the
                    // observer runs on each set; that is how a second tap on the same row
                    // deselects it.
                    R.id.select_item_tag -> mSelectTag = position
                    R.id.apply_leader_image -> {
                        val model = mAdapter.getDataInPosition(position) as LeaderListByUserNo
                        enterPersonInfo(model?.user_no)
                    }
                    else -> {
                    }
                }
            }
        })
        findViewById<TextView>(R.id.apply_tv).setOnClickListener {
           // mNum is the size of the last leader list shown, so with no leaders the user is asked
           // to join the recruiting circle instead of applying.
           if (mNum == 0){
               toast("请加入招募圈")
           }else{
               mPresenter!!.apply(crewId, mSelectPosition)
           }

        }
    }

    private lateinit var mLayoutManger: LinearLayoutManager
    private lateinit var mAdapter: ApplyLeaderAdapter
    private var mNum: Int = 0
    override fun getLifecycleProvide(): LifecycleProvider<ActivityEvent> = this
    /**
     * 领队选中标记的数组
     */
    private val mTagList: MutableList<Boolean> = mutableListOf()

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun showActorRequireInfo(model: ActorRequireInfo) {
        findViewById<TextView>(R.id.apply_nickname).text =
                if (TextUtils.isEmpty(model.role_name)) "临时演员" else model.role_name
        findViewById<TextView>(R.id.apply_recruit_count).text = getString(R.string.recruit_count) + " ${model.people_num}人"
        findViewById<TextView>(R.id.apply_sex).text = "" + getString(R.string.sex_item) +
                ' ' + when (model.sex) {
            // Sex code 0 reads as 男; every other value reads as 女.
            0 -> "男"
            else -> "女"
        }
        if (!TextUtils.isEmpty(model.role_name)) {
            findViewById<TextView>(R.id.apply_height_rang).visibility = View.VISIBLE
            findViewById<TextView>(R.id.apply_height_rang).text = getString(R.string.height_rang) + " ${model.height}cm"
        }
        findViewById<TextView>(R.id.apply_age_rang).text = getString(R.string.age_limit) + " ${model.age}岁"
        findViewById<TextView>(R.id.apply_spacial_require).text = "" + getString(R.string.spacial_require) +
                ' ' + if (TextUtils.isEmpty(model.special_require) ||model.special_require == "") "无" else model.special_require
        findViewById<TextView>(R.id.apply_character_style).text = "" + getString(R.string.character_style) +
                ' ' + if (TextUtils.isEmpty(model.label_name)) "无" else model.label_name
        val gatherFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
        val dateNew: String = gatherFormat.format(model.set_time)
        findViewById<TextView>(R.id.apply_gather_time).text = getString(R.string.gather_time) + " " + dateNew
        findViewById<TextView>(R.id.apply_gather_space).text = getString(R.string.gather_space) + " ${model.collective_address}"
        val format = SimpleDateFormat("yyyy-MM-dd")
        // create_time is turned into a Long and formatted as epoch milliseconds.
        val publishDate: String = format.format(model.create_time.toLong())
        findViewById<TextView>(R.id.apply_publish_time).text = publishDate + " " + getString(R.string.publish_time)
        // Copies the gathering address to the clipboard as plain text labelled gatherspace.
        findViewById<TextView>(R.id.apply_copy).setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mData = ClipData.newPlainText("gatherspace", model.collective_address)
            cm.primaryClip = mData
            showToast("复制到剪贴板")
        }
    }

    override fun showLeaderListByUserNo(model: ArrayList<LeaderListByUserNo>) {
        mNum = model.size
        // Adds one false flag per leader; the adapter copies these entries into its own flags.
        for (i in 0 until model.size) {
            mTagList.add(false)
        }
        mAdapter.addDataTag(model, mTagList)
    }

    private var mSelectPosition: Int = -1
    /**
     * Observer cases: from -1, tapping row 2 sets mSelectPosition 2 and toggles row 2 on; tapping
     * row 2 again toggles it off and sets -1; a third tap sets 2 again; tapping row 5 after row 2
     * sets 5 and moves the flag with selectItem. The apply button is enabled only while
     * mSelectPosition is not -1.
     */
    private var mSelectTag: Int by Delegates.observable(-1) { _, old, new ->
        mSelectPosition = if (old == new && mSelectPosition != -1) -1 else new
        if (old == new) {
            mAdapter.unSelectItem(new)
        } else if (old == -1) {
            mAdapter.unSelectItem(new)
        } else {
            mAdapter.selectItem(new, old)
        }
        findViewById<TextView>(R.id.apply_tv).isEnabled = mSelectPosition != -1
    }

    override fun applySuccess() {
        // After a successful application the waiting screen opens and this one finishes, so back
        // does not return here.
        startActivity<ApplyWaitingActivity>()
        finish()
    }


}
