/*
 * Shows a circle the user has not joined yet, with its info header, a list of themes, a join
 * button and a share menu. initView reads the group id and the city from the intent extras and
 * passes the id to the presenter, which calls back showCircleInfo and refreshTheme. Tapping join
 * goes through the presenter, which answers with enterGroup and a bundle. The city string is
 * carried to whichever screen is opened next, CircleHomeActivity on join or LocalCircleActivity on
 * back. mGroupInfo is set only in showCircleInfo, so sharing does nothing until that callback has
 * run.
 */
package cn.valtetor.action.ui.circle.groupjoin

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.Defaultcontent
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.ui.circle.home.GroupInfo
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.ui.circle.localcircle.LocalCircleActivity
import cn.valtetor.action.ui.circle.share.CircleShareActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.ShareUtils
import cn.valtetor.action.widget.ShareDialog

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_group_join.*

import java.util.ArrayList

class GroupJoinActivity : BaseMvpActivity<GroupJoinContract.View, GroupJoinPresenter>(),GroupJoinContract.View,ShareDialog.OnshareClickListener {
    override fun getLayoutId(): Int = R.layout.activity_group_join

    private lateinit var mGroupId:String
    private lateinit var mAdapter:GroupJoinAdapter
    private lateinit var mGroupInfo:GroupInfo
    private var dialog: ShareDialog? = null
    override fun initView() {
        // The second drawable is the menu icon whose tap reaches onMenuClick and opens the share
        // dialog.
        showToolbarBack(R.drawable.backup_white_bg,R.drawable.share)
        rvCircle.layoutManager = LinearLayoutManager(this)
        mAdapter= GroupJoinAdapter(this)
        rvCircle.adapter = mAdapter
        // initView expects the launch intent to carry extras with GROUP_ID; mGroupId is lateinit
        // and must be set here before the presenter is started with it.
        mGroupId = intent.extras.getString(IntentKey.GROUP_ID)
        // This overwrites the empty default that localCity got at construction.
        localCity = intent.extras.getString("city")
        // With a null presenter the safe call skips loading, and no info or themes ever appear.
        mPresenter?.init(mGroupId)
    }

    override fun bindView() {
        // The result of joining comes back through enterGroup.
        tvJoinButton.setOnClickListener { mPresenter?.join() }
    }

    /**
     * The city is only passed along: enterGroup, onBackPressed and onBack each forward it under
     * the "city" key.
     */
    var localCity=""

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun showCircleInfo(model: GroupInfo) {
        // Kept for shareClick, which needs the group id and type.
        mGroupInfo=model
        tvCreateDay.text = model.createDay.toString()
        tvGroupId.text = "ID:"+model.groupCode
        tvMemberCount.text = model.userCount.toString()
        tvThemeCount.text = model.themeCount.toString()
        tvTitle.text = model.groupTitle
        tvContext.text = model.groupAbout
        // A null image URL is replaced by an empty string before loading.
        GlideLoader.loadGroupImage(this,ivCircleBg,model.groupImage?:"",375)
    }

    /**
     * 显示分享
     */
    private fun showShare(){
        dialog = ShareDialog.build {
            setContext(this@GroupJoinActivity)
        }
        dialog?.setOnshareClickListener(this)
        dialog?.show()
    }
    override fun onMenuClick() {
        showShare()
    }
    override fun shareClick(v: View?) {
        // Taps that arrive before showCircleInfo has run are ignored, because mGroupInfo would
        // still be uninitialized.
        if (!::mGroupInfo.isInitialized) return
        // The four link branches share the same URL, Defaultcontent.url with the group id
        // appended, and differ only in the SHARE_MEDIA target.
        when(v?.id){
            //微信好友
            R.id.share_weixin_ll -> {
                ShareUtils.shareWeb(this, Defaultcontent.url+mGroupInfo.groupId, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.WEIXIN)
                dialog!!.dismiss()
            }
            //微信朋友圈
            R.id.share_pyq_ll -> {
                ShareUtils.shareWeb(this, Defaultcontent.url+mGroupInfo.groupId, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.WEIXIN_CIRCLE);
                dialog!!.dismiss()
            }
            //新浪微博
            R.id.share_sina_ll -> {
                ShareUtils.shareWeb(this, Defaultcontent.url+mGroupInfo.groupId, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.SINA);
                dialog!!.dismiss()
            }
            //QQ
            R.id.share_qq_ll -> {
                ShareUtils.shareWeb(this, Defaultcontent.url+mGroupInfo.groupId, Defaultcontent.title, Defaultcontent.text, Defaultcontent.imageurl, R.mipmap.ic_logo, SHARE_MEDIA.QQ);
                Log.e("llDialogQQ", Defaultcontent.url+mGroupInfo.groupId)
                dialog!!.dismiss()
            }
            //点读海报
            R.id.share_dd_ll -> {
                // The poster branch shares no link; it opens CircleShareActivity with the group id
                // and type.
                var intent = Intent(this, CircleShareActivity::class.java)
                var b = Bundle()
                b.putString(IntentKey.GROUP_ID, mGroupInfo.groupId)
                // The !! throws a NullPointerException if the loaded group has no groupType.
                b.putInt(IntentKey.GROUP_TYPE, mGroupInfo.groupType!!)
                intent.putExtras(b)
                startActivity(intent)
                dialog!!.dismiss()
            }
        }
    }

    override fun refreshTheme(model: ArrayList<ThemeInfo>) {
        mAdapter.refreshData(model)
    }

    /**
     * The presenter supplies the bundle and the city is added to it. Finishing afterwards takes
     * this screen off the back stack once the group is entered.
     */
    override fun enterGroup(b:Bundle) {
        b.putString("city",localCity)
        var intent = Intent(this, CircleHomeActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
        finish()
    }

    /**
     * Back does not return to the previous screen; it starts LocalCircleActivity for the same city
     * and finishes this one.
     */
    override fun onBackPressed() {
        val intent = Intent(this, LocalCircleActivity::class.java)
        intent.putExtra("city",localCity)
        startActivity(intent)
        finish()
    }

    /**
     * Does the same as onBackPressed.
     */
    override fun onBack() {
        val intent = Intent(this, LocalCircleActivity::class.java)
        intent.putExtra("city",localCity)
        startActivity(intent)
        finish()
    }

}
