/*
 * Lets the user write a text post with up to nine picked images and send it for the group whose id
 * came in the launching intent. Images chosen in the gallery picker come back through
 * onActivityResult, and their paths are appended to mAdapter. On send, the adapter's data goes to
 * the presenter together with the trimmed text. When publishSecceed is called, the screen returns
 * RESULT_OK to its caller and closes.
 */
package cn.valtetor.action.ui.circle.publish

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_publish_theme.*

class PublishThemeActivity : BaseMvpActivity<PublishContract.View, PublishPresenter>(), PublishContract.View {
    private var mAdapter: PublishImageAdapter = PublishImageAdapter(this)
    private lateinit var mGroupId: String

    override fun getLayoutId(): Int = R.layout.activity_publish_theme

    override fun initView() {
        showToolbarBack()

        mGroupId = intent.extras.getString(IntentKey.GROUP_ID)

        rvPublish.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvPublish.adapter = mAdapter
    }

    override fun bindView() {
        etPublishContent.onFocusChangeListener = editFocusListener
        tvPublishSend.setOnClickListener {
            // Text is trimmed before the check, so input made only of spaces counts as empty and
            // shows the toast instead of publishing.
            if (TextUtils.isEmpty(etPublishContent.text.trim().toString())) {
                showToast("请输入内容")
            } else {
                mPresenter?.publish(mGroupId, etPublishContent.text.trim().toString(), mAdapter.data)
            }
        }
        etPublishContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows the current untrimmed length against 1000, so 12 characters shows
                // (12/1000); the watcher only updates this label.
                tvPublishContentCount.text = "(" + etPublishContent.length() + "/1000)"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        ivPublishGallery.setOnClickListener {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9 - mAdapter.size)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .imageSpanCount(4)
                    .previewImage(true)
                    .imageFormat(PictureMimeType.PNG)
                    .enableCrop(false)
                    .compress(false)
                    .hideBottomControls(false)
                    .openClickSound(false)
                    .forResult(0)
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun publishSecceed() {
        var intent = Intent()
        // The empty intent carries no data, so the caller only sees RESULT_OK.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    // 图片选择结果回调
                    val imgs: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // Only file paths are kept, and each is appended after the existing images in
                    // the order the picker returned them.
                    val paths = imgs.map {
                        it.path
                    }
                    for (path in paths) {
                        mAdapter.addData(path)
                    }
                }
            }
        }
    }
}
