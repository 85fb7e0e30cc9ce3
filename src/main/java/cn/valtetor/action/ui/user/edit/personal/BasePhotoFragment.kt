/*
 * Shows a user's photos and videos in two horizontal lists, fills them from the identity info
 * request, and lets the user add one image or one video at a time, up to five of each. A picked
 * image goes straight into the photo adapter. A picked video takes a longer path: its first frame
 * is extracted and saved as a PNG on external storage, a local entry is added to the video
 * adapter, and a VOD upload then either replaces that entry with one carrying the returned video
 * id or removes it. A progress dialog is shown when a video pick starts and is dismissed at each
 * end of that chain: a cancelled pick, a missing frame, unmounted storage, or upload failure or
 * success. isEdit switches the add buttons and both adapters between view and edit mode.
 */
package cn.valtetor.action.ui.user.edit.personal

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

class BasePhotoFragment : BaseFragment() {

    private lateinit var mSp: SPUtils
    private lateinit var mVideoManager: LinearLayoutManager
    private lateinit var mPhotoManager: LinearLayoutManager
    lateinit var mVideoAdapter: ActorVideoAdapter
    lateinit var mPhotoAdapter: ActorImageAdapter
    /**
     * Request codes passed to forResult and matched again in onActivityResult, so the two values
     * must stay different.
     */
    private var TYPE_IMAGE = 0
    private val TYPE_VIDEO = 1


    /** 用户id */
    private var mUserNo = -1

    /** 进度 */
    private var mProgressDialog: ProgressDialog? = null

    override fun getLayout(): Int {
        return R.layout.fragment_base_photo
    }

    /**
     * The user number must be read before initData runs, because the identity request sends it.
     */
    override fun initView() {
        mPhotoManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mVideoManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_photo).layoutManager = mPhotoManager
        view!!.findViewById<RecyclerView>(R.id.rv_video).layoutManager = mVideoManager

        view!!.findViewById<RecyclerView>(R.id.rv_photo).adapter = ActorImageAdapter(requireActivity())
        view!!.findViewById<RecyclerView>(R.id.rv_video).adapter = ActorVideoAdapter(requireActivity())
        // The fields are read back from the RecyclerViews so they refer to the same adapter
        // instances that are attached.
        mPhotoAdapter = view!!.findViewById<RecyclerView>(R.id.rv_photo).adapter as ActorImageAdapter
        mVideoAdapter = view!!.findViewById<RecyclerView>(R.id.rv_video).adapter as ActorVideoAdapter

        mSp = SPUtils.getInstance(requireActivity(), C.USERINFO_SP)!!

        mUserNo = mSp.getInt(C.SP_USERNO)

        mPhotoAdapter.addItemClickListener (object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val b = Bundle()
                val gImages = ArrayList<String>()
                // The image strings are copied into an ArrayList because Bundle.putStringArrayList
                // needs one, and the tapped position lets the viewer open on that image.
                for (data in mPhotoAdapter.data) {
                    gImages.add(data)
                }
                b.putStringArrayList(IntentKey.CREW_IMAGE, gImages)
                b.putInt(IntentKey.IMAGE_POSITION, position)
                startActivity(Intent(activity, ImageViewerActivity::class.java).apply {
                    putExtras(b)
                })
            }
        })
        mVideoAdapter.addItemClickListener (object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val intent = Intent(activity, VodPlayerActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable(IntentKey.VIDEO_MODE, mVideoAdapter.getDataInPosition(position))
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

        view!!.findViewById<TextView>(R.id.tv_video_add).setOnClickListener {
            // With four videos the picker opens and the dialog appears right away; with five, only
            // the toast is shown.
            if (mVideoAdapter.size < 5) {
                selectVideo()
                showProgress()
            } else {
                showToast("最多可添加5个视频")
            }
        }
        view!!.findViewById<TextView>(R.id.tv_photo_add).setOnClickListener {
            if (mPhotoAdapter.size < 5) {
                selectImage(TYPE_IMAGE)
            } else {
                showToast("最多可添加5张图片")
            }
        }

        initData()
    }

    /**
     * Only the first selected item is read, since both pickers allow one item. Any result other
     * than OK, such as backing out, dismisses the dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 图片、视频选择结果回调
            if (requestCode == TYPE_IMAGE) {
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                mPhotoAdapter.addData(localMedia.path)
            } else if (requestCode == TYPE_VIDEO) {
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                val path = localMedia.path
                // The current video count is passed along as the index that the upload callbacks
                // later use to replace or remove the new entry.
                getFirstFrame(path, mVideoAdapter.size)
            }
        } else mProgressDialog?.dismiss()
    }

    private fun initData() {
        UserRepository.getIdentityInfo(mUserNo, object : Callback<IdentityInfoModel> {
            override fun onSucceed(model: IdentityInfoModel) {
             showMessage(model.context)
            }
            override fun onFailure(message: String) {
                showToast(message)
            }
        })
    }

    /**
     * Calling frameAtTime with no time argument lets the retriever pick a representative frame.
     * The retriever is released in finally. If setDataSource throws IllegalArgumentException,
     * bitmap stays null and only the dialog is dismissed.
     */
    fun getFirstFrame(path: String, position: Int) {
        val mmr = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            mmr.setDataSource(path)
            bitmap = mmr.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }
        if (bitmap != null) {
            saveBitmap(bitmap, path, position)
        } else {
            mProgressDialog?.dismiss()
        }
    }

    /**
     * Each frame is named after the current time in milliseconds, for example 1700000000000.png,
     * inside the public directory ROOT_FILE_PATH + "video/frame". The directory is created when it
     * is missing.
     */
    private fun saveBitmap(bitmap: Bitmap, videoPath: String, position: Int) {
        val SDState = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == SDState) {
            val rootFile = Environment.getExternalStoragePublicDirectory(C.ROOT_FILE_PATH + "video/frame")
            if (!rootFile.exists()) {
                rootFile.mkdirs()
            }
            val fileName = System.currentTimeMillis().toString() + ".png"
            val frameFile = File(rootFile, fileName)
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(frameFile)

                // The PNG format ignores the quality argument, so 90 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                // The entry is added and the upload started in finally, so both still happen when
                // the file could not be opened and the frame path points to a missing file.
                fos?.close()
                val framePath = frameFile.toString()
                mVideoAdapter.addData(VideoModel(null, framePath, videoPath))
                uploadVod(videoPath, framePath, position)
            }
        } else {
            mProgressDialog?.dismiss()
        }
    }

    /**
     * imageUrl holds comma-joined URLs, and empty pieces are dropped: "a.png,,b.png," yields two
     * photos. vodUrl is parsed as a JSON array of VideoModel.
     */
    fun showMessage(model: IdentityInfo) {
        val imageUrl = model.imageUrl
        val img = imageUrl?.split(",")?.filter { it.isNotEmpty() }
        for (list in img.orEmpty()) {
            mPhotoAdapter.addData(list)
        }
        val videoList = model.vodUrl
        val videoModel: List<VideoModel> = Gson().fromJson(videoList, object : TypeToken<List<VideoModel>>() {}.type)
        mVideoAdapter.addData(videoModel)
    }

    /**
     * On failure the local entry at position is removed. On success it is rebuilt with the
     * returned video id and the same frame and video paths.
     */
    private fun uploadVod(path: String, imgPath: String, position: Int) {
        VodUpload.uploadInfoVideo(requireActivity(), mUserNo, path, object : VodUpload.OnUpdateListener {
            override fun uploadFailed() {
                Logger.i("vod upload failed")
                mVideoAdapter.removeData(position)
                mProgressDialog?.dismiss()
            }

            override fun uploadSucceed(videoId: String) {
                refreshVideo(VideoModel(videoId, imgPath, path),  position)

            }
        })
    }

    /**
     * Replaces the entry at position with the uploaded model and ends the progress shown since the
     * pick.
     */
    fun refreshVideo(model: VideoModel, position: Int) {
        mVideoAdapter.resetData(model, position)
        mProgressDialog?.dismiss()
    }

    private fun selectVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
                .imageSpanCount(4) // 每行显示个数
                .previewImage(true) // 是否可预览图片
                .imageFormat(".png")
                .enableCrop(false)
                .compress(false) // 是否压缩 true or false
                .hideBottomControls(false) // 是否显示uCrop工具栏
                .openClickSound(false) // 是否开启点击声音
                .forResult(TYPE_VIDEO) //结果回调onActivityResult code
    }


    /**
     * type is used as the request code, so the result is routed by whatever value the caller
     * passes; here that is TYPE_IMAGE.
     */
    private fun selectImage(type: Int) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
                .imageSpanCount(4) // 每行显示个数
                .previewImage(true) // 是否可预览图片
                .imageFormat(".png")
                .enableCrop(false)
                .compress(false) // 是否压缩 true or false
                .hideBottomControls(false) // 是否显示uCrop工具栏
                .openClickSound(false) // 是否开启点击声音
                .forResult(type) //结果回调onActivityResult code
    }

    /**
     * A fresh dialog is built on each call, and touches outside it do not close it, so only the
     * video-pick flow dismisses it.
     */
    private fun showProgress() {
        mProgressDialog = ProgressDialog.build {
            setContext(requireActivity())
        }
        mProgressDialog?.show()
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * A value of 0 hides the add buttons and turns off adapter edit mode; any other value shows
     * the buttons and turns it on.
     */
    fun isEdit(b: Int) {
        if (b == 0) {
            view!!.findViewById<TextView>(R.id.tv_video_add).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_photo_add).visibility = View.INVISIBLE
            mPhotoAdapter.editPage(false)
            mVideoAdapter.editPage(false)
        } else {
            view!!.findViewById<TextView>(R.id.tv_video_add).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_photo_add).visibility = View.VISIBLE
            mPhotoAdapter.editPage(true)
            mVideoAdapter.editPage(true)
        }
    }
}
