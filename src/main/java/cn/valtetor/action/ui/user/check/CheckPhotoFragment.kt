/*
 * Manages a user's photo and video lists in two horizontal lists, loaded from the server's
 * identity record and extended from the device gallery. Picked images go straight into the photo
 * list. A picked video has a frame extracted and saved as a PNG, and that frame is shown while the
 * video uploads; the upload result then fills in or removes the entry. The upload callbacks find
 * the entry only by the index recorded when the video was picked, so both lists are expected to
 * change in step with these flows. initView must run before any other method, since it sets the
 * adapters, user number and views the rest rely on.
 */
package cn.valtetor.action.ui.user.check

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.UserRepository
import cn.valtetor.action.http.vod.VodUpload
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.main.IdentityInfoModel
import cn.valtetor.action.ui.user.VideoModel
import cn.valtetor.action.ui.user.edit.ActorImageAdapter
import cn.valtetor.action.ui.user.edit.ActorVideoAdapter
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import cn.valtetor.action.ui.user.player.VodPlayerActivity
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.ProgressDialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.orhanobut.logger.Logger

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class CheckPhotoFragment: BaseFragment() {


    private lateinit var mPhotoManager: LinearLayoutManager
    private lateinit var mVideoManager: LinearLayoutManager

    /**
     * Request codes for the gallery picker; onActivityResult tells an image pick from a video pick
     * by comparing against these values.
     */
    private var TYPE_IMAGE = 0
    private val TYPE_VIDEO = 1

    private lateinit var mSp: SPUtils
    /**
     * Holds -1 until initView reads the stored user number, which is then sent with every video
     * upload.
     */
    private var mUserNo = -1
    /**
     * Replaced by each showProgress call and dismissed by the upload callbacks.
     */
    private var mProgressDialog: ProgressDialog? = null

    lateinit var mPhotoAdapter: ActorImageAdapter
    lateinit var mVideoAdapter: ActorVideoAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_base_photo
    }

    /**
     * Also reads the user number from preferences, so it must run before any upload starts.
     */
    override fun initView() {
        mPhotoManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mVideoManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        view!!.findViewById<RecyclerView>(R.id.rv_photo).layoutManager = mPhotoManager
        view!!.findViewById<RecyclerView>(R.id.rv_video).layoutManager = mVideoManager

        view!!.findViewById<RecyclerView>(R.id.rv_photo).adapter = ActorImageAdapter(activity!!)
        view!!.findViewById<RecyclerView>(R.id.rv_video).adapter = ActorVideoAdapter(activity!!)

        // These casts are always valid, since the two lines above just set these adapter types.
        mPhotoAdapter = (view!!.findViewById<RecyclerView>(R.id.rv_photo).adapter as ActorImageAdapter)
        mVideoAdapter = (view!!.findViewById<RecyclerView>(R.id.rv_video).adapter as ActorVideoAdapter)

        mSp = SPUtils.getInstance(activity, C.USERINFO_SP)!!
        mUserNo = mSp.getInt(C.SP_USERNO)


        mPhotoAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener{
            override fun itemClick(position: Int) {
                val b = Bundle()
                val list = arrayListOf<String>()
                // The adapter data is copied into a new ArrayList because the Bundle only accepts
                // that type; the viewer gets the whole list plus the tapped index.
                for (data in mPhotoAdapter.data){
                    list.add(data)
                }
                b.putStringArrayList(IntentKey.CREW_IMAGE, list)
                b.putInt(IntentKey.IMAGE_POSITION, position)
                val intent = Intent(activity, ImageViewerActivity::class.java)
                intent.putExtras(b)
                startActivity(intent)
            }
        })
        mVideoAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener{
            override fun itemClick(position: Int) {
                val intent = Intent(activity, VodPlayerActivity::class.java)
                val b = Bundle()
                b.putParcelable(IntentKey.VIDEO_MODE, mVideoAdapter.getDataInPosition(position))
                intent.putExtras(b)
                startActivity(intent)
            }
        })

        // Each list is capped at five entries; at the cap, a toast is shown instead of opening the
        // picker.
        view!!.findViewById<TextView>(R.id.tv_video_add)
                .setOnClickListener { if(mVideoAdapter.size < 5) selectVideo() else showToast("最多可添加5个视频") }
        view!!.findViewById<TextView>(R.id.tv_photo_add)
                .setOnClickListener { if(mPhotoAdapter.size < 5) selectImage(TYPE_IMAGE) else showToast("最多可添加5张图片") }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_IMAGE) {
                // Only the first result is read, which matches the single-select limit both
                // pickers set.
                mPhotoAdapter.addData(PictureSelector.obtainMultipleResult(data)[0].path)
            } else if (requestCode == TYPE_VIDEO) {
                val videoPath = PictureSelector.obtainMultipleResult(data)[0].path
                // The size before the frame entry is added is the index the upload callbacks later
                // act on. For example, with two videos already listed, position is 2.
                getFirstFrame(videoPath, mVideoAdapter.size)
            }

        }
    }

    /**
     * On success, the returned record's context is added to both lists through showMessage; on
     * failure, the server message is shown as a toast.
     */
    fun initData(userNo: Int){
        UserRepository.getIdentityInfo(userNo, object : Callback<IdentityInfoModel>{
            override fun onSucceed(model: IdentityInfoModel) {
                showMessage(model.context)
            }
            override fun onFailure(message: String) {
                showToast(message)
            }
        })
    }

    fun getFirstFrame(path: String, position: Int) {

        val mmr = MediaMetadataRetriever()//解析视频第一帧

        var bitmap: Bitmap? = null
        // Only IllegalArgumentException is caught here. The retriever is released in every case,
        // and a null bitmap just ends the flow with no entry and no upload.
        try {

            mmr.setDataSource(path)
            bitmap = mmr.getFrameAtTime()

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            showToast("视频读取失败")
        } finally {
            mmr.release()
        }
        if (bitmap != null) {
            saveBitmap(bitmap, path, position)
        }
    }

    // Stores the frame as a PNG, shows it in the list and uploads the video
    @Throws(IOException::class)
    private fun saveBitmap(bitmap: Bitmap, videoPath: String, position: Int) {
        val status = Environment.getExternalStorageState()
        if (status == Environment.MEDIA_MOUNTED) {
            // Storage that isn't mounted skips the whole step silently, so no entry is added and
            // no upload starts.
            val rootFile = Environment.getExternalStoragePublicDirectory(C.ROOT_FILE_PATH + "video/frame")
            if (!rootFile.exists()) {
                rootFile.mkdirs()
            }
            // The current time in milliseconds names the file, so each saved frame gets a new
            // file, such as 1700000000000.png.
            val fileName = "${System.currentTimeMillis()}.png"
            val frameFile = File(rootFile, fileName)
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(frameFile)
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)

                fos.flush()
                // The entry is added and the upload started only once the PNG is written. The
                // entry has a null id until uploadSucceed swaps in the model carrying the returned
                // videoId at the same position; a failed upload removes it again.
                mVideoAdapter.addData(VideoModel(null, frameFile.toString(), videoPath))
                showProgress()
                uploadVod(videoPath, frameFile.toString(), position)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                showToast("视频封面保存失败")
            } finally {
                // The stream is closed whether or not writing succeeded.
                fos?.close()
            }

        }

    }

    fun showMessage(model: IdentityInfo) {
        // The image field is split on commas, and empty pieces are dropped. For example,
        // "a.png,,b.png" adds two items, while a null field adds none.
        for (item in model.imageUrl?.split(",").orEmpty().filter { it.isNotEmpty() }) mPhotoAdapter.addData(item)
        // The video field is parsed as a JSON array of VideoModel objects, and the whole list is
        // appended in one call.
        val videos: List<VideoModel> = Gson().fromJson(model.vodUrl, object : TypeToken<List<VideoModel>>() {}.type)
        mVideoAdapter.addData(videos)
    }

    private fun uploadVod(path: String, imgPath: String, position: Int){
        VodUpload.uploadInfoVideo(activity, mUserNo, path, object : VodUpload.OnUpdateListener{
            override fun uploadFailed() {
                Logger.i("vod upload failed")
                // The failed entry is removed by the index recorded at pick time; the progress
                // dialog is closed, and a toast is shown.
                mVideoAdapter.removeData(position)
                mProgressDialog?.dismiss()
                showToast("视频上传失败")
            }
            override fun uploadSucceed(videoId: String) {
                refreshVideo(VideoModel(videoId, imgPath, path), position)
            }
        })
    }

    fun refreshVideo(model: VideoModel, position: Int){
        // The placeholder at this index is replaced by the model carrying the server video id, and
        // only then is the dialog dismissed.
        mVideoAdapter.resetData(model, position)
        mProgressDialog?.dismiss()

    }

    private fun selectVideo(){
        // Opens the gallery filtered to videos with single selection, and returns through
        // onActivityResult with TYPE_VIDEO.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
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
     * The type argument becomes the request code, so callers must pass a value that
     * onActivityResult checks for.
     */
    private fun selectImage(type: Int){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .imageSpanCount(4)
                .previewImage(true)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(false)
                .hideBottomControls(false)
                .openClickSound(false)
                .forResult(type)
    }
    private fun showProgress(){
        mProgressDialog = ProgressDialog.build { setContext(activity) }
        mProgressDialog?.show()
        // Blocks dismissal by outside taps, so the dialog stays up until the upload succeeds or
        // fails.
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * A value of 0 hides both add buttons and turns off the adapters' edit mode, and any other
     * value turns both on.
     */
    fun isEdit(b: Int){
        if(b == 0){
            view!!.findViewById<TextView>(R.id.tv_video_add).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_photo_add).visibility = View.INVISIBLE
            mPhotoAdapter.editPage(false)
            mVideoAdapter.editPage(false)
        }else{
            view!!.findViewById<TextView>(R.id.tv_video_add).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_photo_add).visibility = View.VISIBLE
            mPhotoAdapter.editPage(true)
            mVideoAdapter.editPage(true)
        }
    }
}
