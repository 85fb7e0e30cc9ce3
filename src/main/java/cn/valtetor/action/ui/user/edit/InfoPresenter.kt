/*
 * Backs the profile editing screen: it reads the signed-in user's number, type and identity id
 * from shared preferences, can load the stored identity profile, and saves an edited profile. On
 * save it uploads the images, avatar and video covers through OssUploader, puts the returned paths
 * into a DirectorInfo, sends it as Gson JSON, and then caches the profile locally and posts
 * EventBus events. For videos, getFirstFrame grabs a frame, writes it as a PNG, adds the video to
 * the view and starts a VOD upload that later refreshes or removes that entry by position. init
 * must run before uploadInfo, since it sets the lateinit fields and preference handles. Every
 * repository request handle goes into mDisposableList.
 */
package cn.valtetor.action.ui.user.edit

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.text.TextUtils

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.JsonKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploadListener
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.http.retrofit.SystemRepository
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.http.vod.VodUpload
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.main.DirectorInfo
import cn.valtetor.action.ui.main.IdentityInfoModel
import cn.valtetor.action.ui.main.LoginModel
import cn.valtetor.action.ui.user.InfoModel
import cn.valtetor.action.ui.user.VideoModel
import cn.valtetor.action.utils.SPUtils

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class InfoPresenter : BasePresentImpl<InfoContract.View>(), InfoContract.Presenter {

    /**
     * Rebuilt from scratch on every uploadInfo call, so no values carry over between saves.
     */
    private var mInfo: DirectorInfo? = null
    /**
     * Set only in init. Calling uploadInfo before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mId: String

    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>

    private lateinit var mSp: SPUtils
    private lateinit var mSpPerson: SPUtils

    /**
     * The signed-in user's number. It stays -1 until init or addFree reads it from preferences.
     */
    private var mUserNo = -1
    private val apiService = RetrofitClient.apiService

    /**
     * The user being checked, set by initCheck. addFree sends it as the second id and sends -1 if
     * initCheck never ran.
     */
    private var userNo = -1

    private var mUserType = -1

    /**
     * User type as stored when init ran. initCheck compares it with the type the server returns.
     */
    private var mPreType = -1

    @SuppressLint("CheckResult")
    override fun init(type: Int) {

        // mView must already be attached here; the !! throws if it is null.
        lifecycle = mView!!.provide

        mSp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)
        val phone = mSp.getString(C.SP_USER_PHONE, "")
        // A second preference file named after the stored phone, which holds per-account
        // registration state.
        mSpPerson = SPUtils.getInstance(mView!!.findContext(), phone)!!

        mPreType = mSp.getInt(C.SP_USER_TYPE)

        // Registration flag 3 stays set until a type-2 save succeeds, which resets it to 0.
        if (type == 2) {
            mSpPerson.put(C.SP_REGISTER_INFO, 3)
        }

        // Reads the same key as mPreType just above, so both fields start with the same value.
        mUserType = mSp.getInt(C.SP_USER_TYPE)

        mId = mSp.getString(C.SP_USER_IDENTITY_ID, "")
        // Only types 1 and 3 change the layout; types 2, 4 and any other value leave it as it is.
        when (mUserType) {
            1 -> mView?.showDirector()
            2 -> {

            }
            3 -> mView?.showProfessional()
            4 -> {

            }
        }

        // Only type 0 fetches the existing profile from the server to fill the form.
        if (type == 0) {

            val d = UserRepository.getIdentityInfo(mUserNo, object : Callback<IdentityInfoModel> {

                override fun onSucceed(model: IdentityInfoModel) {

                    mView?.showBasicInfo(model.context)

                    when (mUserType) {
                        1 -> mView?.showDirectorMessage(model.context.usrWorkList)
                        2 -> {

                        }
                        3 -> mView?.showProfessionalMessge(model.context)
                        4 -> {

                        }
                    }
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }
            })
            mDisposableList.add(d)

        }

    }

    @SuppressLint("CheckResult")
    override fun uploadInfo(
        name: String?,
        nickname: String,
        english: String,
        sex: Int,
        age: String,
        height: String,
        weight: String,
        label_id: String?,
        specialty: String?,
        university: String,
        subject: String,
        nation: String,
        home: String,
        address: String,
        wechat: String,
        about: String,
        type: Int,
        avatar: String,
        imgList: List<String>?,
        videoList: List<VideoModel>?
    ) {

        Logger.i("identityId: $mId")
        val ossUploader = OssUploader(mView!!.findContext())

        // Every successful OSS upload resets the registration flag to 0. Failures are ignored, and
        // the save request below still goes out.
        ossUploader.setOssUploadListener(object : OssUploadListener {
            override fun onSuccess(fileurl: String?) {
                Logger.i("oss upload success:$fileurl")

                mSpPerson.put(C.SP_REGISTER_INFO, 0)
            }

            override fun onFail(e: String?) {

            }

        })

        // With no image list, image_url is sent as an empty JSON array string.
        var imagePath = "[]"

        if (imgList != null) {
            imagePath = ossUploader.uploadInfoImage(mUserNo.toString(), imgList)
        }
        // The avatar path is cached in preferences before the server save, so it stays updated
        // even if the save fails.
        val avatarPath = ossUploader.uploadLocalAvatar(mUserNo, avatar)

        val sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        sp.put(C.SP_USER_HEADERIMG, avatarPath)

        var videoPath: String? = null

        // Only videos with a non-empty videoId are kept, and each cover is uploaded. For example,
        // two videos where one has an empty id give a one-element array of {VIDEO_ID, COVER_URL}.
        if (videoList != null && videoList.isNotEmpty()) {
            val jsonArray = JSONArray()


            videoList.filter {
                !TextUtils.isEmpty(it.videoId)
            }.forEach {
                val json = JSONObject()

                json.put(JsonKey.VIDEO_ID, it.videoId)
                val img = ossUploader.uploadLocalAvatar(mUserNo, it.coverURL)
                json.put(JsonKey.COVER_URL, img)

                jsonArray.put(json)
            }

            videoPath = jsonArray.toString()
        }

        // Only a null or empty video list leaves videoPath null. If every entry is filtered out,
        // the array already serialises to "[]".
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = "[]"
        }

        Logger.i("videoPath: $videoPath")

        // All twenty fields start null, and only the ones assigned below get values. Gson skips
        // null fields by default, so unassigned fields are left out of the JSON.
        mInfo = DirectorInfo(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
        // Throws NumberFormatException for a blank or non-numeric age, before any request is sent.
        mInfo?.age = age.toInt()
        mInfo?.sex = sex
        mInfo?.college = university
        mInfo?.real_name = name
        mInfo?.english_name = english
        mInfo?.height = height
        mInfo?.weight = weight
        mInfo?.profession = subject
        mInfo?.identity_id = mId
        mInfo?.photo_url = avatarPath
        mInfo?.live_place = address
        mInfo?.nation = nation
        mInfo?.native_place = home
        mInfo?.works = about
        mInfo?.wechart = wechat
        mInfo?.nickname = nickname
        mInfo?.image_url = imagePath
        mInfo?.vod_url = videoPath
        mInfo?.label_id = label_id
        mInfo?.specialty = specialty

        val gson = Gson()
        val dataJson = gson.toJson(mInfo!!)

        val d = UserRepository.saveIdentityInfo(dataJson, object : Callback<ResponseModel> {

            override fun onSucceed(model: ResponseModel) {
                // On success with type 2, the flow finishes registration and goes to the main
                // screen. Other types stay on the screen and broadcast the new avatar and
                // nickname. Both paths then cache the profile locally.
                if (model.status == StateValue.RESPONSE_OK) {

                    if (type == 2) {

                        mSpPerson.put(C.SP_REGISTER_INFO, 0)

                        EventBus.getDefault().post(LoginModel(true))

                        mView?.goMain()
                    } else {
                        mView?.saveInfo()
                        EventBus.getDefault().post(InfoModel(avatarPath, nickname))
                    }
                    savePersonInfo(nickname, sex, avatarPath, address)

                    Logger.i("save success")
                } else {
                    mView?.showTip(model.message)
                    // A rejected save shows the server message and switches the layout back to the
                    // director form.
                    mView?.showDirector()
                }
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })

        mDisposableList.add(d)
    }

    /**
     * 缓存个人数据
     * */
    @SuppressLint("ApplySharedPref")
    private fun savePersonInfo(nickname: String, sex: Int, photo: String, address: String) {
        // Writes into the general user preference file opened in init, not the per-phone file.
        mSp.put(C.SP_USER_NICKNAME, nickname)
        mSp.put(C.SP_USER_SEX, sex)
        mSp.put(C.SP_USER_HEADERIMG, photo)
        mSp.put(C.SP_USER_ADDRESS, address)
    }

    /**
     * Starts a VOD upload of the given path and only logs the result. It does not update the view
     * or keep the video id.
     */
    override fun uploadVideo(path: String) {

        VodUpload.uploadInfoVideo(
            mView!!.findContext(),
            mUserNo,
            path,
            object : VodUpload.OnUpdateListener {

                override fun uploadFailed() {

                }

                override fun uploadSucceed(path: String) {
                    Logger.i("upload success")
                }

            })

    }

    override fun getFirstFrame(path: String, position: Int) {

        // Only IllegalArgumentException is caught. If no bitmap is obtained, nothing is saved and
        // the view is not changed.
        val mmr = MediaMetadataRetriever()
        var bitmap: Bitmap? = null

        try {
            mmr.setDataSource(path)
            bitmap = mmr.frameAtTime
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } finally {
            // Released in finally, so the retriever is freed whether or not reading the frame
            // succeeded.
            mmr.release()
        }
        // 调用自定义方法，把拿到的视频第一帧保存到本地
        if (bitmap != null) {
            saveBitmap(bitmap, path, position)
        }
    }

    /**
     * 视频第一帧保存为bitmap
     */
    @Throws(IOException::class)
    private fun saveBitmap(bitmap: Bitmap, videoPath: String, position: Int) {
        // If external storage is not mounted, nothing is written and the video is never added or
        // uploaded.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {

            val rootFile =
                Environment.getExternalStoragePublicDirectory(C.ROOT_FILE_PATH + "video/frame")
            if (!rootFile.exists()) {
                rootFile.mkdirs()
            }
            var fos: FileOutputStream? = null
            // Named by the current time in milliseconds, so each call writes a new file.
            val frameFile = File(rootFile, "${System.currentTimeMillis()}.png")
            try {
                fos = FileOutputStream(frameFile)
                // PNG is lossless, so Android ignores the quality value of 90 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                // This block runs even when the stream could not be opened. addVideo and uploadVod
                // are only called when the frame file was opened for writing.
                fos?.close()

                if (fos != null) {
                    mView?.addVideo(videoPath, frameFile.toString())

                    uploadVod(videoPath, frameFile.toString(), position)
                }
            }
        }
    }

    /**
     * Ties the upload result to the view entry at position, which addVideo created just before.
     * Failure removes that entry, and success replaces it with the VOD id and the local frame
     * path.
     */
    private fun uploadVod(path: String, imgPath: String, position: Int) {

        VodUpload.uploadInfoVideo(
            mView!!.findContext(),
            mUserNo,
            path,
            object : VodUpload.OnUpdateListener {

                override fun uploadFailed() {
                    Logger.i("vod upload failed")
                    mView?.removeVideo(position)
                }

                override fun uploadSucceed(videoId: String) {
                    mView?.refreshVideo(VideoModel(videoId, imgPath, path), position)
                }
            })

    }

    /**
     * Loads another user's profile for review and remembers their number for addFree.
     */
    override fun initCheck(userNo: Int) {

        this.userNo = userNo

        val d = UserRepository.getIdentityInfo(userNo, object : Callback<IdentityInfoModel> {

            override fun onSucceed(model: IdentityInfoModel) {

                mView?.showBasicInfo(model.context)

                val userType = model.context.type
                // For example, a stored type 1 with a fetched type 2 shows the button, and so does
                // 2 with 4. Every other pair leaves it hidden.
                if ((mPreType == 1 && userType == 2) || (mPreType == 2 && userType == 4)) {
                    mView?.showAvoidButton()
                }
            }

            override fun onFailure(message: String) {
                mView?.showTip(message)
            }
        })

        mDisposableList.add(d)
    }

    /**
     * Re-reads preferences and mUserNo here, so this request does not rely on init having run,
     * though mView must be attached.
     */
    override fun addFree() {

        mSp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)

        val d = SystemRepository.addFreeExamine(
            mUserNo.toString(),
            userNo.toString(),
            object : Callback<ResponseModel> {

                override fun onSucceed(model: ResponseModel) {
                    // Only the success status shows the fixed confirmation text. Any other status
                    // shows the server's message.
                    if (model.status == StateValue.RESPONSE_OK) {
                        mView?.showTip("添加成功")
                    } else {
                        mView?.showTip(model.message)
                    }
                }

                override fun onFailure(message: String) {
                    mView?.showTip(message)
                }
            })

        mDisposableList.add(d)
    }
}
