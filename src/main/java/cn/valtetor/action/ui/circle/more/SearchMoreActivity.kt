/*
 * Shows the full result list for one kind of circle search, either groups or themes, and lets the
 * user search again or open a tapped entry. initView reads the keyword, city and list type from
 * the launching extras and passes keyword and type to the presenter. The presenter loads the data
 * and calls back showGroupList or showThemeList. Each of those puts a fresh adapter on the shared
 * RecyclerView, and a tap sends only the row position back to the presenter. The presenter then
 * picks the target screen and returns a Bundle through enterHasJoin, enterNotJoin or enterTheme.
 */
package cn.valtetor.action.ui.circle.more

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.circle.groupjoin.GroupJoinActivity
import cn.valtetor.action.ui.circle.home.CircleHomeActivity
import cn.valtetor.action.ui.circle.search.GroupAdapter
import cn.valtetor.action.ui.circle.search.GroupModel
import cn.valtetor.action.ui.circle.search.ThemeAdapter
import cn.valtetor.action.ui.circle.search.ThemeModel
import cn.valtetor.action.ui.circle.theme.ThemeJoinActivity
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_search_more.*
import kotlin.properties.Delegates

class SearchMoreActivity : BaseMvpActivity<SearchMoreContract.View, SearchMorePresenter>(), SearchMoreContract.View {
    // 关键词
    private lateinit var mKeyWord: String
    //主题adapter
    private lateinit var mThemeAdapter: ThemeAdapter
    //圈子适配器
    private lateinit var mGropuAdapter: GroupAdapter
    //定位城市
    var localCity: String = ""

    //加载类型
    private var mTag: Int by Delegates.observable(-1) { _, _, newValue ->
        when (newValue) {
            // Runs on every later assignment, including the one in initView; a value other than 0
            // or 1 leaves the heading text unchanged, and the initial -1 never reaches this block.
            0 -> { //圈子
                tvMoreType.text = "相关圈子"
            }
            1 -> { //主题
                tvMoreType.text = "相关主题"
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_search_more

    override fun initView() {
        rvMoreList.layoutManager = LinearLayoutManager(this)
        showToolbarBack()

        val intent = intent.extras
        mKeyWord = intent.getString(IntentKey.KEY_WORD)
        // localCity is kept only to be forwarded to the two group screens in enterHasJoin and
        // enterNotJoin.
        localCity = intent.getString("city")

        etSearchContent.setText(mKeyWord)

        // Assigning mTag here updates the heading through the observable delegate before the
        // presenter starts loading.
        mTag = intent.getInt(IntentKey.LIST_TYPE)
        mPresenter?.init(mKeyWord, mTag)
    }

    override fun bindView() {
        etSearchContent.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (TextUtils.isEmpty(etSearchContent.text.toString())) {
                        showToast("请输入关键词")
                    } else {
                        mPresenter?.search(etSearchContent.text.toString())
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles it
            // normally.
            false
        }

        clear.setOnClickListener { etSearchContent.setText("") }
    }

    override fun getProvide(): LifecycleProvider<ActivityEvent> = this

    override fun enterHasJoin(b: Bundle) {
        val intent = Intent(this@SearchMoreActivity, CircleHomeActivity::class.java)
        // putString writes into the Bundle the presenter built, so the city travels with the group
        // id to the next screen.
        b.putString("city", localCity)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun enterTheme(b: Bundle) {
        val intent = Intent(this@SearchMoreActivity, ThemeJoinActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun enterNotJoin(b: Bundle) {
        val intent = Intent(this@SearchMoreActivity, GroupJoinActivity::class.java)
        b.putString("city", localCity)
        intent.putExtras(b)
        startActivity(intent)
    }

    @SuppressLint("RestrictedApi")
    override fun showThemeList(model: MutableList<ThemeModel>, keyWord: String) {
        // A new adapter is built for each result, so a repeated search replaces the list rather
        // than appending to it; tap positions index into the presenter's copy of the same data.
        mThemeAdapter = ThemeAdapter(keyWord)
        rvMoreList.adapter = mThemeAdapter
        mThemeAdapter.addData(model)

        mThemeAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                mPresenter?.joinTheme(position)
            }
        })
    }

    @SuppressLint("RestrictedApi")
    override fun showGroupList(model: MutableList<GroupModel>, keyWord: String) {
        // Same pattern as the theme list: fresh adapter per result, and a tap forwards only its
        // position to the presenter.
        mGropuAdapter = GroupAdapter(this, keyWord)
        rvMoreList.adapter = mGropuAdapter
        mGropuAdapter.addData(model)

        mGropuAdapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) {
                mPresenter?.joinGroup(position)
            }
        })
    }
}
