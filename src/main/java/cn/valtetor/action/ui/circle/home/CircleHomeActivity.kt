package cn.valtetor.action.ui.circle.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.Defaultcontent
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.http.retrofit.Callback
import cn.valtetor.action.http.retrofit.CircleRepository
import cn.valtetor.action.ui.circle.detail.ThemeDetailActivity
import cn.valtetor.action.ui.circle.foreshow.ForeShowActivity
import cn.valtetor.action.ui.circle.localcircle.MineCircleActivity
import cn.valtetor.action.ui.circle.member.CircleMemberActivity
import cn.valtetor.action.ui.circle.publish.PublishThemeActivity
import cn.valtetor.action.ui.circle.setting.CircleSettingActivity
import cn.valtetor.action.ui.circle.setting.groupnews.CircleCrewActivity
import cn.valtetor.action.ui.circle.share.CircleShareActivity
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.ShareUtils
import cn.valtetor.action.widget.CircleThemeDialog
import cn.valtetor.action.widget.OptionDialog
import cn.valtetor.action.widget.ShareDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_circle_home.*
import org.jetbrains.anko.toast

/**
 * Shows one circle's home screen. The presenter sends the header info through showCircleInfo,
 * builds the theme list through refreshTheme and adds pages through loadMore. Buttons open the
 * publish, foreshow, crew, member, setting and detail screens, and their results come back through
 * onActivityResult, which updates the header or asks the presenter to refresh.
 */
class CircleHomeActivity : BaseMvpActivity<CircleHomeContract.View, CircleHomePresenter>(),
        CircleHomeContract.View, ShareDialog.OnshareClickListener {

    /**
     * Read from the GROUP_ID intent extra in initView. It must be set before the presenter is
     * initialised and before any click listener in bindView runs.
     */
    private lateinit var mGroupId: String

    /**
     * Null until the first refreshTheme call, which replaces it with a new adapter each time.
     */
    private var mAdapter: CircleHomeAdapter? = null
    /**
     * Refilled by refreshTheme with the themes whose theme_type is 4, the same type the "只看预告"
     * filter asks for.
     */
    private val foreshowList = ArrayList<ThemeInfo>()
    private lateinit var sp: SPUtils

    /**
     * Set by showCircleInfo. It is passed to the adapter, the option dialog and the crew and
     * member screens.
     */
    private var mIsGroupOwner: Boolean = false

    // 显示剧组
    private var mIsShow: Int = 0

    /**
     * Null until showCircleInfo or a settings result sets it. Handlers that use it with !! need
     * that to have happened first.
     */
    private var mGroupInfo: GroupInfo? = null

    /**
     * Read from the user-info preferences in initView, and -1 until then. It is compared with
     * theme.user_no to decide whether the option dialog treats the user as the publisher.
     */
    private var mUserNo: Int = -1

    //筛选
    private lateinit var mthemeDialog: CircleThemeDialog

    /**
     * Kept as a field so that shareClick, which is called back later, can dismiss the same dialog.
     */
    private var dialog: ShareDialog? = null

    /**
     * Request codes that onActivityResult checks. The foreshow screen is also started with
     * TYPE_PUBLISH, so an OK result from it triggers the same refresh as publishing does.
     */
    private val TYPE_MEMBER = 1
    private val TYPE_PUBLISH = 2
    private val TYPE_DETAIL = 3
    /**
     * TYPE_SETTING is 0. onActivityResult checks it first, before the member, publish and detail
     * codes.
     */
    private var TYPE_SETTING = 0

    /**
     * Taken from the "city" extra, or empty if there is none. It is handed back unchanged as the
     * result when leaving, and forwarded to MineCircleActivity.
     */
    var localCity: String = ""

    override fun getLayoutId(): Int = R.layout.activity_circle_home

    /**
     * The preferences and mUserNo are read before anything can use them. Nested scrolling is
     * turned off on the RecyclerView so the outer NestedScrollView does the scrolling and its
     * listener can detect the bottom for loadMore.
     */
    override fun initView() {
        showToolbarBack(R.drawable.backup_white_bg, R.drawable.ic_detail_dot)
        sp = SPUtils.getInstance(this, C.USERINFO_SP)!!

        mUserNo = sp.getInt(C.SP_USERNO)

        circle_home_recycler_rv.layoutManager = LinearLayoutManager(this)
        circle_home_recycler_rv.isNestedScrollingEnabled = false
        mGroupId = intent.extras.getString(IntentKey.GROUP_ID)
        localCity = intent.extras.getString("city", "")

        // mGroupId and mUserNo are assigned before init, so any call it makes back into
        // showCircleInfo or refreshTheme finds them ready.
        mPresenter?.init(mGroupId)

    }

    override fun bindView() {
        //发布
        llHomePublish.setOnClickListener{
            val intent = Intent(this@CircleHomeActivity, PublishThemeActivity::class.java)
            val b = Bundle()
            b.putString(IntentKey.GROUP_ID, mGroupId)
            intent.putExtras(b)
            // An OK result for TYPE_PUBLISH makes onActivityResult call refresh, so the new theme
            // shows up.
            startActivityForResult(intent, TYPE_PUBLISH)
        }

        //预告
        llHomeForeshow.setOnClickListener{
            val intent = Intent(this@CircleHomeActivity, ForeShowActivity::class.java)
            val b = Bundle()
            b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            intent.putExtras(b)
            startActivityForResult(intent, TYPE_PUBLISH)
        }

        // 滑到底部加载更多
        nsvCircleHome.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) mPresenter?.loadMore()
        })

        //筛选
        ivFilter.setOnClickListener { showThemeDialog() }
        tvFilter.setOnClickListener { showThemeDialog() }

        //剧组信息
        llHomeFilmInfo.setOnClickListener {
            // Needs mGroupInfo to be loaded. The crew screen receives the group owner's userNo,
            // the full group info and whether the current user is the owner.
            val b = Bundle()
            b.putInt(IntentKey.USER_NO, mGroupInfo!!.userNo)
            b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            b.putBoolean(IntentKey.GROUP_OWNER, mIsGroupOwner)
            enterNext(CircleCrewActivity::class.java, b)
        }

    }

    /**
     * 点击筛选显示的dialog
     */
    private fun showThemeDialog() {
        // A new dialog is built on each click, with mIsShow so it knows the crew mode. The filter
        // arguments map as follows: (null, null) shows all themes, (null, 1) shows only the
        // owner's themes, and (4, null) shows only foreshows. The label is updated to match before
        // the dialog closes.
        mthemeDialog = CircleThemeDialog.Builder(this, mIsShow)
                .addAllThemeListener(View.OnClickListener {
                    //全部主题
                    mPresenter?.filter(null, null)
                    tvFilterName.text = "全部主题"
                    mthemeDialog.dismiss()

                }).addHostThemeListener(View.OnClickListener {
                    //圈主主题
                    mPresenter?.filter(null, 1)
                    tvFilterName.text = "圈主主题"
                    mthemeDialog.dismiss()

                }).addForeshowListener(View.OnClickListener {
                    //只看预告
                    mPresenter?.filter(4, null)
                    tvFilterName.text = "只看预告"
                    mthemeDialog.dismiss()

                }).build()
        mthemeDialog.show()
    }


    /**
     * 点赞
     * @param theme
     * @param isLike
     * @param isApply
     */
    private fun dianZan(theme: ThemeInfo, isLike: Int?, isApply: Int?) {

        // The same call sends either a like value or an apply value and passes null for the other.
        // On success the presenter reloads the list so it reflects the server state. On failure
        // notifyDataSetChanged rebinds the rows from the adapter's unchanged data.
        CircleRepository.themeMember(mUserNo, theme.theme_id, isLike, isApply,
                object : Callback<ResponseModel> {
                    override fun onSucceed(model: ResponseModel) {
                        mPresenter?.refresh()
                    }

                    override fun onFailure(message: String) {
                        Log.e("updateGroupUser", message)
                        circle_home_recycler_rv.adapter?.notifyDataSetChanged()
                    }
                })
    }


    /**
     * 弹出“删除”和“置顶“的dialog
     * @param theme
     */
    private fun showOption(theme: ThemeInfo) {

        // The dialog gets the owner flag, the theme's current top state and whether the current
        // user wrote the theme. After a delete or a pin succeeds, the list is reloaded.
        val dialog = OptionDialog.build {
            setContext(this@CircleHomeActivity)
            setLifecycler(this@CircleHomeActivity)
            setOwner(mIsGroupOwner)
            setThemeId(theme.theme_id)
            setResStyle(R.style.BaseDialogTheme)
            setTop(theme.is_top)
            setPublisher(mUserNo == theme.user_no)
            setListener(object : OptionDialog.OnOptionListener {
                override fun onDeleteSucceed() {
                    mPresenter?.refresh()
                }

                override fun onTopSucceed() {
                    mPresenter?.refresh()
                }

            })
        }
        dialog.show()
    }


    /**
     * 显示分享dialog
     *
     * @param theme
     */
    private fun showShare(theme: ThemeInfo) {
        val activity = this@CircleHomeActivity

        // The dialog reports its item clicks back to shareClick through this activity.
        dialog = ShareDialog.build {
            setContext(activity)
        }
        dialog?.setOnshareClickListener(this)
        dialog?.show()



    }



    /**
     * The web options share Defaultcontent.url followed by the group id, with the default title,
     * text and image, and differ only in SHARE_MEDIA. The message option opens CircleShareActivity
     * instead. Each branch dismisses the stored dialog afterwards.
     */
    override fun shareClick(v: View?) {

        when (v?.id) {

            R.id.llDialogQQ -> {

                ShareUtils.shareWeb(this@CircleHomeActivity, Defaultcontent.url + mGroupInfo?.groupId,
                        Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl,
                        R.mipmap.ic_logo,
                        SHARE_MEDIA.QQ)
                Log.e("llDialogQQ",Defaultcontent.url + mGroupInfo?.groupId)
                dialog!!.dismiss()

            }

            R.id.llDialogSina -> {
                ShareUtils.shareWeb(this@CircleHomeActivity, Defaultcontent.url + mGroupInfo?.groupId,
                        Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl,
                        R.mipmap.ic_logo,
                        SHARE_MEDIA.SINA)
                dialog!!.dismiss()

            }
            R.id.llDialogMessage -> {

                val intent = Intent(this@CircleHomeActivity, CircleShareActivity::class.java)
                val b = Bundle()
                b.putString(IntentKey.GROUP_ID, mGroupInfo?.groupId)
                // groupType must be non-null here, because of the !!.
                b.putInt(IntentKey.GROUP_TYPE, mGroupInfo?.groupType!!)
                intent.putExtras(b)
                startActivity(intent)
                dialog!!.dismiss()


            }
            R.id.llDialogWeChat -> {

                ShareUtils.shareWeb(this@CircleHomeActivity, Defaultcontent.url + mGroupInfo?.groupId,
                        Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl,
                        R.mipmap.ic_logo,
                        SHARE_MEDIA.WEIXIN)
                dialog!!.dismiss()

            }
            R.id.llDialogCircle -> {
                ShareUtils.shareWeb(this@CircleHomeActivity, Defaultcontent.url + mGroupInfo?.groupId,
                        Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl,
                        R.mipmap.ic_logo,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                dialog!!.dismiss()

            }

        }

    }


    /**
     * Both ways of leaving return RESULT_OK with the "city" value this screen was started with, so
     * the caller gets its city back.
     */
    override fun onBack() {
        val intent = Intent()
        val b = Bundle()
        b.putString("city", localCity)
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        val intent = Intent()
        val b = Bundle()
        b.putString("city", localCity)
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * Does nothing until the group info has loaded. The settings screen gets the info and the crew
     * flag, and its result is handled under TYPE_SETTING.
     */
    override fun onMenuClick() {

        if(mGroupInfo != null){
            val intent = Intent(this@CircleHomeActivity, CircleSettingActivity::class.java)
            val b = Bundle()
            b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
            b.putInt(IntentKey.IS_SHOW, mIsShow)
            intent.putExtras(b)
            startActivityForResult(intent, TYPE_SETTING)
        }

    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    /**
     * Stores the info and the owner flag before rebuilding the list. If an adapter already exists,
     * its current data goes through refreshTheme, so the new adapter is created with the updated
     * owner flag.
     */
    override fun showCircleInfo(model: GroupInfo, isOwner: Boolean, userNO: Int) {


        mGroupInfo = model
        mIsGroupOwner = isOwner
        mAdapter?.let { refreshTheme(ArrayList(it.data)) }
        circle_home_owner_tv.text = model.nickname
        circle_home_title_tv.text = model.groupTitle
        GlideLoader.loadGroupImage(this@CircleHomeActivity, circle_home_bg_iv, model.groupImage
                ?: "", 375)


        //圈成员
        llHomeMember.setOnClickListener {
            // This amounts to isMemberOpen == 1 or the user being the owner. For example, with
            // isMemberOpen 0, a non-owner gets the refusal toast.
            if (mGroupInfo!!.isMemberOpen == 1 || (mGroupInfo!!.isMemberOpen != 1 && mIsGroupOwner)) {
                //进入圈成员
                val intent = Intent(this@CircleHomeActivity, CircleMemberActivity::class.java)
                val b = Bundle()
                b.putParcelable(IntentKey.GROUP_INFO, mGroupInfo)
                b.putBoolean(IntentKey.GROUP_OWNER, mIsGroupOwner)
                b.putInt(IntentKey.IS_SHOW, mIsShow)
                intent.putExtras(b)
                startActivityForResult(intent, TYPE_MEMBER)
            } else {
                toast("圈主拒绝您访问该列表！")
            }
        }

    }


    /**
     * 刷新主题数据
     *
     * @param model
     */
    override fun refreshTheme(model: ArrayList<ThemeInfo>) {

        //预告
        foreshowList.clear()
        // Two passes: first collect the indexes, then copy the items. For example, types [1, 4, 2,
        // 4] give indexes [0, 3], so foreshowList holds the items at 0 and 3.
        val foreShowData = mutableListOf<Int>()
        model.forEachIndexed { index, themeInfo ->
            if (themeInfo.theme_type == 4) {
                foreShowData.add(index)
            }
        }
        foreShowData.forEach {
            foreshowList.add(model[it])
        }

        // A new adapter is created on every call, so both click listeners below are attached again
        // each time.
        mAdapter = CircleHomeAdapter(this@CircleHomeActivity, mIsGroupOwner)
        circle_home_recycler_rv.adapter = mAdapter
        mAdapter?.refreshData(model)
        //进入主题详情
        mAdapter?.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val b = Bundle()
                // The detail screen gets the theme, the group id and the share permission. Its OK
                // result triggers a refresh.
                b.putParcelable(IntentKey.THEME_INFO, mAdapter?.getDataInPosition(position) as ThemeInfo?)
                b.putString(IntentKey.GROUP_ID, mGroupId)
                b.putInt(IntentKey.IS_SHARE, mGroupInfo!!.isShareTheme)
                enterNextForResult(ThemeDetailActivity::class.java, TYPE_DETAIL, b)
            }
        })

        //进入此人信息或者点赞等功能
        mAdapter?.addItemViewClickListener(object : BaseAdapterWrapper.OnItemViewClickListener {
            override fun itemClick(position: Int, v: View) {
                val theme = mAdapter?.getDataInPosition(position)

                when (v.id) {
                    //点赞
                    R.id.home_zan_iv -> {
                        // The selection is flipped before the call. The new state decides the
                        // value sent: 1 when the view is now selected, 0 otherwise.
                        v.isSelected = !v.isSelected

                        dianZan(theme!!, if (v.isSelected) {
                            1
                        } else {
                            0
                        }, null)
                    }

                    //分享
                    R.id.home_share_iv -> {

                        // Sharing is offered only when the group's isShareTheme is 1. Any other
                        // value shows a refusal toast.
                        if (mGroupInfo!!.isShareTheme == 1) {
                            //允许分享
                            showShare(theme!!)
                        } else {
                            //不允许分享
                            toast("您无权分享主题")
                        }
                    }

                    //报名
                    R.id.home_fore_show_iv -> {
                        // Applying follows the same toggle pattern as liking, but sends the value
                        // in the apply position and null for the like.
                        v.isSelected = !v.isSelected

                        dianZan(theme!!, null, if (v.isSelected) {
                            1
                        } else {
                            0
                        })
                    }

                    //更多
                    R.id.home_arrow_down_iv -> showOption(theme!!)

                    //点击头像进入此人信息
                    R.id.home_headpic_iv -> enterPersonInfo(theme!!.user_no)


                }

            }

        })
    }

    /**
     * 加载更多
     *
     * @param model
     */
    override fun loadMore(model: ArrayList<ThemeInfo>) {
        // Appends a page to the existing list. If no adapter has been created yet, nothing
        // happens.
        mAdapter?.addData(model)
    }

    /**
     * Shows or hides both the crew-info row and the foreshow row. It stores 1 or 0 in mIsShow,
     * which is later passed to the filter dialog and to the settings and member screens.
     */
    override fun showCrewInfo(isShow: Boolean) {
        llHomeFilmInfo.visibility = if (isShow) {
            View.VISIBLE
        } else
            View.GONE
        llHomeForeshow.visibility = if (isShow) {
            View.VISIBLE
        } else
            View.GONE
        mIsShow = if (isShow) 1 else 0
    }

    override fun enterCrew(b: Bundle) {


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Every result is forwarded to the share SDK, whatever the request code, so its share
        // flows receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_SETTING) {
                //圈设置

                val isQuite = data?.extras?.getString(IntentKey.NOTES) ?: ""

                // When the NOTES extra equals this exact string, the screen opens
                // MineCircleActivity with the city and closes itself. Otherwise the result is
                // expected to carry an updated GroupInfo.
                if (isQuite == "69") {
                    val b = Bundle()
                    b.putString("city", localCity)
                    val i = Intent(this@CircleHomeActivity, MineCircleActivity::class.java)
                    i.putExtras(b)
                    startActivity(i)
                    finish()
                } else {


                    mGroupInfo = data?.extras?.getParcelable(IntentKey.GROUP_INFO)
                    showCircleInfo(mGroupInfo!!, mIsGroupOwner, mUserNo)
                    // The crew rows are shown only when groupType is 2.
                    showCrewInfo(mGroupInfo!!.groupType == 2)
                    mPresenter?.getCrewId()
                }

            } else if (requestCode == TYPE_MEMBER) {


                // The member count returned by the member screen is copied into the stored group
                // info.
                val count = data?.extras?.getInt(IntentKey.MEMBER_NUMBER)
                mGroupInfo!!.userCount = count!!

            } else if (requestCode == TYPE_PUBLISH) {

                mPresenter?.refresh()
            } else if (requestCode == TYPE_DETAIL) {

                mPresenter?.refresh()
            }

        }
    }

}
