/*
 * Shows and edits a user's profile on one screen, with an avatar header and two tabbed fragments:
 * a form of personal details and a photo/video page. initView reads the mode from the launching
 * intent, adds both fragments and calls the presenter's init. showBasicInfo then fills the header
 * and sets both fragments to read-only or editable. The toolbar button, the back arrow and the
 * system back key all act on mInfoType. View mode switches to edit, while edit and completion
 * modes validate the form and hand its fields, the avatar path and the fragments' media lists to
 * the presenter's upload. saveInfo, showTip and goMain each close the progress dialog that the
 * upload opened.
 */
package cn.valtetor.action.ui.user.edit.personal

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.text.TextUtils
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.main.Work
import cn.valtetor.action.ui.main.address.AddressPickActivity
import cn.valtetor.action.ui.user.VideoModel
import cn.valtetor.action.ui.user.edit.InfoContract
import cn.valtetor.action.ui.user.edit.InfoPresenter
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.StatusBarCompat
import cn.valtetor.action.widget.DeleteConfirmDialog
import cn.valtetor.action.widget.ProgressDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

class PersonalInfoActivity : BaseMvpActivity<InfoContract.View, InfoPresenter>(), InfoContract.View, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes compared in onActivityResult. Only TYPE_AVATAR is launched from this class,
     * through selectImage; TYPE_IMAGE and TYPE_VIDEO results are forwarded to the photo fragment.
     */
    private val TYPE_VIDEO = 1
    private var TYPE_IMAGE = 0
    private val TYPE_AVATAR = 2

    /**
     * Keys into fragments and values held by currentTab. TYPE_CITY is a request code whose result
     * is forwarded to the info fragment.
     */
    private val PAGE_INFO = 3
    private val PAGE_PHOTO = 4
    private val TYPE_HOME = 100
    private val TYPE_CITY = 300

    /**
     * Key of the page now shown. It is 0 until initView sets it to PAGE_INFO, and changeTab
     * compares against it to skip re-showing the same page.
     */
    private var currentTab: Int = 0

    /**
     * Maps PAGE_INFO and PAGE_PHOTO to the two fragment instances. changeTab looks pages up with
     * !!, so only those two keys may be passed.
     */
    private val fragments = HashMap<Int, Fragment>()

    /**
     * Replaced by a new dialog on each showProgress call. saveInfo, showTip, goMain and any non-OK
     * activity result dismiss whichever dialog is current.
     */
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Rebuilt each time the save prompt opens from the back arrow or the back key; its button
     * listeners reach it through this field to dismiss it.
     */
    var mConfirmDialog: DeleteConfirmDialog? = null

    /**
     * Avatar sent with each upload. It is set from the loaded photoUrl in showBasicInfo and
     * overwritten by a local file path when a new avatar is picked.
     */
    private var mAvatarUrl: String = ""


    /**
     * Created with the activity. save and both prompts read form fields through its view with !!,
     * so they need that view to exist.
     */
    var mInfoFragment: BaseInfoFragment = BaseInfoFragment()
    private var mPhotoFragment: BasePhotoFragment = BasePhotoFragment()


    // 0: view mode, 1: edit mode, 2: completing the profile
    var mInfoType: Int by Delegates.observable(-1) { _, _, new ->
        when (new) {
            // View mode shows the first header block, the name and the info row, and hides the
            // second header block.
            0 -> {
                findViewById<TextView>(R.id.toolBarRightTextMenu).text = "编辑"
                findViewById<FrameLayout>(R.id.flHead1).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flHead2).visibility = View.GONE
                findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llInfo).visibility = View.VISIBLE
            }

            // Edit mode shows the second header block and hides the first, the name and the info
            // row; only the toolbar label differs from case 2.
            1 -> {
                findViewById<TextView>(R.id.toolBarRightTextMenu).text = "保存"
                findViewById<FrameLayout>(R.id.flHead1).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flHead2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llInfo).visibility = View.GONE
                findViewById<TextView>(R.id.tvName).visibility = View.GONE
            }

            // Completion mode has the same layout as edit mode. The difference lies in the toolbar
            // handler, which calls save(2), and in the back handlers, which prompt only in mode 1.
            2 -> {
                findViewById<TextView>(R.id.toolBarRightTextMenu).text = "完成"
                findViewById<FrameLayout>(R.id.flHead1).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flHead2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llInfo).visibility = View.GONE
                findViewById<TextView>(R.id.tvName).visibility = View.GONE
            }
        }
    }

    override fun showAvoidButton() {

    }

    override fun getLayoutId(): Int = R.layout.activity_person_information

    /**
     * Sets the mode from the intent extra, defaulting to 0; the observable then updates the
     * toolbar and header. It then registers both fragments and the tab listeners, adds both
     * fragments to the container in one transaction, and calls the presenter's init with the mode.
     */
    override fun initView() {
        StatusBarCompat.translucentStatusBar(this, true)
        mInfoType = intent.extras.getInt(IntentKey.INFO_TYPE, 0)

        fragments[PAGE_INFO] = mInfoFragment
        fragments[PAGE_PHOTO] = mPhotoFragment

        findViewById<RadioButton>(R.id.rbInfo).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbPhoto).setOnCheckedChangeListener(this)

        val ft = supportFragmentManager.beginTransaction()
        // Both fragments are added here and neither is hidden; changeTab later hides the page it
        // leaves and shows the target.
        ft.add(fragmentContentId, fragments[PAGE_PHOTO]!!)
        ft.add(fragmentContentId, fragments[PAGE_INFO]!!)
        currentTab = PAGE_INFO
        // Marks the info tab as selected at start; changeTab later uses colorAccent and
        // color_bcbcbc instead.
        findViewById<RadioButton>(R.id.rbInfo).setTextColor(resources.getColor(R.color.base_color))
        ft.commit()

        mPresenter?.init(mInfoType)
    }

    /**
     * Container that both fragments are added into. It is a property initializer, so it is set
     * when the activity is constructed.
     */
    private val fragmentContentId = R.id.container

    /**
     * Wires the back arrow, the right-hand toolbar text and the big avatar.
     */
    override fun bindView() {
        findViewById<ImageView>(R.id.toolbar_back_iv).setOnClickListener {
            // Only edit mode asks before leaving; view and completion modes finish at once. The
            // same checks appear in onBackPressed and in save, so a change to them must be made in
            // all three places.
            if (mInfoType == 1) {
                mConfirmDialog = DeleteConfirmDialog.build {
                    setContext(this@PersonalInfoActivity)
                    setTitle("是否保存修改?")
                    setPositive("保存")
                    setNegative("不保存")
                    setPositiveListener {
                        // Checks run in a fixed order and stop at the first gap: nickname,
                        // blank-only nickname, sex, age, weight, height, address. A failure shows
                        // a toast, closes the prompt and leaves the screen in edit mode.
                        if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_nickname).text.isEmpty()) {
                            showToast("请输入昵称")
                            mConfirmDialog?.dismiss()
                        } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_nickname).text.toString().trim().isEmpty()) {
                            toast("请输入昵称")
                            mConfirmDialog?.dismiss()
                        } else if (mInfoFragment.view!!.findViewById<TextView>(R.id.tv_sex).text.isEmpty()) {
                            showToast("请选择性别")
                            mConfirmDialog?.dismiss()
                        } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_age).text.isEmpty()) {
                            showToast("请输入年龄")
                            mConfirmDialog?.dismiss()
                        } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_weight).text.isEmpty()) {
                            showToast("请输入体重")
                            mConfirmDialog?.dismiss()
                        } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_stature).text.isEmpty()) {
                            showToast("请输入身高")
                            mConfirmDialog?.dismiss()
                        } else if (mInfoFragment.view!!.findViewById<TextView>(R.id.tv_address).text.isEmpty()) {
                            showToast("请选择现居地")
                            mConfirmDialog?.dismiss()
                        } else {
                            // Starts the upload; saveInfo closes the screen once the server has
                            // the profile.
                            save(1)
                            mConfirmDialog?.dismiss()
                        }
                    }
                    // Discarding closes the screen without touching the unsaved input.
                    setNegativeListener {
                        mConfirmDialog?.dismiss()
                        finish()
                    }
                }
                mConfirmDialog?.show()
            } else {
                finish()
            }
        }

        // Mode 0 switches to edit and unlocks both fragments. Mode 1 reloads the small avatar from
        // mAvatarUrl, then saves with type 1. Mode 2 saves with type 2. After validation passes,
        // save puts the mode back to 0.
        findViewById<TextView>(R.id.toolBarRightTextMenu).setOnClickListener { v ->
            when (mInfoType) {
                0 -> {
                    mInfoType = 1
                    mInfoFragment.isEdit(1)
                    mPhotoFragment.isEdit(1)
                }

                1 -> {
                    // Shows the chosen avatar in the small header before the upload result is
                    // known.
                    GlideLoader.loadRoundLocal(this@PersonalInfoActivity, findViewById<ImageView>(R.id.ivSmallAvatar), mAvatarUrl, 160)
                    save(1)
                }

                2 -> save(2)
            }
        }

        // Opens the single-image picker with request code TYPE_AVATAR; the picked path comes back
        // in onActivityResult.
        findViewById<ImageView>(R.id.ivBigAvatar).setOnClickListener {
            selectImage(TYPE_AVATAR)
        }
    }

    /**
     * The check flag is not read: any change on a tab button requests that button's page.
     * changeTab returns early when that page is already current.
     */
    override fun onCheckedChanged(button: CompoundButton, check: Boolean) {
        when (button.id) {
            R.id.rbInfo -> changeTab(PAGE_INFO)
            R.id.rbPhoto -> changeTab(PAGE_PHOTO)
        }
    }

    /**
     * Hides the current fragment, shows the target and swaps the button states in one transaction.
     * For example, on the info page changeTab(PAGE_PHOTO) hides fragments[3], shows fragments[4],
     * unchecks rbInfo and checks rbPhoto.
     */
    private fun changeTab(page: Int) {
        if (currentTab != page) {
            val fragment = fragments[page]!!

            val ft = supportFragmentManager.beginTransaction()
            if (!fragment.isAdded) {
                ft.add(fragmentContentId, fragment)
            }

            ft.hide(fragments[currentTab]!!)
            ft.show(fragments[page]!!)

            // Must run with the old key before currentTab is overwritten, or the old tab would
            // stay highlighted.
            changeButtonStatus(currentTab, false)

            currentTab = page

            changeButtonStatus(currentTab, true)

            // While the activity is finishing, the transaction is left uncommitted.
            // commitAllowingStateLoss avoids the exception a plain commit throws after the state
            // has been saved.
            if (!isFinishing) {
                ft.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Sets a tab button's checked state and color without calling onCheckedChanged. The listener
     * is detached around the isChecked write, which would otherwise call back into changeTab. Any
     * index other than PAGE_PHOTO falls back to rbInfo.
     */
    private fun changeButtonStatus(index: Int, check: Boolean) {
        val button: RadioButton = when (index) {
            PAGE_INFO -> findViewById(R.id.rbInfo)
            PAGE_PHOTO -> findViewById(R.id.rbPhoto)
            else -> findViewById(R.id.rbInfo)
        }

        button.setOnCheckedChangeListener(null)
        button.isChecked = check
        button.setOnCheckedChangeListener(this)

        if (check) button.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        else button.setTextColor(ContextCompat.getColor(this, R.color.color_bcbcbc))
    }

    /**
     * Routes picker and address results by request code and ignores other codes. Any result other
     * than RESULT_OK, for any code, dismisses the progress dialog if one exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                TYPE_AVATAR -> {
                    val localMedia = PictureSelector.obtainMultipleResult(data)
                    // Takes the first selected item; the picker opens with maxSelectNum(1). The
                    // path is only stored here and goes to the server on the next save.
                    mAvatarUrl = localMedia[0].path
                    // The same file fills both the round big avatar and the bg_crew background.
                    GlideLoader.loadRoundLocal(this, findViewById<ImageView>(R.id.ivBigAvatar), mAvatarUrl, 40)
                    GlideLoader.loadLocal(this, findViewById<ImageView>(R.id.bg_crew), mAvatarUrl, 160)
                }
                TYPE_IMAGE -> {
                    mPhotoFragment.onActivityResult(requestCode, resultCode, data)
                }
                TYPE_VIDEO -> {
                    mPhotoFragment.onActivityResult(requestCode, resultCode, data)
                }
                TYPE_CITY -> {
                    mInfoFragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        } else mProgressDialog?.dismiss()
    }

    /**
     * type is passed to the presenter unchanged: 1 from edit mode, 2 from completion mode. If
     * validation fails, only a toast is shown and the mode is kept.
     */
    fun save(type: Int) {
        if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_nickname).text.isEmpty()) {
            showToast("请输入昵称")
        } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_nickname).text.toString().trim().isEmpty()) {
            toast("请输入昵称")
        } else if (mInfoFragment.view!!.findViewById<TextView>(R.id.tv_sex).text.isEmpty()) {
            showToast("请选择性别")
        } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_age).text.isEmpty()) {
            showToast("请输入年龄")
        } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_weight).text.isEmpty()) {
            showToast("请输入体重")
        } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_stature).text.isEmpty()) {
            showToast("请输入身高")
        } else if (mInfoFragment.view!!.findViewById<TextView>(R.id.tv_address).text.isEmpty()) {
            showToast("请选择现居地")
        } else {
            // Sex is sent as a number: 0 when the label equals the exact string compared here, 1
            // for any other non-empty label.
            val sex = if (mInfoFragment.view!!.findViewById<TextView>(R.id.tv_sex).text.toString() == "男") 0 else 1
            // A nonzero type locks both fragments before the upload; every call in this class
            // passes 1 or 2.
            if (type != 0) {
                mInfoFragment.isEdit(0)
                mPhotoFragment.isEdit(0)
            }
            // Shown before uploadInfo so the dialog stays up while the request runs; meanwhile the
            // back key closes the dialog instead of leaving.
            showProgress()
            // The argument order must match the presenter's. Text fields are sent as raw strings
            // without trimming. The label and special selections and the media lists come from the
            // fragments. mAvatarUrl holds either the loaded photoUrl or a local path.
            mPresenter?.uploadInfo(
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_name).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_nickname).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_english_name).text.toString(),
                    sex,
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_age).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_stature).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_weight).text.toString(),
                    mInfoFragment.getSelectedLabel(),
                    mInfoFragment.getSelectedSpecial(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_university).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_subject).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_nation).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_nation_home).text.toString(),
                    mInfoFragment.view!!.findViewById<TextView>(R.id.tv_address).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.et_wechat).text.toString(),
                    mInfoFragment.view!!.findViewById<EditText>(R.id.personAbout).text.toString(),
                    type,
                    mAvatarUrl,
                    mPhotoFragment.mPhotoAdapter.data,
                    mPhotoFragment.mVideoAdapter.data
            )
            // The dialog stays up until the upload reports back.

            mInfoType = 0
        }
    }

    /**
     * Builds a fresh dialog each time and stores it in the field, so the callbacks can dismiss
     * only the latest one. Touches outside it do not close it.
     */
    private fun showProgress() {
        mProgressDialog = ProgressDialog.build {
            setContext(this@PersonalInfoActivity)
        }
        mProgressDialog?.show()
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Opens the gallery for one image, with no crop or compression and camera shots saved as PNG.
     * type becomes the request code that onActivityResult matches.
     */
    private fun selectImage(type: Int) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(com.luck.picture.lib.config.PictureConfig.SINGLE)
                .imageSpanCount(4)// 每行显示个数
                .previewImage(true)// 是否可预览图片
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .openClickSound(false)// 是否开启点击声音
                .forResult(type)
    }

    /**
     * Returns the activity itself as the lifecycle provider for work bound to activity events.
     */
    override val provide: LifecycleProvider<ActivityEvent>
        get() = this

    /**
     * Fills the header from the loaded profile, passes the model to the info fragment and sets
     * both fragments' edit state from the mode; they are editable only in completion mode.
     */
    override fun showBasicInfo(model: IdentityInfo) {
        // A null photoUrl is stored as an empty string, so mAvatarUrl stays non-null.
        mAvatarUrl = model.photoUrl ?: ""
        GlideLoader.loadRoundLocal(this@PersonalInfoActivity, findViewById(R.id.ivSmallAvatar), mAvatarUrl, 160)
        GlideLoader.loadCompress(this@PersonalInfoActivity, findViewById(R.id.bg_crew), mAvatarUrl, 360)
        findViewById<TextView>(R.id.tvName).text = model.nickname
        // Type 2 gets one label and every other type value gets the other.
        if (model.type == 2) {
            findViewById<TextView>(R.id.userType).text = "演员协拍"
        } else {
            findViewById<TextView>(R.id.userType).text = "临时演员"
        }
        findViewById<TextView>(R.id.info_credit_point).text = "信用分: ${model.creditScore}"
        // The background shows whether idCard is null or empty.
        if (TextUtils.isEmpty(model.idCard)) findViewById<TextView>(R.id.tvIsCard).setBackgroundResource(R.drawable.notreal)
        else findViewById<TextView>(R.id.tvIsCard).setBackgroundResource(R.drawable.real)
        // Fragment calls are wrapped, so a failure there is only logged and the header filled
        // above stays as it is.
        try {
            this.mIdentityInfo = model
            mInfoFragment.showMessage(model)
            if (mInfoType == 2) {
                mPhotoFragment.isEdit(1)
                mInfoFragment.isEdit(1)
            } else {
                mPhotoFragment.isEdit(0)
                mInfoFragment.isEdit(0)
            }


        } catch (e: Exception) {
            Log.e("showBasicInfo", e.toString())
        }
    }

    private var mIdentityInfo: IdentityInfo? = null

    override fun showDirector() {
        finish()
    }

    override fun showDirectorMessage(model: List<Work>) {
    }


    override fun showProfessional() {
    }

    override fun showProfessionalMessge(model: IdentityInfo) {
    }

    override fun addVideo(model: VideoModel) {
    }

    /**
     * Success path of the upload: closes the dialog, shows a toast and finishes the screen.
     */
    override fun saveInfo() {
        mProgressDialog?.dismiss()
        toast("保存成功")
        finish()
    }

    /**
     * A failure message also closes the dialog but keeps the screen open. save has already locked
     * both fragments and set view mode by then.
     */
    override fun showTip(msg: String) {
        mProgressDialog?.dismiss()
        super.showTip(msg)
    }

    /**
     * Starts MainActivity and closes this screen.
     */
    override fun goMain() {
        mProgressDialog?.dismiss()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun addVideo(path: String, frame: String) {
    }

    override fun refreshVideo(model: VideoModel, position: Int) {
    }

    override fun removeVideo(position: Int) {
    }

    /**
     * Back first closes a showing progress dialog and stops there; the upload is not cancelled
     * here, so saveInfo or goMain can still finish the screen later.
     */
    override fun onBackPressed() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog?.dismiss()
            return
        }
        // Edit mode prompts with the same checks as the back arrow in bindView; other modes finish
        // directly.
        if (mInfoType == 1) {
            mConfirmDialog = DeleteConfirmDialog.build {
                setContext(this@PersonalInfoActivity)
                setTitle("是否保存修改?")
                setPositive("保存")
                setNegative("不保存")
                setPositiveListener {
                    if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_nickname).text.isEmpty()) {
                        showToast("请输入昵称")
                        mConfirmDialog?.dismiss()
                    } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_nickname).text.toString().trim().isEmpty()) {
                        toast("请输入昵称")
                        mConfirmDialog?.dismiss()
                    } else if (mInfoFragment.view!!.findViewById<TextView>(R.id.tv_sex).text.isEmpty()) {
                        showToast("请选择性别")
                        mConfirmDialog?.dismiss()
                    } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_age).text.isEmpty()) {
                        showToast("请输入年龄")
                        mConfirmDialog?.dismiss()
                    } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_weight).text.isEmpty()) {
                        showToast("请输入体重")
                        mConfirmDialog?.dismiss()
                    } else if (mInfoFragment.view!!.findViewById<EditText>(R.id.et_stature).text.isEmpty()) {
                        showToast("请输入身高")
                        mConfirmDialog?.dismiss()
                    } else if (mInfoFragment.view!!.findViewById<TextView>(R.id.tv_address).text.isEmpty()) {
                        showToast("请选择现居地")
                        mConfirmDialog?.dismiss()
                    } else {
                        save(1)
                        mConfirmDialog?.dismiss()
                    }
                }
                setNegativeListener {
                    mConfirmDialog?.dismiss()
                    finish()
                }
            }
            mConfirmDialog?.show()
        } else {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
        event.isRefresh
    }

    /**
     * Unregisters from the default EventBus after the base class's teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
