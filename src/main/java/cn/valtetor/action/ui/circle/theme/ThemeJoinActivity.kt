/*
 * Shows one theme read-only and offers a way into its circle. initView requires the GROUP_ID and
 * THEME_ID extras, and the !! makes the screen crash if either is missing. It then asks the
 * presenter for the theme, and the presenter answers through showTheme. getProvide hands this
 * activity to the presenter as the lifecycle provider for its subscriptions. bindView opens
 * GroupJoinActivity with the same group id.
 */
package cn.valtetor.action.ui.circle.theme

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.groupjoin.GroupJoinActivity
import cn.valtetor.action.ui.circle.home.ThemeImageAdapter
import cn.valtetor.action.ui.circle.home.ThemeInfo
import cn.valtetor.action.utils.GlideLoader
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_theme_join.*
import java.text.SimpleDateFormat

/**
 * A theme found by the global search (extras GROUP_ID, THEME_ID), read-only, with its circle: a tap
 * on the circle opens the circle's preview, where it can be joined.
 */
class ThemeJoinActivity : BaseMvpActivity<ThemeJoinContract.View, ThemeJoinPresenter>(), ThemeJoinContract.View {

    private lateinit var mGroupId: String

    override fun getLayoutId(): Int = R.layout.activity_theme_join

    override fun initView() {
        showToolbarBack()
        toolbar_title_tv.text = "主题"
        // The id is kept in a field because the circle click in bindView needs it after initView
        // has finished.
        mGroupId = intent.extras!!.getString(IntentKey.GROUP_ID)!!
        // Theme images are laid out in a grid of three columns.
        rvThemeImage.layoutManager = GridLayoutManager(this, 3)
        mPresenter?.getTheme(mGroupId, intent.extras!!.getString(IntentKey.THEME_ID)!!)
    }

    override fun bindView() {
        llThemeGroup.setOnClickListener {
            val b = Bundle()
            b.putString(IntentKey.GROUP_ID, mGroupId)
            b.putString("city", "")
            startActivity(Intent(this, GroupJoinActivity::class.java).putExtras(b))
        }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    override fun showTheme(theme: ThemeInfo) {
        GlideLoader.loadAvatar(this, ivThemeAvatar, theme.photo_url ?: "")
        tvThemeNickname.text = theme.nickname
        // The millisecond timestamp is formatted in the device's default time zone as four-digit
        // year, month and day joined by dots, then 24-hour hour and minute.
        tvThemeTime.text = SimpleDateFormat("yyyy.MM.dd HH:mm").format(theme.create_time)
        tvThemeContent.text = theme.theme_txt
        tvThemeGroupTitle.text = theme.group_title
        // Both counts are list sizes; 3 likes and 2 comments read "3人觉得赞 · 评论(2)".
        tvThemeCount.text = "${theme.likeList.size}人觉得赞 · 评论(${theme.commentList.size})"
        // With no images the grid is hidden, though an adapter is still attached.
        rvThemeImage.visibility = if (theme.theme_image.isEmpty()) View.GONE else View.VISIBLE
        rvThemeImage.adapter = ThemeImageAdapter(this, theme.theme_image)
    }
}
