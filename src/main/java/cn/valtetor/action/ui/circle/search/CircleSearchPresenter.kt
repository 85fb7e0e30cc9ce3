/*
 * Runs the global search of circles and themes and keeps the search history. init must run first:
 * it loads the preferences, the user number and the lifecycle provider, and reads the saved
 * history back by splitting it on newlines. getSearch runs the request on the io thread and
 * delivers the reply on the main thread, bound to the activity's DESTROY event. A successful reply
 * updates the history and replaces both result lists before they go to the view. joinGroup and
 * joinTheme index those stored lists, so a tapped position refers to the rows of the last
 * successful search.
 */
package cn.valtetor.action.ui.circle.search

import android.os.Bundle
import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.utils.SPUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Global search of circles and themes. The words searched are kept, newest first, in the user's
 * preferences and shown as the history.
 */
class CircleSearchPresenter : BasePresentImpl<CircleSearchContract.View>(), CircleSearchContract.Presenter {

    private lateinit var lifecycle: LifecycleProvider<ActivityEvent>
    private lateinit var sp: SPUtils
    /**
     * Stays -1 until init reads the saved user number, so a search sent before init would carry
     * -1.
     */
    private var mUserNo = -1
    private val mHistory = mutableListOf<String>()
    private var mGroupList = mutableListOf<GroupModel>()
    private var mThemeList = mutableListOf<ThemeModel>()

    override fun init() {
        sp = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        lifecycle = mView!!.getProvide()
        mHistory.clear()
        // An empty saved string splits to a single empty entry, and the filter drops it, so a new
        // user starts with no history.
        mHistory.addAll(sp.getString(HISTORY_KEY, "").split(SEPARATOR).filter { it.isNotEmpty() })
        mView?.showHistory(mHistory)
    }

    override fun getSearch(keyWord: String) {
        mApiService.getSearch(keyWord, mUserNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // The keyword enters the history only on a successful reply; a failed status
                    // or error leaves the history and the shown lists unchanged.
                    if (it.status == StateValue.RESPONSE_OK) {
                        saveHistory(keyWord)
                        mView?.showHistory(mHistory)
                        // Both lists are replaced rather than merged, so tap positions always
                        // match the lists just passed to the view.
                        mGroupList = it.context.groupList
                        mThemeList = it.context.themeList
                        mView?.showGroupList(mGroupList, keyWord)
                        mView?.showThemeList(mThemeList, keyWord)
                        mView?.searchSucceed(keyWord)
                    } else {
                        mView?.showTip(it.message)
                    }
                }, {
                    Logger.i("CircleSearchPresenter ___ getSearch \n$it")
                    // Some throwables have a null message, so their toString is shown instead.
                    mView?.showTip(it.message ?: it.toString())
                })
    }

    /**
     * Moves the keyword to the front without duplicates and persists the list. For example, [a, b,
     * c] searched for b becomes [a, c] after the remove, then [b, a, c] after the insert.
     */
    private fun saveHistory(keyWord: String) {
        mHistory.remove(keyWord)
        mHistory.add(0, keyWord)
        // The list can grow by at most one per call, so this trims at most one entry, the oldest,
        // keeping 10.
        while (mHistory.size > MAX_HISTORY) mHistory.removeAt(mHistory.size - 1)
        sp.put(HISTORY_KEY, mHistory.joinToString(SEPARATOR))
    }

    override fun joinGroup(position: Int) {
        val bundle = Bundle()
        bundle.putString(IntentKey.GROUP_ID, mGroupList[position].group_id)
        // Members (is_join 1) go to the joined screen; any other value goes to the not-joined
        // screen. Both screens receive the same GROUP_ID bundle.
        if (mGroupList[position].is_join == 1) {
            mView?.enterHasJoin(bundle)
        } else {
            mView?.enterNotJoin(bundle)
        }
    }

    override fun joinTheme(position: Int) {
        val bundle = Bundle()
        bundle.putString(IntentKey.GROUP_ID, mThemeList[position].group_id)
        bundle.putString(IntentKey.THEME_ID, mThemeList[position].theme_id)
        mView?.enterTheme(bundle)
    }

    companion object {
        private const val HISTORY_KEY = "circle_search_history"
        private const val SEPARATOR = "\n"
        private const val MAX_HISTORY = 10
    }
}
