/*
 * Runs the identity verification screen: it collects a real name, an ID number and front and back
 * ID card images, sends them through UserRepository.checkIdCard, and returns the updated
 * IdentityInfo and an RMB string to the caller. initView reads the user number and identity id
 * from preferences and the IdentityInfo from the intent, then either pre-fills and locks the
 * fields or leaves them editable. bindView opens a dialog per card side that starts the camera or
 * the gallery under one of four request codes. onActivityResult routes those results to saveIcon
 * or uploadImage, which show a preview and store the image path per side. The commit button
 * validates the fields, passes each stored image through its OssUploader, and calls upload.
 */
package cn.valtetor.action.ui.verified.realname

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.ui.cooperation.RealNameModel
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.utils.FileUtil
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.IdCardDialog

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.prove_realname_layout.*

import java.io.File

/**
 * 功能描述：实名认证
 */
class RealnameProveActivity : BaseToolbarActivity() {
    /**
     * Each card side has its own uploader, so the front and back images never share one.
     */
    private lateinit var backUpload: OssUploader
    private lateinit var frontUpload: OssUploader
    /**
     * Identity id read from preferences in initView and passed to checkIdCard; it is "" when the
     * preference is missing.
     */
    private lateinit var mid: String
    private lateinit var mSp: SPUtils

    /**
     * Request codes for startActivityForResult and PictureSelector. They must stay distinct so
     * onActivityResult can tell the gallery result from the camera result for each side.
     */
    private val TYPE_FRONT = 0
    private val TYPE_BACK = 1
    private val TYPE_FRONT_PHOTO = 2
    private val TYPE_BACK_PHOTO = 3

    /**
     * Both are reset to "" at the end of every onSucceed, whatever the status.
     */
    private var mFinalFrontImage: String = ""
    private var mFinalBackImage: String = ""
    /**
     * Null means no image for that side, and the commit click then skips that side's uploader.
     * Otherwise the value is an existing image from IdentityInfo, a local path from the camera or
     * gallery, or the value uploadLocalAvatar returned.
     */
    private var mFrontImage: String? = null
    private var mBackImage: String? = null

    /**
     * A new dialog is built on each tap, and its listeners dismiss whichever dialog was built
     * last.
     */
    lateinit var mIdCardDialog: IdCardDialog

    private var mIdentityInfo: IdentityInfo? = null
    private var hasActivity: Int = 0    //是否参与过活动
    /**
     * File name base taken from the current millis in takePhoto. onActivityResult reads it back to
     * find the captured file, so both must use the same value.
     */
    private var photo: String = ""
    private var mUserNo: Int = 0
    private var mIdCard: String? = null
    private var mRealName: String? = null
    private var mIdNum = ""

    override fun getLayoutId(): Int {
        return R.layout.prove_realname_layout
    }

    override fun initView() {
        showToolbarBack()

        // The !! throws if SPUtils returns null, which ends initView before any field is set.
        mSp = SPUtils.getInstance(this@RealnameProveActivity, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)
        mid = mSp.getString(C.SP_USER_IDENTITY_ID, "")

        frontUpload = OssUploader(this@RealnameProveActivity)
        backUpload = OssUploader(this@RealnameProveActivity)

        // The intent must carry extras. If IDENTITY_INFO is absent, mIdentityInfo is null and the
        // editable branch below runs.
        mIdentityInfo = intent.extras!!.getParcelable(IntentKey.IDENTITY_INFO)

        hasActivity = intent.extras!!.getInt(IntentKey.HAS_ACTIVITY)

        // An existing idCard means the person was already verified: name and number are shown but
        // cannot be edited, and only the images can change.
        if (mIdentityInfo?.idCard != null) {
            proIdInfoCommitTv.visibility = View.VISIBLE
            proRealNameEt.setText(mIdentityInfo?.realName)
            proRealNameEt.setEnabled(false)
            proIdNumEt.setText(mIdentityInfo?.idCard)
            proIdNumEt.isEnabled = false

            // The existing image is kept in mFrontImage so a new commit still sends it when the
            // user does not pick a new one.
            if (!TextUtils.isEmpty(mIdentityInfo?.idFaceImage) && mIdentityInfo?.idFaceImage != "") {
                GlideLoader.loadCompress(this@RealnameProveActivity, proIdCardForeImg, mIdentityInfo?.idFaceImage ?: "", 345)
                mFrontImage = mIdentityInfo?.idFaceImage
            }
            if (!TextUtils.isEmpty(mIdentityInfo?.idNegativeImage) && mIdentityInfo?.idNegativeImage != "") {
                GlideLoader.loadCompress(this@RealnameProveActivity, proIdCardBackImg, mIdentityInfo?.idNegativeImage ?: "", 345)
                mBackImage = mIdentityInfo?.idNegativeImage
            }
        } else {
            proIdInfoCommitTv.visibility = View.VISIBLE
            proRealNameEt.isEnabled = true
            proIdNumEt.isEnabled = true
        }
    }

    override fun bindView() {
        proRealNameEt.onFocusChangeListener = editFocusListener
        proIdNumEt.onFocusChangeListener = editFocusListener

        proIdCardBackImgLayout.setOnClickListener {
            mIdCardDialog = IdCardDialog.Builder(this@RealnameProveActivity)
                .addPhotoListener(View.OnClickListener {
                    takePhoto(TYPE_BACK_PHOTO)
                    mIdCardDialog.dismiss()
                })
                .addPhotoAlbumListener(View.OnClickListener {
                    selectImage(TYPE_BACK)
                    mIdCardDialog.dismiss()
                }).build()
            mIdCardDialog.show()
        }

        proIdCardForeImgLayout.setOnClickListener {
            mIdCardDialog = IdCardDialog.Builder(this@RealnameProveActivity)
                .addPhotoListener(View.OnClickListener {
                    takePhoto(TYPE_FRONT_PHOTO)
                    mIdCardDialog.dismiss()
                })
                .addPhotoAlbumListener(View.OnClickListener {
                    selectImage(TYPE_FRONT)
                    mIdCardDialog.dismiss()
                }).build()
            mIdCardDialog.show()
        }

        // The checks run in order, so only the first failing one shows a toast. For example, a
        // filled name with a 17-character number shows "请输入正确的证件号".
        proIdInfoCommitTv.setOnClickListener {
            if (proRealNameEt.text.isEmpty()) {
                showToast("请输入姓名")
            } else if (proIdNumEt.text.isEmpty()) {
                showToast("请输入证件")
            } else if (proIdNumEt.text.length != 18) {
                showToast("请输入正确的证件号")
            } else {
                mIdNum = proIdNumEt.text.toString()

                // Replaces the stored value with the uploader's return value before upload() reads
                // it.
                if (null != mFrontImage) {
                    mFrontImage = frontUpload.uploadLocalAvatar(mUserNo, mFrontImage)
                }
                if (null != mBackImage) {
                    mBackImage = backUpload.uploadLocalAvatar(mUserNo, mBackImage)
                }

                upload()
            }
        }
    }

    private fun upload() {
        // These field values are captured now and written into IdentityInfo on success. When the
        // info already had an idCard, the fields were filled from it and locked, so they match
        // what was sent.
        val idCard = proIdNumEt.text.toString()
        val realName = proRealNameEt.text.toString()
        // Name and number are copied from the fields when the passed-in info has no idCard
        // yet; otherwise they are taken from the passed-in info.
        if (mIdentityInfo?.idCard == null) {
            mIdCard = idCard
            mRealName = realName
        } else {
            mIdCard = mIdentityInfo?.idCard
            mRealName = mIdentityInfo?.realName
        }

        // The disposable is kept in the base class's mDisposableList. onFailure only shows the
        // message, so the screen stays open and the user can commit again.
        val disposable = UserRepository.checkIdCard(mIdCard, mid, mRealName, mFrontImage, mBackImage, hasActivity, mUserNo,
            object : Callback<RealNameModel> {
                override fun onSucceed(model: RealNameModel) {
                    // Only RESPONSE_OK finishes the screen. Any other status shows the failure
                    // string and keeps the entered data.
                    if (model.status == StateValue.RESPONSE_OK) {
                        showToast("上传成功")
                        mIdentityInfo?.idCard = idCard
                        mIdentityInfo?.idFaceImage = mFrontImage
                        mIdentityInfo?.idNegativeImage = mBackImage
                        mIdentityInfo?.realName = realName
                        mSp.put(C.SP_ID_CARD, idCard)

                        val intent = Intent()
                        val b = Bundle()
                        b.putParcelable(IntentKey.IDENTITY_INFO, mIdentityInfo)
                        // TextUtils.isEmpty treats null as empty, so the caller always gets an RMB
                        // extra, either the server value or "".
                        if (!TextUtils.isEmpty(model.context.rmb)) {
                            b.putString(IntentKey.RMB, model.context.rmb)
                        } else {
                            b.putString(IntentKey.RMB, "")
                        }
                        intent.putExtras(b)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        showToast(getString(R.string.real_name_prove_fail))
                    }
                    mFinalFrontImage = ""
                    mFinalBackImage = ""
                }

                override fun onFailure(message: String) {
                    showToast(message)
                }
            })
        mDisposableList.add(disposable)
    }

    /**
     * 拍照
     */
    internal fun takePhoto(type: Int) {
        // The camera writes its output to <millis>.jpg in the root of external storage, and the
        // request code tells onActivityResult which side the photo is for.
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        this.photo = System.currentTimeMillis().toString()
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
            File(Environment.getExternalStorageDirectory(), photo + ".jpg")))
        startActivityForResult(intent, type)
    }

    /**
     * 相册
     */
    internal fun selectImage(type: Int) {
        // Opens the gallery for one image only, cropped to a 7:5 box and not compressed. The type
        // comes back as the request code.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .imageSpanCount(4)
            .previewImage(true)
            .imageFormat(".png")
            .enableCrop(true)
            .compress(false)
            .withAspectRatio(7, 5)
            .hideBottomControls(false)
            .openClickSound(false)
            .forResult(type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the previous image and preview for that side
        // stay.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                TYPE_FRONT -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    uploadImage(selectList, true)
                }
                TYPE_BACK -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    uploadImage(selectList, false)
                }
                TYPE_FRONT_PHOTO -> {
                    // Builds the same path that takePhoto gave the camera, using the photo name
                    // stored then.
                    val temp = File(Environment.getExternalStorageDirectory().toString() + "/" + photo + ".jpg")
                    saveIcon(Uri.fromFile(temp), true)
                }
                TYPE_BACK_PHOTO -> {
                    val temp = File(Environment.getExternalStorageDirectory().toString() + "/" + photo + ".jpg")
                    saveIcon(Uri.fromFile(temp), false)
                }
            }
        }
    }

    fun saveIcon(uri: Uri?, isFront: Boolean) {
        // Shows the path FileUtil.getPath gives for the uri as a preview, and stores it as the
        // image for the chosen side.
        val faceLocalPath = FileUtil.getPath(this@RealnameProveActivity, uri)
        if (isFront) {
            GlideLoader.loadLocal(this@RealnameProveActivity, proIdCardForeImg, faceLocalPath, 360)
        } else {
            GlideLoader.loadLocal(this@RealnameProveActivity, proIdCardBackImg, faceLocalPath, 360)
        }

        if (isFront) {
            mFrontImage = faceLocalPath
        } else {
            mBackImage = faceLocalPath
        }

    }

    private fun uploadImage(model: List<LocalMedia>, isFront: Boolean) {
        // Uses cutPath because cropping is on, and reads only the first entry, since the gallery
        // allows a single pick.
        val localPath = model[0].cutPath

        if (isFront) {
            GlideLoader.loadLocal(this@RealnameProveActivity, proIdCardForeImg, localPath, 360)
        } else {
            GlideLoader.loadLocal(this@RealnameProveActivity, proIdCardBackImg, localPath, 360)
        }

        if (isFront) {
            mFrontImage = localPath
        } else {
            mBackImage = localPath
        }
    }
}
