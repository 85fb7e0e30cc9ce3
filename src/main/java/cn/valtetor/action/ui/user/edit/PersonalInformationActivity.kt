/*
 * Shows a user's profile and lets them edit it: basic fields, an avatar, up to five photos and
 * five videos, and a fragment with director or professional details. initView reads the page mode
 * from the intent and passes it to the presenter, which answers through the InfoContract.View
 * overrides below (showBasicInfo, showDirector, addVideo, refreshVideo and the rest). Assigning
 * mInfoType is how the screen changes mode, because its observer enables or hides the widgets on
 * every assignment. Gallery picks return through onActivityResult, matched by request code, and a
 * picked address arrives as an EventBus event. save checks the required fields, then sends them to
 * the presenter together with both adapters' data.
 */
package cn.valtetor.action.ui.user.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.main.Work
import cn.valtetor.action.ui.main.address.AddressPickActivity
import cn.valtetor.action.ui.user.VideoModel
import cn.valtetor.action.ui.user.edit.director.DirectorInfoFragment
import cn.valtetor.action.ui.user.edit.professinal.ProfessionalInfoFragment
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import cn.valtetor.action.ui.user.player.VodPlayerActivity
import cn.valtetor.action.ui.verified.pro.ProActorProveBean
import cn.valtetor.action.ui.verified.pro.ProActorworksActivity
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.DeleteConfirmDialog
import cn.valtetor.action.widget.ProgressDialog

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.lib.WheelView
import com.bigkoo.pickerview.listener.CustomListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_actor_information.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * The activity is its own MVP view, so the presenter drives the screen by calling the overrides of
 * InfoContract.View in this class.
 */
class PersonalInformationActivity : BaseMvpActivity<InfoContract.View, InfoPresenter>(), InfoContract.View {

    private lateinit var mPhotoManager: LinearLayoutManager
    private lateinit var mVideoManager: LinearLayoutManager
    /**
     * Request codes handed to PictureSelector.forResult and matched again in onActivityResult, so
     * the three values must stay distinct; a result with request code 2, for example, updates the
     * avatar.
     */
    private var TYPE_IMAGE = 0
    private val TYPE_VIDEO = 1
    private val TYPE_AVATAR = 2
    /**
     * Only one of the two fragments is created, depending on whether the presenter calls
     * showDirector or showProfessional; the matching message callback must come after it, or
     * reading the lateinit field throws.
     */
    private lateinit var mDirectorFragment: DirectorInfoFragment

    private lateinit var mProfessionalFragment: ProfessionalInfoFragment
    private lateinit var mVideoAdapter: ActorVideoAdapter
    private lateinit var mPhotoAdapter: ActorImageAdapter
    private var mIdentityInfo: IdentityInfo? = null
    /**
     * Rebuilt on each tap of ll_sex; the save icon's listener reads this field, which is already
     * set by the time the picker is shown.
     */
    lateinit var sexOptions: OptionsPickerView<String>
    /**
     * -1 means no sex is chosen yet, and save rejects that; otherwise it is an index into
     * CommonList.sSexList.
     */
    var mSexType = -1

    /**
     * Holds either the remote photoUrl from showBasicInfo or a local gallery path after a new
     * pick, and is sent unchanged to uploadInfo.
     */
    private var mAvatarUrl = ""
    // Page mode: 0 view only, 1 edit, 2 complete
    private var mInfoType by Delegates.observable(-1) { _, _, new ->
        when (new) {
            // The observer runs on every assignment, even of the same value, and reads views, so
            // the layout must already be inflated whenever mInfoType is set.
            0 -> {
                toolbar_right_tv.text = "编辑"
                ll_nickname.visibility = View.VISIBLE
                nickname_interval.visibility = View.VISIBLE
                et_nickname.isEnabled = false
                et_english_name.isEnabled = false
                sex_arrow.visibility = View.GONE
                et_weight.isEnabled = false
                et_stature.isEnabled = false
                tv_address.isEnabled = false
                et_age.isEnabled = false
                tv_video_add.visibility = View.INVISIBLE
                tv_photo_add.visibility = View.INVISIBLE
                tv1.visibility = View.INVISIBLE
                tv2.visibility = View.INVISIBLE
                tv3.visibility = View.INVISIBLE
                tv4.visibility = View.INVISIBLE
                tv5.visibility = View.INVISIBLE
            }
            1 -> {
                toolbar_right_tv.text = "保存"
                ll_nickname.visibility = View.VISIBLE
                nickname_interval.visibility = View.VISIBLE
                sex_arrow.visibility = View.VISIBLE
                et_nickname.isEnabled = true
                et_english_name.isEnabled = true
                et_weight.isEnabled = true
                et_stature.isEnabled = true
                et_stature.isEnabled = true
                tv_address.isEnabled = true
                et_age.isEnabled = true
                tv_video_add.visibility = View.VISIBLE
                tv_photo_add.visibility = View.VISIBLE
                tv1.visibility = View.VISIBLE
                tv2.visibility = View.VISIBLE
                tv3.visibility = View.VISIBLE
                tv4.visibility = View.VISIBLE
                tv5.visibility = View.VISIBLE
            }
            // Mode 2 does not touch et_age or tv1 to tv5, so they keep the state from the layout
            // or from the previous mode.
            2 -> {
                toolbar_right_tv.text = "完成"
                ll_nickname.visibility = View.VISIBLE
                nickname_interval.visibility = View.VISIBLE
                sex_arrow.visibility = View.VISIBLE
                et_nickname.isEnabled = true
                et_english_name.isEnabled = true
                et_weight.isEnabled = true
                et_stature.isEnabled = true
                et_stature.isEnabled = true
                tv_address.isEnabled = true
                tv_video_add.visibility = View.VISIBLE
                tv_photo_add.visibility = View.VISIBLE
            }
        }
    }
    var mConfirmDialog:DeleteConfirmDialog? = null

    private var mProgressDialog: ProgressDialog? = null

    override fun getLayoutId() = R.layout.activity_actor_information

    override fun initView() {
        showToolbarBack()
        EventBus.getDefault().register(this)
        GlideLoader.load(this, toolbar_back_iv, R.drawable.backup_white_bg)
        // When the key is absent, the default 0 opens the page in view-only mode.
        mInfoType = intent.extras.getInt(IntentKey.INFO_TYPE, 0)
        mPhotoManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        mVideoManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        rv_photo.layoutManager = mPhotoManager
        rv_video.layoutManager = mVideoManager
        // The adapters take an edit flag: false only in mode 0, and toggled later through
        // editPage.
        rv_photo.adapter = ActorImageAdapter(this@PersonalInformationActivity, mInfoType != 0)
        rv_video.adapter = ActorVideoAdapter(this@PersonalInformationActivity, mInfoType != 0)
        mPhotoAdapter = rv_photo.adapter as ActorImageAdapter
        mVideoAdapter = rv_video.adapter as ActorVideoAdapter
        // The presenter uses the mode to decide which view callbacks it will make.
        mPresenter?.init(mInfoType)

    }

    override fun bindView() {
        arrayOf(et_nickname, et_english_name, et_stature, et_weight).setEditFocusListener()
        tv_address.setOnClickListener {
            val intent = Intent(this@PersonalInformationActivity, AddressPickActivity::class.java)
            // The chosen address does not come back as an activity result; it arrives in
            // onAddressPick.
            startActivity(intent)
        }

        tv_video_add.setOnClickListener {
            // A size check of < 5 allows at most five items; a sixth attempt shows a toast and
            // opens nothing.
            if (mVideoAdapter.size < 5) {
                selectVideo()
                // The dialog stays up until refreshVideo or removeVideo runs, or until
                // onActivityResult sees a cancelled pick.
                showProgress()
            } else {
                showToast("最多可添加5个视频")
            }
        }
        tv_photo_add.setOnClickListener {
            if (mPhotoAdapter.size < 5) {
                selectImage(TYPE_IMAGE)
            } else {
                showToast("最多可添加5张图片")
            }
        }
        ivLeaderAvatar.setOnClickListener {
            // The avatar can be changed only in edit or complete mode.
            if (mInfoType != 0)
                selectImage(TYPE_AVATAR)
        }
        ll_sex.setOnClickListener {
            if (mInfoType != 0) {
                // The wheel reports the chosen index as first; picking index 1, for example,
                // stores 1 in mSexType and shows sSexList[1].
                sexOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { first, _, _, _ ->
                    mSexType = first
                    tv_sex.text = CommonList.sSexList[first]
                })
                        .setLayoutRes(R.layout.dialog_wheel_single, CustomListener {
                            val tvTitle = it.findViewById<TextView>(R.id.wheel_title_tv)
                            val ivSave = it.findViewById<ImageView>(R.id.wheel_save_iv)
                            tvTitle.text = "选择性别"
                            ivSave.setOnClickListener {
                                // The custom layout replaces the picker's own buttons, so
                                // returnData is called here to fire the select listener with the
                                // wheel's current position before the dialog closes.
                                sexOptions.returnData()
                                sexOptions.dismiss()
                            }
                        })
                        .setDividerColor(ContextCompat.getColor(this, R.color.white_color))
                        .setLineSpacingMultiplier(1.8f)
                        .setContentTextSize(20)
                        .setTextColorCenter(ContextCompat.getColor(this, R.color.text_primary))
                        .setTextColorOut(ContextCompat.getColor(this, R.color.color_333333))
                        .setDividerType(WheelView.DividerType.FILL)
                        .build<String>()
                sexOptions.setPicker(CommonList.sSexList)
                sexOptions.show()
            }
        }
        toolbar_right_tv.setOnClickListener {
            // Mode 0 switches to edit mode and makes both adapters editable; mode 1 saves with
            // type 1 and locks the adapters; mode 2 saves with type 2 and leaves the adapters as
            // they are.
            when (mInfoType) {
                0 -> {
                    mInfoType = 1
                    mPhotoAdapter.editPage(true)
                    mVideoAdapter.editPage(true)
                }
                1 -> {
                    save(1)
                    mPhotoAdapter.editPage(false)
                    mVideoAdapter.editPage(false)
                }
                2 -> save(2)
            }
        }
        mPhotoAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val b = Bundle()
                val list = ArrayList<String>()
                // Copied into an ArrayList because putStringArrayList takes only that type.
                for (s in mPhotoAdapter.data) {
                    list.add(s)
                }
                b.putStringArrayList(IntentKey.CREW_IMAGE, list)
                b.putInt(IntentKey.IMAGE_POSITION, position)
                val intent = Intent(applicationContext, ImageViewerActivity::class.java)
                intent.putExtras(b)
                startActivity(intent)
            }
        })
        mVideoAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                // Videos play only in view mode; in the other modes a tap on a video does nothing
                // here.
                if (mInfoType == 0) {
                    val b = Bundle()
                    b.putParcelable(IntentKey.VIDEO_MODE, mVideoAdapter.getDataInPosition(position))
                    enterNext(VodPlayerActivity::class.java, b)
                }
            }
        })
    }

    /**
     * The checks run in order and the first empty required field shows its toast and stops the
     * save; the English name and the address are not checked. On success, type (1 or 2) is passed
     * through to uploadInfo.
     */
    fun save(type: Int) {
        when {
            et_nickname.text.isEmpty() -> showToast("请输入昵称")
            mSexType == -1 -> showToast("请选择性别")
            et_stature.text.isEmpty() -> showToast("请输入身高")
            et_weight.text.isEmpty() -> showToast("请输入体重")
            et_age.text.isEmpty() -> showToast("请输入年龄")

            else -> {
                showProgress()
                // Fields this screen does not show keep the values the profile has.
                mPresenter?.uploadInfo(null, et_nickname.text.toString(), et_english_name.text.toString(),
                        mSexType, et_age.text.toString(), et_stature.text.toString(), et_weight.text.toString(),
                        null, null, mIdentityInfo?.college ?: "", mIdentityInfo?.profession ?: "",
                        mIdentityInfo?.nation ?: "", mIdentityInfo?.nativePlace ?: "", tv_address.text.toString(),
                        mIdentityInfo?.wechart ?: "", mIdentityInfo?.works ?: "", type, mAvatarUrl,
                        mPhotoAdapter.data, mVideoAdapter.data)
                mProgressDialog?.dismiss()
                // Switching back to mode 0 locks the fields; onBack reads this value to tell
                // whether the save passed its checks.
                mInfoType = 0
            }
        }
    }


    /**
     * Only one video can be picked, and the result comes back under TYPE_VIDEO.
     */
    private fun selectVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .selectionMode(1)
                .imageSpanCount(4)
                .previewImage(true)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(false)
                .hideBottomControls(false)
                .openClickSound(false)
                .forResult(TYPE_VIDEO)
    }

    /**
     * type is the request code (TYPE_IMAGE or TYPE_AVATAR), and onActivityResult uses it to decide
     * whether the picked path joins the photo list or becomes the avatar.
     */
    private fun selectImage(type: Int) {
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(1)
                .imageSpanCount(4)
                .previewImage(true)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(false)
                .hideBottomControls(false)
                .openClickSound(false)
                .forResult(type)

    }

    /**
     * Only RESULT_OK results are handled, and maxSelectNum(1) means element 0 is the single pick.
     * Any other result closes the progress dialog opened for a video pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_IMAGE) {
                val path = PictureSelector.obtainMultipleResult(data)[0].path
                mPhotoAdapter.addData(path)
            } else if (requestCode == TYPE_AVATAR) {
                val path = PictureSelector.obtainMultipleResult(data)[0].path
                mAvatarUrl = path
                GlideLoader.loadRoundLocal(this, ivLeaderAvatar, mAvatarUrl, 40)
            } else if (requestCode == TYPE_VIDEO) {
                val path = PictureSelector.obtainMultipleResult(data)[0].path
                // The current video count is passed as the position the new video will take; with
                // two videos present it is 2. The presenter then calls addVideo, refreshVideo or
                // removeVideo.
                mPresenter?.getFirstFrame(path, mVideoAdapter.size)
            }
        }else{
            mProgressDialog?.dismiss()
        }
    }


    /**
     * Each call builds a new dialog and replaces the reference, so the dismiss calls elsewhere act
     * on the most recent one.
     */
    private fun showProgress() {
        mProgressDialog = ProgressDialog.build {
            setContext(this@PersonalInformationActivity)
        }
        mProgressDialog?.show()
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Exposes the activity itself as the RxLifecycle provider, typed by ActivityEvent.
     */
    override val provide: LifecycleProvider<ActivityEvent> get() = this

    override fun showBasicInfo(model: IdentityInfo) {
        // Kept so that save and goMain can send the profile fields this screen does not show.
        mIdentityInfo = model
        mAvatarUrl = model.photoUrl ?: ""
        et_nickname.setText(model.nickname)
        et_english_name.setText(model.englishName ?: "")
        // model.sex is used as an index into sSexList, so it must lie within that list's range.
        tv_sex.text = CommonList.sSexList[model.sex]
        mSexType = model.sex
        et_stature.setText(model.height ?: "")
        et_weight.setText(model.weight ?: "")
        tv_address.text = model.livePlace ?: ""
        // A null age is shown as "0".
        et_age.setText((model.age ?: 0).toString())
        GlideLoader.loadAvatar(this, ivLeaderAvatar, model.photoUrl ?: "")
        info_nickname.text = model.nickname ?: ""
        info_credit_point.text = "信用分: ${model.creditScore}"
        // The authenticated badge shows whenever idCard is non-null, and the verify badge only
        // when type is 3.
        info_authenticated.visibility = if (model.idCard == null) View.GONE else View.VISIBLE
        info_verify.visibility = if (model.type == 3) View.VISIBLE else View.GONE
        // Selects the first scoreValue star children, and only when scoreValue is at most 5; a
        // score of 3 selects children 0, 1 and 2, while a score of 6 selects none.
        val star = mutableListOf<Int>()
        (0 until model.scoreValue).mapTo(star) { it }
        for (i in star) {
            if (model.scoreValue <= 5)
                inf_star.getChildAt(i).isSelected = true
        }
        Logger.i("imageUrl:${model.imageUrl}")
        // imageUrl is a comma-separated list: "a,b" adds two photos. A null value adds none.
        val img = model.imageUrl?.split(",")?.filter { it.isNotEmpty() }
        for (i in img.orEmpty()) {
            mPhotoAdapter.addData(i)
        }
        // vodUrl must hold a JSON array of VideoModel objects, which Gson parses through the
        // TypeToken.
        val videoList = Gson().fromJson<List<VideoModel>>(model.vodUrl, object : TypeToken<List<VideoModel>>() {}.type)
        mVideoAdapter.addData(videoList)
    }

    override fun showAvoidButton() {

    }

    override fun showDirector() {
        // The photo section is hidden for directors, whereas showProfessional leaves it visible.
        photo_info.visibility = View.GONE
        mDirectorFragment = DirectorInfoFragment()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.info_container, mDirectorFragment)
                .commit()

    }

    override fun showDirectorMessage(model: List<Work>) {
        // This needs showDirector to have run first so that mDirectorFragment is set.
        mDirectorFragment.addData(model)
    }

    override fun showProfessional() {
        mProfessionalFragment = ProfessionalInfoFragment()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.info_container, mProfessionalFragment)
                .commit()
    }

    override fun showProfessionalMessge(model: IdentityInfo) {
        // This needs showProfessional to have run first so that mProfessionalFragment is set.
        mProfessionalFragment.showBasicInfo(model)
    }

    override fun addVideo(model: VideoModel) {
        // Adds a video model supplied by the presenter; the overload below builds one from a local
        // path and a frame.
        mVideoAdapter.addData(model)
    }

    override fun saveInfo() {
        toast("保存成功")
    }

    /**
     * After the profile of the professional-actor path (GuideActivity) is saved, the certification
     * follows: works, then photos and videos (ProActorworksActivity → ProActorUploadActivity), which
     * ends on the main screen.
     */
    override fun goMain() {
        // The identity id is read from shared preferences with "" as the default, and the !!
        // throws if getInstance returns null.
        val identityId = SPUtils.getInstance(this, C.USERINFO_SP)!!.getString(C.SP_USER_IDENTITY_ID, "")
        // The bean combines the values edited on screen (nickname, height, weight, address, sex)
        // with fields kept from the loaded profile.
        val bean = ProActorProveBean(mIdentityInfo?.college ?: "", et_stature.text.toString(), mIdentityInfo?.hobby ?: "",
                identityId, "", "", tv_address.text.toString(), mIdentityInfo?.nation ?: "",
                mIdentityInfo?.nativePlace ?: "", et_nickname.text.toString(), mIdentityInfo?.specialty ?: "",
                et_weight.text.toString(), mIdentityInfo?.workUnit ?: "", mSexType)
        // finish removes this screen, so back from the works screen does not return here.
        startActivity(Intent(this, ProActorworksActivity::class.java).putExtra(IntentKey.PROACTOR_PROBEAN, bean))
        finish()
    }

    override fun addVideo(path: String, frame: String) {
        // The new model has a null first field, the frame as its second and the video path as its
        // third.
        mVideoAdapter.addData(VideoModel(null, frame, path))
    }

    override fun refreshVideo(model: VideoModel, position: Int) {
        // Replaces the item at position with the presenter's model and closes the progress dialog
        // opened when the video was picked.
        mVideoAdapter.resetData(model, position)
        mProgressDialog?.dismiss()
    }

    override fun removeVideo(position: Int) {
        mVideoAdapter.removeData(position)
        mProgressDialog?.dismiss()
    }

    override fun onBack() {
        // Only edit mode asks whether to save; view and complete modes leave at once.
        if (mInfoType == 1) {
            mConfirmDialog = DeleteConfirmDialog.build {
                setContext(this@PersonalInformationActivity)
                setTitle("是否保存修改?")
                setPositive("保存")
                setNegative("不保存")
                setPositiveListener {
                    save(1)
                    mConfirmDialog?.dismiss()
                    // save leaves mInfoType at 1 when a required field is empty; the screen stays.
                    if (mInfoType == 0) finish()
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

    override fun onBackPressed() {
        // A back press first closes a showing progress dialog and stays on the screen; only the
        // next press goes back.
        if (mProgressDialog?.isShowing == true) {
            mProgressDialog?.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The handler runs on the main thread because it writes to a view, and events without
     * isRefresh are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
        if (event.isRefresh) {
            tv_address.text = event.city
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
