/*
 * Shows one user's profile for checking. It reads a user number from the launching intent, hands
 * it to the presenter, and fills in the screen when the InfoCheckContract.View methods are called.
 * initView must run before bindView, because bindView attaches click listeners to the two lateinit
 * adapters that initView creates; otherwise an UninitializedPropertyAccessException is thrown.
 * showBasicInfo stores the profile in mInfo, which the phone dialog reads later, and loads the
 * photo and video rows. Taps on photos, videos, the phone icon, the menu icon and the star row
 * open a viewer, a player, a dial prompt, an audit dialog or an evaluation request.
 */
package cn.valtetor.action.ui.user.check

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.net.Uri

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.user.VideoModel
import cn.valtetor.action.ui.user.edit.ActorImageAdapter
import cn.valtetor.action.ui.user.edit.ActorVideoAdapter
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import cn.valtetor.action.ui.user.player.VodPlayerActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.widget.ActorEvaluateDialog
import cn.valtetor.action.widget.AuditAvoidDialog
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class InfoCheckActivity: BaseMvpActivity<InfoCheckContract.View, InfoCheckPresenter>(), InfoCheckContract.View {

    /**
     * Filled by showBasicInfo and never cleared here, so each call appends to the entries from
     * earlier calls before the whole list is handed to the adapter.
     */
    private val mImageList = mutableListOf<String>()
    private var mUserNo = -1
    private lateinit var mPhotoAdapter: ActorImageAdapter
    private lateinit var mVideoAdapter: ActorVideoAdapter
    private var mEvaluateDialog: ActorEvaluateDialog? = null
    private lateinit var mAuditDialog: AuditAvoidDialog
    private var mConfirmDialog: DeleteConfirmDialog? = null
    /**
     * Set by showBasicInfo. While it is null, the phone icon does nothing.
     */
    private var mInfo: IdentityInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_info_check
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun initView() {
        val intent = getIntent()
        // The !! throws if the activity was started without extras. getInt returns 0 when extras
        // exist but USER_NO is absent.
        mUserNo = intent.extras!!.getInt(IntentKey.USER_NO)


        findViewById<RecyclerView>(R.id.rvPhoto).apply {
            layoutManager = LinearLayoutManager(this@InfoCheckActivity, LinearLayoutManager.HORIZONTAL, false)
            mPhotoAdapter = ActorImageAdapter(this@InfoCheckActivity)
            adapter = mPhotoAdapter
        }

        findViewById<RecyclerView>(R.id.rvVideo).apply {
            layoutManager = LinearLayoutManager(this@InfoCheckActivity, LinearLayoutManager.HORIZONTAL, false)
            mVideoAdapter = ActorVideoAdapter(this@InfoCheckActivity)
            adapter = mVideoAdapter
        }

        // The ?. skips the request entirely when mPresenter is null.
        mPresenter?.init(mUserNo)
    }

    override fun bindView() {
        findViewById<ImageView>(R.id.toolbar_back_iv).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBack()
                }
            }
        )

        findViewById<ImageView>(R.id.toolbar_right_iv).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onMenuClick()
                }
            }
        )

        mPhotoAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val b = Bundle()
                // Bundle.putStringArrayList takes only an ArrayList, so the adapter data is copied
                // into one; the tapped position is passed alongside the full list.
                val list = ArrayList<String>()
                for (item in mPhotoAdapter.data) {
                    list.add(item)
                }

                b.putStringArrayList(IntentKey.CREW_IMAGE, list)
                b.putInt(IntentKey.IMAGE_POSITION, position)
                val intent = Intent(applicationContext, ImageViewerActivity::class.java)
                intent.putExtras(b)
                startActivity(intent)
            }

        })

        mVideoAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener{
            override fun itemClick(position: Int) {
                val b = Bundle()
                // The cast throws ClassCastException if the item at this position is not
                // Parcelable.
                b.putParcelable(IntentKey.VIDEO_MODE,
                    mVideoAdapter.getDataInPosition(position) as Parcelable)
                enterNext(VodPlayerActivity::class.java, b)
            }
        })

        findViewById<ImageView>(R.id.ivPhone).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mInfo?.let {
                        if (!TextUtils.isEmpty(it.phone)) {
                            // The dialog is built on the first tap and reused afterwards. A null
                            // or empty phone skips the dialog, since TextUtils.isEmpty is true for
                            // both.
                            if (mConfirmDialog == null) {
                                mConfirmDialog = DeleteConfirmDialog.build {
                                    setContext(this@InfoCheckActivity)
                                    setTitle("是否拨打电话")
                                    setPositive("确定")
                                    setNegative("取消")
                                    setPositiveListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // mInfo is read when the button is pressed, not when
                                            // the dialog was built, so a later showBasicInfo call
                                            // changes the number used. ACTION_DIAL opens the
                                            // dialer with the number filled in rather than placing
                                            // the call.
                                            val uri = Uri.parse("tel:${mInfo!!.phone}")
                                            val intent = Intent(Intent.ACTION_DIAL, uri)
                                            Logger.i("phone: ${mInfo!!.phone}")
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            startActivity(intent)
                                            mConfirmDialog!!.dismiss()
                                        }

                                    })
                                }
                            }
                            mConfirmDialog?.show()
                        }
                    }

                }
            }
        )
    }

    override fun onMenuClick() {
        // A new dialog is built on every menu tap and replaces mAuditDialog. The listener
        // dismisses whichever dialog the field holds at click time.
        mAuditDialog = AuditAvoidDialog.Builder(this)
            .addAuditListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mPresenter?.addFree()
                    mAuditDialog.dismiss()
                }
            })
            .build()
        mAuditDialog.show()
    }

    override fun showAvoidButton() {
        findViewById<ImageView>(R.id.toolbar_right_iv).visibility = View.VISIBLE
    }

    override fun showEvaluateDialog(positive: Int, negative: Int) {
        mEvaluateDialog = ActorEvaluateDialog.Builder().run {
            setContext(this@InfoCheckActivity)
            // The title shows the sum of both counts; for example, positive 3 and negative 1 give
            // 4.
            setMTitle("共参演${positive + negative}次")
            setMPositiveTxt("满意$positive")
            setMNegativeTxt("差评$negative")
            setPositiveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mEvaluateDialog?.dismiss()
                }
            })
            setNegativeListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mEvaluateDialog?.dismiss()
                }
            })
            build()
        }
        mEvaluateDialog?.show()
    }

    override fun showBasicInfo(model: IdentityInfo) {
        mInfo = model
        findViewById<TextView>(R.id.tvInfoEnglish).text = model.englishName ?: ""

        // sex is used directly as an index, so a value outside sSexList's range throws
        // IndexOutOfBoundsException.
        findViewById<TextView>(R.id.tvInfoSex).text = CommonList.sSexList[model.sex]
        findViewById<TextView>(R.id.tvInfoHeight).text = model.height ?: ""
        findViewById<TextView>(R.id.tvInfoWeight).text = model.weight ?: ""
        findViewById<TextView>(R.id.tvInfoAddress).text = model.livePlace ?: ""
        GlideLoader.loadAvatar(this, findViewById(R.id.ivLeaderAvatar), model.photoUrl ?: "")
        findViewById<TextView>(R.id.tvInfoNickname).text = model.nickname ?: ""
        findViewById<TextView>(R.id.info_nickname).text = model.nickname ?: ""
        findViewById<TextView>(R.id.tvInfoAge).text = "${model.age} 岁"
        findViewById<TextView>(R.id.info_credit_point).text = "信用分: " + model.creditScore
        // The badge depends only on idCard being non-null, so an empty string still shows it.
        findViewById<ImageView>(R.id.info_authenticated).visibility = if (model.idCard == null)
            View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.info_verify).visibility = when(model.type) {
            3 -> View.VISIBLE
            else -> View.GONE

        }

        // Types 1 and 2 hide the star row. Every other type shows the row and marks stars.
        when(model.type) {
            1, 2 -> {
                findViewById<LinearLayout>(R.id.inf_star).visibility = View.GONE
            }
            else -> {
                findViewById<LinearLayout>(R.id.inf_star).visibility = View.VISIBLE
                val selectList = mutableListOf<Int>()
                // The scoreValue <= 5 test sits inside the loop, so it keeps either every index
                // below scoreValue or none. For example, scoreValue 3 selects children 0, 1 and 2,
                // while 6 or any value below 1 selects none. Stars selected by an earlier call are
                // not cleared.
                for (i in 0 until model.scoreValue) {
                    if (model.scoreValue <= 5) {
                        selectList.add(i)
                    }
                }

                selectList.forEach { i ->
                    val child = findViewById<LinearLayout>(R.id.inf_star).getChildAt(i)
                    // getChildAt returns null past the last child, so the row needs at least
                    // scoreValue children or this line throws.
                    child.isSelected = true
                }
            }
        }


        // imageUrl is comma-separated; null or an empty string gives no entry.
        val img = model.imageUrl?.split(",").orEmpty().filter { it.isNotEmpty() }

        for (p in img) {
            mImageList.add(p)
        }
        Logger.i("img list size:${mImageList.size}")
        mPhotoAdapter.refreshData(mImageList)

        // Each showBasicInfo call replaces this listener. Tapping the star row asks the presenter
        // for evaluation data.
        findViewById<LinearLayout>(R.id.inf_star).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter?.getEvaluate()
            }
        })
        // The anonymous TypeToken subclass keeps the List<VideoModel> type argument at runtime, so
        // Gson builds VideoModel items. Malformed JSON throws JsonSyntaxException, and a null
        // vodUrl makes fromJson return null, which is then passed to addData.
        val videoList = Gson().fromJson<List<VideoModel>>(model.vodUrl,
            object : TypeToken<List<VideoModel>>(){}.type)
        mVideoAdapter.addData(videoList)

    }
}
