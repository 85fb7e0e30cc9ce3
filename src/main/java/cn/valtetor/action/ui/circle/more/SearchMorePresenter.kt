/*
 * Loads the group or theme results for a keyword and turns a tapped row into a navigation Bundle.
 * init reads the logged-in user number from shared preferences, takes the view's lifecycle and
 * stores the list type. search then dispatches on that type to one of two network calls. Each
 * successful response is shown through the view and also copied into a local list, which joinGroup
 * and joinTheme later index by the tapped position.
 */
package cn.valtetor.action.ui.circle.more

import android.os.Bundle
import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.circle.search.GroupModel
import cn.valtetor.action.ui.circle.search.ThemeModel
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchMorePresenter : BasePresentImpl<SearchMoreContract.View>(), SearchMoreContract.Presenter {
    //生命周期
    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    //获取用户登录数据sp保存
    private lateinit var sp: SPUtils
    private val apiService = RetrofitClient.apiService
    //数据变量
    private var mUserNo: Int = -1
    private var mGroupList = mutableListOf<GroupModel>()
    private var mThemeList = mutableListOf<ThemeModel>()
    //类型变量
    private var mTag = -1

    override fun init(keyWord: String, tag: Int) {
        // init must run first: sp, mUserNo and lifecycle are assigned only here, and mView is
        // asserted non-null, so a detached view throws.
        sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        lifecycle = mView!!.getProvide()
        mTag = tag
        search(keyWord)
    }

    override fun search(keyWord: String) {
        // Any type other than 0 or 1 makes search do nothing, so no request is sent.
        when (mTag) {
            0 -> { //圈子列表
                searchGroup(keyWord)
            }
            1 -> { //主题列表
                searchTheme(keyWord)
            }
            else -> {

            }
        }
    }

    override fun searchGroup(keyWord: String) {
        // The request runs on the io scheduler and its result is handled on the main thread;
        // binding to DESTROY ends the stream when the activity reaches that event.
        apiService.getMoreGroupList(keyWord, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showGroupList(it.context, keyWord)
                        // The list is replaced, not appended, so indices match the adapter just
                        // shown; both steps run in the same main-thread callback, before any tap
                        // on the new rows can arrive.
                        mGroupList.clear()
                        mGroupList.addAll(it.context)
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    // Network or parsing failures are only logged; the view shows no message for
                    // them.
                    Logger.i("SearchMorePresenter ___ getMoreGroupList \n$it")
                })
    }

    override fun searchTheme(keyWord: String) {
        apiService.getMoreThemeList(keyWord, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        mView?.showThemeList(it.context, keyWord)
                        mThemeList.clear()
                        mThemeList.addAll(it.context)
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    Logger.i("SearchMorePresenter ___ getMoreThemeList \n$it")
                })
    }

    override fun joinGroup(position: Int) {
        val bundle = Bundle()
        bundle.putString(IntentKey.GROUP_ID, mGroupList[position].group_id)
        // An is_join value of 1 opens the home screen of a joined group; any other value opens the
        // join screen.
        if (mGroupList[position].is_join == 1) {
            mView?.enterHasJoin(bundle)
        } else {
            mView?.enterNotJoin(bundle)
        }
    }

    override fun joinTheme(position: Int) {
        val bundle = Bundle()
        // The theme screen receives both the group id and the theme id, and no city.
        bundle.putString(IntentKey.GROUP_ID, mThemeList[position].group_id)
        bundle.putString(IntentKey.THEME_ID, mThemeList[position].theme_id)
        mView?.enterTheme(bundle)
    }
}
