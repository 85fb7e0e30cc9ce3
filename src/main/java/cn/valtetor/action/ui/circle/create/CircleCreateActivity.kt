/*
 * Lets the user create a new circle or edit an existing one, chosen by an integer extra that
 * initView assigns to mTag, whose observer fills the toolbar, text fields and background. The
 * background value in mBackground comes from a random preset, a tapped preset in the horizontal
 * list, a gallery pick returned to onActivityResult, or the edited group's stored image. On the
 * finish button, after both text fields are checked as non-empty, the presenter receives either a
 * create or an update call; it answers through createSucced or saveSucced, which set RESULT_OK and
 * close the screen. City changes arrive as EventBus events while the activity is registered,
 * between initView and onDestroy.
 */
package cn.valtetor.action.ui.circle.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.BgAdapter
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.main.address.AddressPickActivity
import cn.valtetor.action.utils.BackgroundHelp
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.CircleDialog

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.Random

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_circle_create.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleCreateActivity : BaseMvpActivity<CircleCreateContract.View, CircleCreatePresenter>(), CircleCreateContract.View {

    private val mAdapter = BgAdapter(this)
    /**
     * Group type sent with createGroup: 1 by default, 2 while the switch is checked.
     */
    private var mGroupType = 1
    /**
     * Background path chosen for the group; written by the mTag observer, by a list tap and by a
     * gallery result, and read when submitting.
     */
    private lateinit var mBackground: String
    var mGroupInfo: GroupInfo? = null
    var localCity = ""
    /**
     * When 1, the back button sets RESULT_OK before finishing, the same way a successful create
     * does.
     */
    var isGoCircle = 0
    private var mCircleDialog: CircleDialog? = null

    // 0: create a new circle, 1: edit an existing circle
    private var mTag: Int by Delegates.observable(-1) { _, _, new ->
        when (new) {
            // The observer runs on every assignment but not for the initial -1, and does nothing
            // for values other than 0 and 1; it reads intent extras and writes views, so the
            // layout's views must already exist when mTag is set.
            0 -> {
                localCity = intent.extras.getString("city", "")
                isGoCircle = intent.extras.getInt(IntentKey.CREAT_CIRCLE)
                // nextInt(10) + 1 yields 1 to 10; a draw of 4 gives index 5, which is used for
                // both the shown resource and the stored path so the two match.
                val index = Random().nextInt(10) + 1
                GlideLoader.load(this, create_bg_iv, BackgroundHelp.sResList[index])
                toolbar_right_tv.text = localCity
                toolbar_title_tv.text = "创建圈子"
                BackgroundHelp.let {
                    mBackground = it.sPathList.invoke()[index]
                }
            }
            1 -> {
                toolbar_title_tv.text = "编辑圈子资料"
                mGroupInfo = intent.extras.getParcelable(IntentKey.GROUP_INFO)
                create_circle_about_tv.setText(mGroupInfo?.groupAbout)
                create_circle_name_tv.setText(mGroupInfo?.groupTitle)
                // A stored image equal to one of the preset paths is shown through replaceRes; any
                // other value goes to loadCompress instead.
                if (BackgroundHelp.sPathList.invoke().contains(mGroupInfo?.groupImage)) {
                    GlideLoader.load(this, create_bg_iv, BackgroundHelp.replaceRes(mGroupInfo?.groupImage))
                } else {
                    GlideLoader.loadCompress(this, create_bg_iv, mGroupInfo?.groupImage!!, 375)
                }
                mBackground = mGroupInfo?.groupImage!!
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_create
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun initView() {
        EventBus.getDefault().register(this)

        toolbar_title_tv.setTextColor(ContextCompat.getColor(this, R.color.white_color))

        // This assignment triggers the observer above, so mode-specific setup runs before the list
        // and the presenter are initialised.
        mTag = intent.extras.getInt(IntentKey.GROUP_INFO_EDIT)

        // Edit mode hides the right toolbar icon; the city text beside it is only filled in create
        // mode.
        if (mTag == 1) {
            toolbar_right_iv.visibility = View.INVISIBLE
        }

        rvBackground.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvBackground.adapter = mAdapter
        mAdapter.refreshData(BackgroundHelp.sResList.toList())

        mPresenter?.init()
    }

    override fun bindView() {
        create_circle_name_tv.onFocusChangeListener = editFocusListener
        create_circle_about_tv.onFocusChangeListener = editFocusListener

        toolbar_back_iv.setOnClickListener {
            if (isGoCircle == 1) {
                goCircle()
            }
            finish()
        }
        // Inside this listener isChecked already holds the new state, so setCheck recolours the
        // switch to match it.
        create_switch_sb.setOnCheckedChangeListener { _, isChecked ->
            setCheck()
            mGroupType = if (isChecked) 2 else 1
        }

        tvAsk.setOnClickListener {
            mCircleDialog = CircleDialog.build {
                setContext(this@CircleCreateActivity)
            }
            mCircleDialog?.show()
        }

        cricleAddress.setOnClickListener {
            val iAddress = Intent(this, AddressPickActivity::class.java)
            startActivity(iAddress)
        }
        create_finish_tv.setOnClickListener {

            // Both fields must be non-empty; the first empty one shows a toast and stops the
            // submit.
            if (TextUtils.isEmpty(create_circle_name_tv.text)) {
                showToast("请输入圈子名称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(create_circle_about_tv.text)) {
                showToast("请输入个性签名")
                return@setOnClickListener
            }

            // Create sends the group type and city; update sends only the group id, name,
            // background and about text.
            when (mTag) {
                0 -> {
                    mPresenter?.createGroup(create_circle_name_tv.text.toString(), mBackground, create_circle_about_tv.text.toString(), mGroupType, localCity)
                }
                1 -> {
                    mPresenter?.updateGroup(mGroupInfo?.groupId!!, create_circle_name_tv.text.toString(), mBackground, create_circle_about_tv.text.toString())
                }
            }

        }
        mAdapter.setOnSelectListener(object : BgAdapter.OnSelectListener {
            override fun onRes(position: Int) {
                GlideLoader.load(this@CircleCreateActivity, create_bg_iv, BackgroundHelp.sResList[position])
                // The same position indexes both preset lists, keeping the shown image and the
                // stored path paired.
                mBackground = BackgroundHelp.sPathList.invoke()[position]
            }

            override fun onGallery() {
                selectBg()
            }

        })

    }

    /**
     * Only events with isRefresh set replace the city and its toolbar label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
        if (event.isRefresh) {
            localCity = event.city
            toolbar_right_tv.text = localCity
        }
    }

    private fun setCheck() {
        create_switch_sb.setBackColorRes(if (create_switch_sb.isChecked) R.color.base_color else R.color.background_item)
    }

    /**
     * Opens a single-image gallery picker with request code 1; the chosen file comes back through
     * onActivityResult.
     */
    private fun selectBg() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量
                .selectionMode(1)
                .imageSpanCount(4)// 每行显示个数 int
                .previewImage(true)// 是否可预览图片 true or false
                .imageFormat(".png")
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .forResult(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK is read as the picker's answer, and the first returned media path becomes
        // the background, shown with loadLocal.
        if (resultCode == Activity.RESULT_OK) {
            val localMedias = PictureSelector.obtainMultipleResult(data)
            mBackground = localMedias[0].path
            GlideLoader.loadLocal(this, create_bg_iv, mBackground)
        }
    }

    /**
     * The recruit frame is revealed only in create mode.
     */
    override fun showButton() {
        if (mTag == 0) {
            create_recruit_fl.visibility = View.VISIBLE
        }
    }

    /**
     * Copies the saved values into mGroupInfo and returns it to the caller under GROUP_INFO.
     */
    override fun saveSucced(groupTitle: String, groupImage: String, groupAbout: String) {
        mGroupInfo?.groupAbout = groupAbout
        mGroupInfo?.groupTitle = groupTitle
        mGroupInfo?.groupImage = groupImage

        val iLast = Intent()
        val bBack = Bundle()
        bBack.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
        iLast.putExtras(bBack)
        setResult(Activity.RESULT_OK, iLast)
        finish()
    }

    override fun createSucced() {
        goCircle()
        finish()
    }

    /**
     * Sets RESULT_OK with an intent carrying an empty bundle; it does not finish, so each caller
     * calls finish itself.
     */
    private fun goCircle() {
        val bBack = Bundle()
        val iLast = Intent()
        iLast.putExtras(bBack)
        setResult(Activity.RESULT_OK, iLast)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

}
