/*
 * Search screen for circle groups and themes that shows past keywords until a search succeeds,
 * then swaps to a scrolling area with a theme list and a group list. Pressing Enter or tapping a
 * history entry sends the keyword to the presenter. The presenter answers through showThemeList,
 * showGroupList and searchSucceed, which stores the keyword the more links pass on. Taps on
 * results go back to the presenter by position, and it opens the next screen through the enter
 * methods. localCity, read from the launching extras, goes to the more list and to the not-joined
 * group screen.
 */
package cn.valtetor.action.ui.circle.search

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.groupjoin.GroupJoinActivity
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.ui.circle.more.SearchMoreActivity
import cn.valtetor.action.ui.circle.theme.ThemeJoinActivity
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_circle_search.*

class CircleSearchActivity : BaseMvpActivity<CircleSearchContract.View, CircleSearchPresenter>(), CircleSearchContract.View {
    private val mHistoryAdapter: HistoryAdapter = HistoryAdapter()
    private lateinit var mThemeAdapter: ThemeAdapter
    private lateinit var mGroupAdapter: GroupAdapter
    private lateinit var mKeyWord: String
    // Empty when the launch carried no extras or no city entry.
    var localCity: String = ""

    override fun getLayoutId(): Int = R.layout.activity_circle_search

    override fun initView() {
        showToolbarBack()
        localCity = intent.extras?.getString("city") ?: ""

        rvTheme.layoutManager = LinearLayoutManager(this)
        // These are placeholder adapters with an empty keyword until the first results arrive;
        // showThemeList and showGroupList replace them.
        mThemeAdapter = ThemeAdapter("")
        rvTheme.adapter = mThemeAdapter

        rvGroup.layoutManager = LinearLayoutManager(this)
        mGroupAdapter = GroupAdapter(this, "")
        rvGroup.adapter = mGroupAdapter

        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.adapter = mHistoryAdapter

        // Runs after the lists are wired, so a showHistory answer can fill rvHistory right away.
        mPresenter?.init()
    }

    override fun bindView() {
        etSearchContent.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Both the down and up events of Enter reach this listener, so acting only on
                // ACTION_UP searches once per press.
                if (event.action == KeyEvent.ACTION_UP) {
                    if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        // 回车键
                        if (TextUtils.isEmpty(etSearchContent.text.toString())) {
                            showToast("请输入关键词")
                        } else {
                            mPresenter?.getSearch(etSearchContent.text.toString())
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the field still gets its
                // default handling.
                return false
            }

        })
        // The tag becomes IntentKey.LIST_TYPE: 1 opens the theme list and 0 the group list.
        tvThemeMore.setOnClickListener { enterMore(1) }
        tvGroupMore.setOnClickListener { enterMore(0) }

        etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only clearing the field switches back to history; typing new text leaves the
                // current results showing until the next search.
                if (TextUtils.isEmpty(s.toString())) {
                    llSearchHistory.visibility = View.VISIBLE
                    nsvScroll.visibility = View.GONE
                }
            }

        })
    }

    private fun enterMore(tag: Int) {
        val b = Bundle()
        b.putInt(IntentKey.LIST_TYPE, tag)
        // mKeyWord is set only in searchSucceed, so this link relies on a search having succeeded
        // first.
        b.putString(IntentKey.KEY_WORD, mKeyWord)
        b.putString("city", localCity)
        val intent = Intent(this, SearchMoreActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> {
        return this
    }

    override fun showHistory(model: MutableList<String>) {
        llSearchHistory.visibility = View.VISIBLE
        nsvScroll.visibility = View.GONE
        mHistoryAdapter.refreshData(model)
        // Each call registers the click listener again; a tap fills the field with that keyword,
        // moves the cursor to its end and searches it.
        mHistoryAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                val keyWord = mHistoryAdapter.getDataInPosition(position)
                etSearchContent.setText(keyWord)
                etSearchContent.setSelection(etSearchContent.length())
                mPresenter?.getSearch(keyWord)
            }
        })
    }

    override fun showThemeList(model: MutableList<ThemeModel>, keyWord: String) {
        // A fresh adapter is built because the keyword reaches it only through the constructor;
        // the previous adapter is dropped from rvTheme.
        mThemeAdapter = ThemeAdapter(keyWord)
        mThemeAdapter.refreshData(model)
        rvTheme.adapter = mThemeAdapter
        Logger.i("theme size " + mThemeAdapter.size)
        mThemeAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                // Only the position is passed, and the presenter resolves the item from it.
                mPresenter?.joinTheme(position)
            }
        })
    }

    override fun showGroupList(model: MutableList<GroupModel>, keyWord: String) {
        mGroupAdapter = GroupAdapter(this, keyWord)
        mGroupAdapter.refreshData(model)
        rvGroup.adapter = mGroupAdapter
        mGroupAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                mPresenter?.joinGroup(position)
            }
        })
    }

    override fun searchSucceed(keyWord: String) {
        mKeyWord = keyWord
        nsvScroll.visibility = View.VISIBLE
        llSearchHistory.visibility = View.GONE
    }

    override fun enterHasJoin(b: Bundle) {
        val intent = Intent(this, CircleHomeActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun enterNotJoin(b: Bundle) {
        val intent = Intent(this, GroupJoinActivity::class.java)
        // Only the not-joined path adds the city; CircleHomeActivity gets the presenter's bundle
        // unchanged.
        b.putString("city", localCity)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun enterTheme(b: Bundle) {
        val intent = Intent(this, ThemeJoinActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }
}
