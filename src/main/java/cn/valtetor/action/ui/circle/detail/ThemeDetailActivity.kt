/*
 * Shows the detail screen for one circle theme: its author, text, time, photos, likers and
 * comments. The theme arrives as a ThemeInfo in the intent extras, together with a group id and a
 * share flag. Likes and the notice sign-up toggle are updated on screen first and then sent
 * through CircleRepository.themeMember. A successful like or comment asks the presenter to reload
 * the theme; the reloaded theme comes back through showThemeInfo, which redraws both sections. Any
 * such change sets isChange, so leaving the screen returns RESULT_OK to the caller. The click
 * listeners read the lateinit fields that initView fills.
 */
package cn.valtetor.action.ui.circle.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.Defaultcontent
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.ui.circle.home.CommentList
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.user.edit.ActorImageAdapter
import cn.valtetor.action.ui.user.picture.ImageViewerActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.ShareUtils
import cn.valtetor.action.widget.CommentDialog
import cn.valtetor.action.widget.ShareDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.bean.SHARE_MEDIA

import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_theme_detial.*

import org.jetbrains.anko.toast

/**
 * Description: 主题详情展示
 */
class ThemeDetailActivity : BaseMvpActivity<ThemeDetailContract.View, ThemeDetailPresenter>(), ThemeDetailContract.View, ShareDialog.OnshareClickListener {

    /**
     * Comment list adapter; it is created with the activity and only gets data in showComment.
     */
    private val mAdapter: ThemeCommentAdapter = ThemeCommentAdapter(this)
    private lateinit var mThemeInfo: ThemeInfo
    private lateinit var mGroupId: String
    private lateinit var mPhotoAdapter: ActorImageAdapter
    private lateinit var sp: SPUtils
    /**
     * Current user's number, read from the user-info preferences in initView; it stays -1 until
     * then. It is compared with the theme's user_no to decide whether the sign-up toggle is
     * offered.
     */
    private var mUserNo = -1
    /**
     * Set after a successful like or comment, and read only when leaving the screen to decide the
     * result code.
     */
    private var isChange: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_detial
    }

    override fun initView() {
        showToolbarBack()
        toolbar_title_tv.text = "详情"
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        try {
            // All three extras are read in one try block, so an exception is only logged and the
            // steps after it still run.
            mThemeInfo = intent.extras.getParcelable<ThemeInfo>(IntentKey.THEME_INFO)
            mGroupId = intent.extras.getString(IntentKey.GROUP_ID)
            mIsShare = intent.extras.getInt(IntentKey.IS_SHARE)
        } catch (e: Exception) {
            Log.e("ActorImageAdapter", e.toString())
        }
        showBasicInfo()
        showComment()
    }

    override fun bindView() {
        home_avatar_iv.setOnClickListener { enterPersonInfo(mThemeInfo.user_no) }
        // Tapping a comment row opens the comment dialog as a reply to that comment and its
        // author.
        mAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val theme: CommentList = mAdapter.getDataInPosition(position) as CommentList
                commentTheme(theme.comment_id, theme.user_no)
            }
        })

        mAdapter.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                val theme: CommentList = mAdapter.getDataInPosition(position) as CommentList
                when (v.id) {
                    // The like icon on a comment row only flips its selected state here; nothing
                    // is sent for it.
                    R.id.ivDianZan -> {
                        v.isSelected = !v.isSelected
                    }
                    else -> {
                    }
                }
            }
        })
        // Called without arguments, so the comment targets the theme itself (commentId null,
        // commentNo 0).
        flComment.setOnClickListener { commentTheme() }
        home_zan_iv.setOnClickListener {
            home_zan_iv.isSelected = !home_zan_iv.isSelected
            // The selected state flips before the request is sent, and a failure flips it back.
            // Exactly one of like/apply is non-null per call, as 1 for on and 0 for off.
            dianZan(if (home_zan_iv.isSelected) 1 else 0, null)
        }
        ivForeShow.setOnClickListener {
            ivForeShow.isSelected = !ivForeShow.isSelected
            dianZan(null, if (ivForeShow.isSelected) 1 else 0)
        }

        home_share_iv.setOnClickListener {
            // mIsShare is 0 unless the IS_SHARE extra supplies 1, so sharing is refused by
            // default.
            if (mIsShare == 1) {
                showShare()

            } else {
                toast("您无权分享主题")
            }
        }
    }

    private var dialog: ShareDialog? = null

    private fun showShare() {
        // A new dialog is built on each tap, and the field keeps the latest one so shareClick can
        // dismiss it.
        dialog = ShareDialog.build { setContext(this@ThemeDetailActivity) }
        dialog?.setOnshareClickListener(this)

        dialog?.show()
    }

    /**
     * like and apply are each 1, 0 or null. The null one is left out of the request, which tells
     * the callbacks which toggle was sent.
     */
    private fun dianZan(like: Int?, apply: Int?) {
        CircleRepository.themeMember(mUserNo, mThemeInfo.theme_id, like, apply, object : Callback<ResponseModel> {

            override fun onSucceed(model: ResponseModel) {
                // Only a like changes the displayed theme, so only a like triggers a reload and
                // marks the screen as changed. A successful sign-up keeps its optimistic state.
                if (apply == null) {
                    mPresenter?.refreshTheme(mGroupId, mThemeInfo.theme_id)
                    isChange = true
                }
            }

            override fun onFailure(message: String) {
                Log.e("updateGroupUser", message)
                // Flips back whichever toggle was sent, undoing the change made before the
                // request.
                if (apply == null) home_zan_iv.isSelected = !home_zan_iv.isSelected
                else ivForeShow.isSelected = !ivForeShow.isSelected
            }
        })
    }

    /**
     * Each of the four targets shares the same link (Defaultcontent.url followed by the theme's
     * group_id) with the same title, text and images; only the platform differs. Any other view id
     * leaves the dialog open.
     */
    override fun shareClick(v: View?) {

        when (v?.id) {
            R.id.ll_share_wx_circle -> {
                ShareUtils.shareWeb(this, Defaultcontent.url + mThemeInfo.group_id, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.WEIXIN_CIRCLE)
                dialog!!.dismiss()
            }
            R.id.ll_share_wx -> {
                ShareUtils.shareWeb(this, Defaultcontent.url + mThemeInfo.group_id, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.WEIXIN)
                dialog!!.dismiss()
            }
            R.id.ll_share_sina -> {
                ShareUtils.shareWeb(this, Defaultcontent.url + mThemeInfo.group_id, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.SINA)
                dialog!!.dismiss()
            }
            R.id.ll_share_qq -> {
                ShareUtils.shareWeb(this, Defaultcontent.url + mThemeInfo.group_id, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.QQ)
                Log.e("llDialogQQ", Defaultcontent.url + mThemeInfo.group_id)
                dialog!!.dismiss()
            }


        }
    }


    private var mIsShare: Int = 0

    /**
     * The when block has no branches, so messages do nothing. The handler is used only to post the
     * delayed keyboard runnable.
     */
    @SuppressLint("HandlerLeak")
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
            }
        }
    }

    /**
     * commentId and commentNo identify the comment being replied to. Both defaults mean a
     * top-level comment on the theme.
     */
    private fun commentTheme(commentId: String? = null, commentNo: Int = 0) {
        CommentDialog.build {
            setContext(this@ThemeDetailActivity)
            setLifecycle(this@ThemeDetailActivity)
            setThemeId(mThemeInfo.theme_id)
            setPreCommentId(commentId)
            setPreCommentNo(commentNo)
            setListener(object : CommentDialog.OnCommentListener {
                override fun commentSucceed() {
                    // A posted comment reloads the theme from the presenter, so the list and count
                    // are redrawn by showThemeInfo.
                    mPresenter?.refreshTheme(mGroupId, mThemeInfo.theme_id)
                    isChange = true
                }
            })
        }
                .show()
        // The keyboard request waits 100 ms after show(), giving the dialog time to appear before
        // input is toggled.
        mHandler.postDelayed(Runnable {
            showInputMethod()
        }, 100)
    }

    private fun showInputMethod() {
        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's current state, so it shows the keyboard only when
        // it was hidden.
        systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Runs on first display and again after every reload, so every view is set from the current
     * mThemeInfo.
     */
    private fun showBasicInfo() {
        GlideLoader.loadAvatar(this, home_avatar_iv, mThemeInfo.photo_url ?: "")
        home_content_tv.text = mThemeInfo.theme_txt
        home_nickname_tv.text = mThemeInfo.nickname
        home_owner_iv.visibility = if (mThemeInfo.member_identity == 1) View.VISIBLE else View.GONE

        home_time_tv.text = SimpleDateFormat("yyyy.MM.dd HH:mm").format(mThemeInfo.create_time)

        home_zan_iv.isSelected = mThemeInfo.is_like == 1
        // An empty like list hides the whole liker row.
        if(mThemeInfo.likeList.size==0){
            home_zan_ll.visibility=View.GONE
        }else if(mThemeInfo.likeList.isNotEmpty()){
            home_zan_ll.visibility=View.VISIBLE
            val stringBuffer = StringBuffer()
                // Names are joined with " . ". At the eighth name (i == 7) the total is appended
                // and the loop stops. With 10 likers the text shows 8 names followed by "等10人觉得赞";
                // with 3 likers it shows just the 3 names and no total.
                for (i in 0 until mThemeInfo.likeList.size) {
                    if (i != 0) stringBuffer.append(" . ")
                    stringBuffer.append(mThemeInfo.likeList[i].nickname)
                    if (i == 7) {
                        stringBuffer.append("等${mThemeInfo.likeList.size}人觉得赞")
                        break
                    }
                }
                tvZan.text = stringBuffer.toString()


        }else{
            home_zan_ll.visibility=View.GONE
        }
        // 类型4为通知
        if (mThemeInfo.theme_type == 4) {
            home_notice_iv.visibility = View.VISIBLE
            // Authors cannot sign up for their own notice, so the toggle is shown only to other
            // users. Its state comes from is_apply.
            if (mThemeInfo.user_no != mUserNo) {
                ivForeShow.visibility = View.VISIBLE
                ivForeShow.isSelected = if (mThemeInfo.is_apply == 1) true else false
            }

        }



            // Photos use a 3-column grid. A new adapter and click listener replace the old ones on
            // each call.
            home_recycler_rv.layoutManager = GridLayoutManager(this, 3)
            mPhotoAdapter = ActorImageAdapter(this)
            home_recycler_rv.adapter = mPhotoAdapter
            mPhotoAdapter.refreshData(mThemeInfo.theme_image)
            mPhotoAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
                override fun itemClick(position: Int) {
                    val b = Bundle()
                    // The viewer receives a copy of the image list plus the tapped index, so it
                    // can open at that photo.
                    val list = ArrayList<String>()
                    list.addAll(mThemeInfo.theme_image)
                    b.putStringArrayList(IntentKey.CREW_IMAGE, list)
                    b.putInt(IntentKey.IMAGE_POSITION, position)
                    val intent = Intent(this@ThemeDetailActivity, ImageViewerActivity::class.java)
                    intent.putExtras(b)
                    startActivity(intent)
                }
            })
    }

    private fun showComment() {
        rvCommentList.layoutManager = LinearLayoutManager(this)
        rvCommentList.adapter = mAdapter
        mAdapter.refreshData(mThemeInfo.commentList)
        // The count shown is the adapter's size after the refresh, so it matches the rows in the
        // list.
        tvCommentCount.text = "评论(" + mAdapter.size + ")"
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    /**
     * Presenter callback after refreshTheme. It replaces the held theme, then redraws the details
     * and comments.
     */
    override fun showThemeInfo(model: ThemeInfo) {
        mThemeInfo = model
        showBasicInfo()
        showComment()
    }

    override fun onBack() {
        // A result is set only after a like or comment went through. Otherwise the activity
        // finishes without calling setResult, so the caller receives RESULT_CANCELED.
        if(isChange){
            var intent = Intent()
            setResult(RESULT_OK,intent)
        }
        finish()
    }

    /**
     * Finishes directly instead of calling the superclass, using the same result rule as onBack.
     */
    override fun onBackPressed() {
        if(isChange){
            var intent = Intent()
            setResult(RESULT_OK,intent)
        }
        finish()
    }
}
