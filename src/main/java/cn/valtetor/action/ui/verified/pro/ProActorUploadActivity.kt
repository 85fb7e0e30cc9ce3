/*
 * Lets a user pick up to five proof images and five proof videos for a professional actor profile,
 * uploading each file as soon as it is picked, and then submits the whole profile. Each pick opens
 * a progress dialog and then the Album picker. Images go through OssUploader and videos through
 * VideoUtils, and each result is appended to its ProveAdapter on the UI thread. On commit,
 * setUploadPath writes the image URLs and a video JSON array into proBean, which came from the
 * intent, before saveProfessionalActorInfo sends the bean with the stored user number. When the
 * save succeeds, the screen posts ProActorFinishEvent, opens MainActivity and finishes.
 */
package cn.valtetor.action.ui.verified.pro

import android.text.TextUtils
import android.util.Log
import android.support.v7.widget.LinearLayoutManager

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.callback.OnProveUploadCallback
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.JsonKey
import cn.valtetor.action.http.oss.OssUploadListener
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.verified.ProveModel
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.VideoUtils
import cn.valtetor.action.widget.ProgressDialog

import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

import kotlinx.android.synthetic.main.pro_actor_upload_layout.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class ProActorUploadActivity: BaseActivity() {

    /**
     * Set from the intent extra in initView. Commit overwrites its image_url and vod_url from the
     * adapters and then sends every field to the server.
     */
    lateinit var proBean: ProActorProveBean
    private lateinit var sp: SPUtils
    /**
     * Read from shared preferences, and stays 0 when no user number is stored. uploadVideo then
     * returns before uploading.
     */
    var userNo = 0
    var albumFiles = ArrayList<AlbumFile>()
    lateinit var mImageAdapter: ProveAdapter
    lateinit var mVideoAdapter: ProveAdapter
    /**
     * Each showProgress call replaces this with a new dialog. Upload callbacks, picker cancels and
     * mismatched request codes dismiss whichever dialog is current.
     */
    var mProgressDialog: ProgressDialog? = null


    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.pro_actor_upload_layout
    }

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener {
            finish()
        }
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        userNo = sp.getInt(C.SP_USERNO, 0)
        rvImageList.layoutManager = LinearLayoutManager(this)
        mImageAdapter = ProveAdapter(this)
        rvImageList.adapter = mImageAdapter
        rvVideoList.layoutManager = LinearLayoutManager(this)
        mVideoAdapter = ProveAdapter(this)
        rvVideoList.adapter = mVideoAdapter
        if (intent.getSerializableExtra(IntentKey.PROACTOR_PROBEAN) != null) {
            proBean = intent.getSerializableExtra(IntentKey.PROACTOR_PROBEAN) as ProActorProveBean
            Log.i("---proBean--",proBean.toString())
        }


        proActorUploadCommitTv.setOnClickListener {
            // Runs before both checks so that they see what the adapters hold now, not the values
            // the bean arrived with.
            setUploadPath()
            // image_url is empty only when the image adapter has no items.
            if (TextUtils.isEmpty(proBean.image_url)){
                showToast("请选择图片")
                return@setOnClickListener
            }
            // An empty JSONArray serializes to "[]", so this catches a video adapter with no
            // items.
            if (proBean.vod_url == "[]"){
                showToast("请选择视频")
                return@setOnClickListener
            }

            val d1 = UserRepository.saveProfessionalActorInfo(proBean.college, proBean.height, proBean.hobby, proBean.identity_id, proBean.image_url, proBean.label_id,
                    proBean.language, proBean.live_place, proBean.nation, proBean.native_place, proBean.nickname, proBean.sex, proBean.specialty,
                    userNo, proBean.vod_url, proBean.weight, proBean.work_unit, object : Callback<ResponseModel> {
                override fun onSucceed(model: ResponseModel) {
                    showToast("保存成功")
                    // Sent before navigating, so that any EventBus subscriber learns the
                    // submission succeeded.
                    EventBus.getDefault().post(ProActorFinishEvent(true))
                    startIntent(MainActivity::class.java)
                    finish()
                }

                override fun onFailure(message: String) {
                    showToast(message)
                }
            })
            // Kept alongside the activity's other disposables instead of being dropped.
            mDisposableList.add(d1)
        }

    }

    /**
     * Carries the flag posted after a successful save. The flag defaults to true.
     */
    data class ProActorFinishEvent(val isfinish:Boolean = true)

    /**
     * Joins each image's ossFrame with commas. For example, items "a" and "b" give "a,b", and a
     * single item gives "a" with no comma. Each video becomes one JSON object holding its videoId
     * and its ossFrame as the cover URL.
     */
    fun setUploadPath(){
        var imgBuffer = StringBuffer()
        var count = mImageAdapter.size
        for (i in 0 until count){
            if (i != 0){
                imgBuffer.append(",");
            }
            imgBuffer.append(mImageAdapter.getDataInPosition(i).ossFrame)
        }
        proBean.image_url = imgBuffer.toString()
        var jsonArray = JSONArray()
        var videoList = mVideoAdapter!!.data
        videoList.forEach {
            var json = JSONObject()
            json.put(JsonKey.VIDEO_ID,it.videoId)
            json.put(JsonKey.COVER_URL,it.ossFrame)
            jsonArray.put(json)
        }
        proBean.vod_url =  jsonArray.toString()
    }

    fun uploadVideo(path:String?){
        // When there is no user number or path, this only closes the dialog that the picker
        // opened.
        if (userNo == 0 || TextUtils.isEmpty(path)) {
            mProgressDialog?.dismiss()
            return
        }

        VideoUtils.uploadProveVideo(this, path!!, userNo,object : OnProveUploadCallback{
            override fun uploadSuccess(model: ProveModel) {
                // The adapter and the dialog are changed only inside runOnUiThread in these
                // callbacks.
                runOnUiThread {
                    mVideoAdapter!!.addData(model)
                    mProgressDialog?.dismiss()
                }
            }

            override fun uploadFailure() {
                runOnUiThread {
                    showToast("上传失败")
                    mProgressDialog?.dismiss()
                }
            }
        })
    }


    override fun bindView() {

        uploadImgLayout.setOnClickListener {

            // A size above 4 means five images are already there, so a sixth pick is refused. With
            // four images, one more is allowed.
            if (mImageAdapter.size > 4) {
                showToast("最多可上传5张图片")
            } else {
                // The dialog opens before the picker, and every path out of the picker closes it:
                // cancel, another request code, or the upload's success or failure.
                showProgress()
                Album.image(this)
                        .multipleChoice()
                        .columnCount(3)
                        .requestCode(110)
                        .selectCount(1)
                        .checkedList(albumFiles)
                        .camera(true)
                        .onResult { requestCode, result ->
                            if (requestCode == 110) {
                                // selectCount(1) limits the result to one file, so index 0 is the
                                // chosen image.
                                val albumFile = result[0]
                                uploadPost(albumFile.path)
                            } else {
                                mProgressDialog?.dismiss()
                            }
                        }
                        .onCancel { requestCode, result -> mProgressDialog?.dismiss() }
                        .start()

            }
        }



        uploadVideoLayout.setOnClickListener {

            // This is the same five-item limit, counted on the video adapter.
            if (mVideoAdapter.size > 4){
                showToast("最多可上传5个视频")
            } else {
                showProgress()
                Album.video(this) // Video Selection.
                        .multipleChoice()
                        .columnCount(3)
                        .requestCode(120)
                        .selectCount(1)
                        .checkedList(albumFiles)
                        .camera(true)
                        .onResult { requestCode, result ->
                            if (requestCode == 120) {
                                // Only one video can be selected, so result[0] is the file to
                                // upload.
                                val albumFile = result[0]
                                uploadVideo(albumFile.path)
                            } else {
                                mProgressDialog?.dismiss()
                            }
                        }
                        .onCancel { requestCode, result -> mProgressDialog?.dismiss() }
                        .start()


            }
        }
    }


    fun showProgress() {
        // Builds a new dialog on every call instead of reusing the previous one.
        mProgressDialog = ProgressDialog.build {
            setContext(this@ProActorUploadActivity)
        }
        mProgressDialog?.show()
    }

    fun uploadPost(path: String?) {

        // The listener methods switch to the UI thread before they touch views.
        OssUploader(this).uploadImage(userNo, path, object : OssUploadListener {
            override fun onFail(e: String?) {
                // 上传失败
                runOnUiThread {
                    showToast("上传图片失败")
                    mProgressDialog?.dismiss()
                }
            }

            override fun onSuccess(fileurl: String?) {
                // 上传成功
                runOnUiThread {
                    // The model keeps both the local path and the returned URL, and a null URL is
                    // stored as an empty string.
                    mImageAdapter!!.addData(ProveModel(null, path!!, fileurl ?: ""))
                    mProgressDialog?.dismiss()
                }
            }

        })
    }

}
