/*
 * Shows another user's profile for checking. It reads a user number from the launching intent and
 * asks the presenter to load that user, then fills the header and two fragments when the presenter
 * calls showBasicInfo back. initView puts the info and photo fragments into one container, and the
 * radio buttons switch between them through changeTab, which hides the current fragment and shows
 * the chosen one. The toolbar's right icon opens a dialog that either calls the presenter's
 * addFree or dials the user's phone after a confirmation.
 */
package cn.valtetor.action.ui.user.check

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CompoundButton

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
import cn.valtetor.action.widget.AuditAvoidDialog
import cn.valtetor.action.widget.DeleteConfirmDialog
import cn.valtetor.action.widget.ProgressDialog

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.rxbus2.Subscribe
import com.luck.picture.lib.rxbus2.ThreadMode
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_person_check.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class PeopleCheckActivity : BaseMvpActivity<InfoContract.View, InfoPresenter>(), InfoContract.View, CompoundButton.OnCheckedChangeListener {


    /**
     * Built lazily on the first phone tap and reused afterwards. Its positive listener reads
     * mIdentityInfo when clicked, so it dials the latest loaded number.
     */
    var mConfirmDialog: DeleteConfirmDialog? = null

    override fun showDirector() {
    }

    override fun showDirectorMessage(model: List<Work>) {
    }

    override fun showProfessional() {
    }

    override fun showProfessionalMessge(model: IdentityInfo) {
    }

    override fun addVideo(model: VideoModel) {
    }

    override fun saveInfo() {
        toast("保存成功")
    }

    /**
     * Finishing after starting MainActivity keeps this screen off the back stack.
     */
    override fun goMain() {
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
     * The activity itself serves as the lifecycle provider for the presenter's requests.
     */
    override val provide: LifecycleProvider<ActivityEvent>
        get() = this

    /**
     * 头像Type
     */
    private val TYPE_AVATAR: Int = 2

    private var mProgressDialog: ProgressDialog? = null


    /**
     * Holds a page key from fragments. It stays 0, matching no key, until initView sets it to
     * PAGE_INFO.
     */
    private var currentTab = 0
    /**
     * These keys index fragments and are the values currentTab takes. changeButtonStatus maps any
     * other key to rbInfo.
     */
    private val PAGE_INFO = 3
    private val PAGE_PHOTO = 4

    private val fragments = HashMap<Int, Fragment>()

    /**
     * Set from the loaded profile photo, with a null URL becoming empty, or from the gallery pick
     * path in onActivityResult.
     */
    private var mAvatarUrl: String = ""

    private var mInfoFragment: CheckInfoFragment = CheckInfoFragment()
    private var mPhotoFragment: CheckPhotoFragment = CheckPhotoFragment()

    /**
     * Stays -1 until initView reads it from the intent. It is then passed to the presenter and
     * both fragments.
     */
    private var mUserNo = -1

    private val fragmentContentId = R.id.container

    override fun showAvoidButton() {
        toolbar_right_iv.visibility = View.VISIBLE
    }

    /**
     * Called back by the presenter with the loaded user. It fills the header directly and then
     * hands the same user number to both fragments.
     */
    override fun showBasicInfo(model: IdentityInfo) {
        mAvatarUrl = model.photoUrl ?: ""
        GlideLoader.loadRoundLocal(this, ivSmallAvatar, mAvatarUrl, 80 * 2)
        GlideLoader.loadCompress(this, bg_crew, mAvatarUrl, 360)
        tvName.text = model.nickname
        // A type of 2 gets one label, and every other value, including unknown ones, gets the
        // other.
        if (model.type == 2) {
            userType.text = "演员协拍"
        } else {
            userType.text = "临时演员"
        }
        info_credit_point.text = "信用分: ${model.creditScore}"

        // The badge depends only on whether idCard is null or empty, not on its content.
        if (TextUtils.isEmpty(model.idCard)) {
            tvIsCard.setBackgroundResource(R.drawable.notreal)
        } else {
            tvIsCard.setBackgroundResource(R.drawable.real)
        }

        // mIdentityInfo is set first, so the phone action works even if a fragment call throws.
        // Any exception here is only logged, and the header filled above stays as it is.
        try {
            mIdentityInfo = model
            mInfoFragment.showMessage(model)
            mInfoFragment.initLabelData(mUserNo)
            mPhotoFragment.initData(mUserNo)
            mInfoFragment.isEdit(0)
            mPhotoFragment.isEdit(0)
        } catch (e: Exception) {
            Log.e("showBasicInfo", e.toString())
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_person_check
    }

    lateinit var mAuditDialog: AuditAvoidDialog
    var mIdentityInfo: IdentityInfo? = null

    override fun initView() {
        toolBarRightTextMenu.visibility = View.GONE
        toolbar_right_iv.visibility = View.VISIBLE
        StatusBarCompat.translucentStatusBar(this, true)
        // This assumes the intent carries extras. If the USER_NO key is missing, getInt yields 0.
        mUserNo = intent.extras.getInt(IntentKey.USER_NO)
        fragments.put(PAGE_INFO, mInfoFragment)
        fragments.put(PAGE_PHOTO, mPhotoFragment)
        rbInfo.setOnCheckedChangeListener(this)
        rbPhoto.setOnCheckedChangeListener(this)


        // Both fragments are added in one transaction, photo first and info second, and neither is
        // hidden here. Because of this, the isAdded check in changeTab is already true for both
        // keys.
        val ft = supportFragmentManager.beginTransaction()
        ft.add(fragmentContentId, fragments[PAGE_PHOTO]!!)
        ft.add(fragmentContentId, fragments[PAGE_INFO]!!)
        currentTab = PAGE_INFO
        // Only the text colour marks rbInfo as selected here; its checked state is not set.
        rbInfo.setTextColor(resources.getColor(R.color.base_color))
        ft.commit()
        // The result arrives asynchronously through showBasicInfo.
        mPresenter?.initCheck(mUserNo)
    }

    override fun bindView() {
        toolbar_back_iv.setOnClickListener { finish() }
        ivBigAvatar.setOnClickListener { selectImage(TYPE_AVATAR) }
        // Each tap builds a fresh audit dialog and replaces mAuditDialog. The field is assigned
        // before show, so the listeners that dismiss it find it initialised.
        toolbar_right_iv.setOnClickListener {
            mAuditDialog = AuditAvoidDialog.Builder(this)
                .addAuditListener(View.OnClickListener {
                    mPresenter?.addFree()
                    mAuditDialog.dismiss()
                })
                .addPhoneListener(View.OnClickListener {
                    // Calling is offered only once a profile has loaded with a non-empty phone.
                    // Otherwise this tap just closes the audit dialog.
                    if (mIdentityInfo != null && !TextUtils.isEmpty(mIdentityInfo!!.phone)) {
                        if (mConfirmDialog == null) {
                            mConfirmDialog = DeleteConfirmDialog.build {
                                context = this@PeopleCheckActivity
                                title = "是否拨打电话"
                                positive = "确定"
                                negative = "取消"
                                positiveListener = View.OnClickListener {
                                    val intent = Intent(
                                        Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + mIdentityInfo!!.phone)
                                    )
                                    Logger.i("phone: ${mIdentityInfo!!.phone}")
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // the user still places the call.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                                    startActivity(intent)

                                    mConfirmDialog!!.dismiss()
                                }
                            }
                        }
                        mConfirmDialog?.show()
                    }
                    // The audit dialog closes in both branches, while the confirm dialog, if
                    // shown, stays open.
                    mAuditDialog.dismiss()
                })
                .build()
            mAuditDialog.show()
        }
    }

    /**
     * This fires for both checking and unchecking, and the flag is ignored. For example, if rbInfo
     * reports an uncheck while currentTab is PAGE_INFO, changeTab returns at once.
     */
    override fun onCheckedChanged(button: CompoundButton, check: Boolean) {
        when (button.id) {
            R.id.rbInfo -> changeTab(PAGE_INFO)
            R.id.rbPhoto -> changeTab(PAGE_PHOTO)
        }
    }

    /**
     * Does nothing when the requested page is already current. Otherwise it hides the old
     * fragment, shows the new one and swaps the button states in one transaction.
     */
    private fun changeTab(type: Int) {
        if (currentTab == type) {
            return
        }

        val fragment = fragments[type]

        val ft = supportFragmentManager.beginTransaction()
        if (!fragment!!.isAdded) {
            ft.add(fragmentContentId, fragment)
        }

        // The old fragment must be hidden before currentTab is overwritten, because afterwards its
        // key is gone.
        ft.hide(fragments[currentTab]!!)
        ft.show(fragments[type]!!)
        changeButtonStatus(currentTab, false)
        currentTab = type
        changeButtonStatus(currentTab, true)

        // When the activity is finishing the transaction is dropped, but currentTab and the
        // buttons have already been updated.
        if (!isFinishing) {
            ft.commitAllowingStateLoss()

        }
    }

    private fun changeButtonStatus(type: Int, isSelect: Boolean) {
        val btn = when (type) {
            PAGE_INFO -> rbInfo
            PAGE_PHOTO -> rbPhoto
            else -> rbInfo
        }
        // The listener is detached so that setting isChecked does not re-enter onCheckedChanged
        // and changeTab.
        btn.setOnCheckedChangeListener(null)
        btn.isChecked = isSelect
        btn.setOnCheckedChangeListener(this)

        if (isSelect) {
            btn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        } else {
            btn.setTextColor(ContextCompat.getColor(this, R.color.color_bcbcbc))
        }

    }

    /**
     * Request code TYPE_AVATAR means a gallery pick. Since the picker allows one image, only the
     * first result's path is kept.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_AVATAR) {
                mAvatarUrl = PictureSelector.obtainMultipleResult(data)[0].path

            }
        } else if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * A new dialog replaces any earlier one. Outside touches cannot close it; back press can,
     * through onBackPressed.
     */
    private fun showProgress() {
        mProgressDialog = ProgressDialog.build {
            context = this@PeopleCheckActivity
        }
        mProgressDialog?.show()
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * The type is reused as the request code, so onActivityResult can match it against
     * TYPE_AVATAR.
     */
    private fun selectImage(type: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)// 最大图片选择数量 int
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .imageSpanCount(4)// 每行显示个数 int
            .previewImage(true)// 是否可预览图片 true or false
            .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
            .enableCrop(false)// 是否裁剪 true or false
            .compress(false)// 是否压缩 true or false
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
            .openClickSound(false)
            .forResult(type)//结果回调onActivityResult code
    }

    /**
     * A showing progress dialog takes the first back press; only after that does back leave the
     * screen.
     */
    override fun onBackPressed() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
        if (event.isRefresh) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
