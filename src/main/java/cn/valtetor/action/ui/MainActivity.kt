/*
 * Runs the home screen: a toolbar showing the current city, two stacked fragment containers chosen
 * by the stored userType, a left drawer with profile and menu entries, and a shared empty-state
 * view. initView reads the user's preferences, binds push aliases, builds the fragments and starts
 * location. The location callback settles the title city, loads fragment data, saves the position
 * and fetches announcements. bindView loads the identity info in the background and hands it
 * through mHandler, which fills the drawer and stops the spinner. Swipe refresh, EventBus events
 * and activity results all lead to initData and refreshData, and the fragments report back through
 * the refresh and empty listener callbacks.
 */
package cn.valtetor.action.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.bean.ExitEventBean
import cn.valtetor.action.constant.ALIAS_TYPE
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.ApiService
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.audit.AuditAvoidActivity
import cn.valtetor.action.ui.circle.localcircle.LocalCircleActivity
import cn.valtetor.action.ui.contact.invite.InviteFriendActivity
import cn.valtetor.action.ui.cooperation.MyCooperationActivity
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.main.address.AddressPickActivity
import cn.valtetor.action.ui.main.cooperate.CrewCooperateFragment
import cn.valtetor.action.ui.main.local.CrewLocalFragment
import cn.valtetor.action.ui.main.message.MessageActivity
import cn.valtetor.action.ui.myplaybill.IndexRefreshEvent
import cn.valtetor.action.ui.myplaybill.MyBillActivity
import cn.valtetor.action.ui.myplaybill.current.CurrentBillActivity
import cn.valtetor.action.ui.publish.pub.PublishPlaybillActivity
import cn.valtetor.action.ui.qccode.scan.QcScanActivity
import cn.valtetor.action.ui.setting.SettingActivity
import cn.valtetor.action.ui.tools.ToolsActivity
import cn.valtetor.action.ui.user.InfoModel
import cn.valtetor.action.ui.user.edit.personal.PersonalInfoActivity
import cn.valtetor.action.ui.verified.leader.LeaderProveActivity
import cn.valtetor.action.ui.verified.realname.RealnameProveActivity
import cn.valtetor.action.ui.wallet.bill.WalletActivity
import cn.valtetor.action.ui.wallet.bill.lead.NewWalletActivity
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.LocateUtils
import cn.valtetor.action.utils.SHA1Util
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.widget.NoticeDialog
import cn.valtetor.action.widget.OpenRedDialog
import cn.valtetor.action.widget.RedPacketDialog
import cn.valtetor.action.widget.WelcomeDialog
import com.amap.api.location.AMapLocation
import com.igexin.sdk.PushManager
import com.orhanobut.logger.Logger
import com.umeng.message.PushAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * Implements both fragments' refresh and empty callbacks so that one activity controls the shared
 * refresh spinner and the single llEmpty view.
 */
class MainActivity : BaseActivity(), CrewCooperateFragment.OnRefreshListener, CrewLocalFragment.OnRefreshListener,
        CrewCooperateFragment.OnEmptyListener, CrewLocalFragment.OnEmptyListener {

    /**
     * User number, used as the push alias and sent with the identity and announcement requests.
     */
    var userNo: Int = 0
    /**
     * Role code read in initView. Values 1 to 4 choose the fragment pair, whether the publish
     * button shows, the drawer label and the menu entries. Any other value gets the two-local-list
     * layout.
     */
    var userType: Int = 0
    /**
     * Only the value 1 shows the tools entry in the drawer.
     */
    var isLeader: Int = 0
    /**
     * Assigned only when mHandler receives message 2. Because it is lateinit, reading it before
     * the identity request succeeds throws.
     */
    lateinit var currIdInfo: IdentityInfo
    /**
     * ID card number. When it is null or empty and hasActivity is 1, the drawer overlay tvFuceng
     * can show. It is updated from the identity info and from the real-name result.
     */
    var mIdCard: String? = null
    /**
     * Per-phone flag; the value 2 means the welcome dialog has already been shown.
     */
    var isWelcome: Int = 0
    /**
     * Reward amount returned by the real-name screen and used as the red-packet dialog title.
     */
    var rmb: String? = null
    /**
     * Holds 1 when the server reports the city's activity as open. It gates the red icon, the
     * drawer overlay and the red-packet flow, and it is passed to the real-name and invite
     * screens.
     */
    var hasActivity: Int = 0
    //获取用户信息
    var sp: SPUtils? = null
    override fun needToolbar(): Boolean = true

    override fun needRightImageBtn(): Boolean = true

    /**
     * After initFragment it holds exactly two fragments: index 0 fills flContainerTop and index 1
     * fills flContainerBottom. Index 1 is a CrewLocalFragment in every branch, which the casts in
     * addFragmentData rely on.
     */
    private var mFragmentList: ArrayList<BaseFragment> = ArrayList()

    /**
     * The dialog references are kept so their own listeners can dismiss them. Each build replaces
     * the previous reference.
     */
    private var mNoticeDialog: NoticeDialog? = null
    private var mOpenRedDialog: OpenRedDialog? = null
    private var mRedPacketDialog: RedPacketDialog? = null
    private var mWelcomeDialog: WelcomeDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * The order of steps matters. sp must be set before any preference read, EventBus must be
     * registered before events arrive, and initFragment must run before the publish listener or
     * the location callback index into mFragmentList.
     */
    override fun initView() {
        // Logs the app signature digest as computed by SHA1Util.
        Log.i("---sha1----", SHA1Util.sHA1(this))
        sp = SPUtils.getInstance(this, C.USERINFO_SP)
        userNo = sp!!.getInt(C.SP_USERNO)
        userType = sp!!.getInt(C.SP_USER_TYPE)
        isLeader = sp!!.getInt(C.SP_IS_LEAD)
        mIdCard = sp!!.getString(C.SP_ID_CARD, "")
        //首次进入应用显示欢迎弹窗
        val phone = sp!!.getString(C.SP_USER_PHONE, "")
        // The welcome flag lives in a preferences file named by the user's phone, so it is tracked
        // per account on this device.
        val isWelcomeSp: SPUtils = SPUtils.getInstance(this, phone)!!
        isWelcome = isWelcomeSp.getInt(C.SP_IS_WELCOME)
        // Any value other than 2, including the value from a fresh file, shows the dialog once and
        // then stores 2, so later launches skip it.
        if (isWelcome != 2) {
            showWelcomeDialog()
            isWelcomeSp.put(C.SP_IS_WELCOME, 2)
        }

        /** 绑定推送alias */
        val mPushAgent = PushAgent.getInstance(this)
        // The user number becomes the alias on both push SDKs so pushes can target this user. The
        // callback here only logs whether the binding succeeded.
        mPushAgent.addAlias(userNo.toString(), ALIAS_TYPE.USERNO) { isSuccess, message -> Log.e("addAlias", isSuccess.toString()) }
        PushManager.getInstance().bindAlias(this, userNo.toString())

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        /** 根据不同的身份显示不同的Fragment*/
        initFragment()

        /** 发布优选*/
        findViewById<ImageView>(R.id.publishRecruitLayout).setOnClickListener {
            // Casting index 0 to CrewLocalFragment holds for userType 1 and for the fallback
            // branch; the publish view is hidden below for every other type. The first current
            // crew and the fragment's count go to the publish screen. With no current crew, only a
            // toast appears.
            if (mFragmentList.isNotEmpty()) {
                var b = Bundle()
                var fragment = mFragmentList[0] as CrewLocalFragment
                var list = fragment.getCurrentData()
                if (list.isNotEmpty()) {
                    b.putInt(IntentKey.CREW_COUNT, fragment.getSize())
                    b.putSerializable(IntentKey.CURRENT_CREW, list[0])
                    var intent = Intent(this@MainActivity, PublishPlaybillActivity::class.java)
                    intent.putExtras(b)
                    startActivity(intent)
                } else {
                    showToast("暂无当前剧目")
                }
            }
        }
        /** 地市选择*/
        findViewById<LinearLayout>(R.id.indexToolbarTitleLayout).setOnClickListener {
            // No result is requested here; a newly chosen city is handled by onAddressPick through
            // that screen's AddressPickEvent type.
            var intent = Intent(this@MainActivity, AddressPickActivity::class.java)
            startActivity(intent)
        }
        /** 消息*/
        findViewById<ImageView>(R.id.indexToolBarRightImageMenu).setOnClickListener {
            startIntent(MessageActivity::class.java)
        }

        /** 隐藏发布优选按钮*/
        if (userType != 1) {
            publish.visibility = View.GONE
        }

        initRefreshLayout()

        // Location is stopped after a successful fix has been handled. A failure only shows a
        // toast and leaves the default city in place.
        LocateUtils.locate(this, object : LocateUtils.OnLocationListener {
            override fun onLocateSuccess(location: AMapLocation, city: String) {
                // The located city is snapped to the supported list. For example, a fix in a city
                // missing from CommonList.sCityList shows the default city in the title, while
                // initData later keeps the raw located city in this.city.
                with(if (CommonList.sCityList.contains(city)) city else "杭州市") {
                    Localcity = this
                    indexToolBarTitle.text = this
                }
                // addFragmentData reads the toolbar title, so the title must be set first.
                // initData keeps that supported city in the title, which later refreshes read.
                addFragmentData()
                initData(location)
                // Announcements are fetched only after a successful fix, and for the snapped city.
                initNotice()
                LocateUtils.stopLocate()
            }

            override fun onLocateFailure(msg: String) {
                this@MainActivity.toast("定位失败")
            }
        })

        LocateUtils.startLocate()
        // Runs right after location starts, so it queries with whatever Localcity holds at that
        // moment, which is the default unless the callback has already run. initData queries again
        // after a fix.
        initHasActivity(Localcity)
    }

    /** 是否有活动*/
    val retrofit: ApiService = RetrofitClient.getApiService()
    /**
     * Sets hasActivity from the server and toggles the red icon: isOpen 1 shows it and any other
     * value hides it. The request runs on the io scheduler and results come back on the main
     * thread. A failed call is only logged and leaves the previous hasActivity in place.
     */
    private fun initHasActivity(city: String) {
        Log.e("hasActivity", city)
        retrofit.hasActivity(city)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        hasActivity = it.context.isOpen
                        if (hasActivity != 1) {
                            iv_red_icon.visibility = View.GONE
                        } else {
                            iv_red_icon.visibility = View.VISIBLE
                        }
                    } else {
                        showToast(it.message)
                    }
                }, {
                    Log.e("hasActivity", "${"InfoPresenter ___ getIdentityInfo"} \n$it")
                })

    }

    private fun showWelcomeDialog() {
        mWelcomeDialog = WelcomeDialog.build {
            setContext(this@MainActivity)
        }
        mWelcomeDialog?.show()
    }

    /**
     * 根据不同的userType显示不同的Fragment
     */
    private fun initFragment() {
        // Chooses the top and bottom lists by userType. Types 2 to 4 put a CrewCooperateFragment
        // on top; type 1 and any other value use two CrewLocalFragment instances.
        when (userType) {
            1 -> {
                /** 副导演*/
                var fragment1: CrewLocalFragment = CrewLocalFragment()
                mFragmentList.add(fragment1)
                var fragment2: CrewLocalFragment = CrewLocalFragment()
                mFragmentList.add(fragment2)
            }
            2 -> {
                /**演员协拍*/
                var fragment1: CrewCooperateFragment = CrewCooperateFragment()
                mFragmentList.add(fragment1)
                var fragment2: CrewLocalFragment = CrewLocalFragment()
                mFragmentList.add(fragment2)
            }
            3 -> {
                /**专业演员*/
                var fragment1: CrewCooperateFragment = CrewCooperateFragment()
                mFragmentList.add(fragment1)
                var fragment2: CrewLocalFragment = CrewLocalFragment()
                mFragmentList.add(fragment2)
            }
            4 -> {
                /**临时演员*/
                var fragment1: CrewCooperateFragment = CrewCooperateFragment()
                mFragmentList.add(fragment1)
                var fragment2: CrewLocalFragment = CrewLocalFragment()
                mFragmentList.add(fragment2)
            }
            else -> {
                /** 未登录（不登录浏览）: 同城剧组; the top list has no crews of its own*/
                mFragmentList.add(CrewLocalFragment())
                mFragmentList.add(CrewLocalFragment())
            }
        }
        // Both containers are filled from indices 0 and 1; every branch puts two fragments in the
        // list.
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContainerTop, mFragmentList[0])
                .replace(R.id.flContainerBottom, mFragmentList[1])
                .commit()


    }

    /**
     * Passes the title city and a position, 0 or 1, to the local fragments. Only userType 1 loads
     * index 0 here; for every type, index 1 is loaded.
     */
    private fun addFragmentData() {
        with(indexToolBarTitle.text.toString()) {
            if (userType == 1) {
                (mFragmentList[0] as CrewLocalFragment).showData(this, 0)
            }
            (mFragmentList[1] as CrewLocalFragment).showData(this, 1)
        }

    }

    /**
     * Refreshes every fragment. Local lists receive the current title city, and cooperate lists
     * refresh with no argument. The spinner is switched off later by their refreshSucceed or
     * refreshCooperateSucceed callbacks.
     */
    internal fun refreshData() {
        with(indexToolBarTitle.text.toString()) {
            mFragmentList.forEach {
                if (it is CrewLocalFragment) {
                    it.refresh(this)
                }
                if (it is CrewCooperateFragment) {
                    it.refresh()
                }
            }
        }

    }


    /**
     * city holds the raw located or picked city and is passed to the circle screen. Localcity
     * holds the supported city written to the title after location, and it is used for the
     * activity and announcement queries.
     */
    var city: String = "杭州市"
    var Localcity: String = "杭州市"
    private fun initRefreshLayout() {
        indexRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // A swipe keeps the spinner on and waits 500 ms before reloading. For example, a pull at
        // t=0 runs refreshData and then initData(null) at t=500.
        indexRefreshLayout.setOnRefreshListener {
            indexRefreshLayout.isRefreshing = true
            mHandler.postDelayed({
                refreshData()
                initData(null)
            }, 500)


        }
    }

    /**
     * Bound to the thread that constructs the activity. Message 2 carries the IdentityInfo from
     * bindView: the handler stores it in both fields, rebuilds the drawer and stops the spinner.
     * Other message codes are ignored.
     */
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
                2 -> {
                    currIdInfo = msg.obj as IdentityInfo
                    mIndentityInfo = currIdInfo
                    initLeftSlidingMenu(currIdInfo)
                    indexRefreshLayout.isRefreshing = false
                }
            }

        }
    }

    /**
     * Relies on initView having already set sp and userNo. The identity result arrives on the main
     * thread but is still routed through mHandler as message 2.
     */
    override fun bindView() {
        city = sp!!.getString(C.SP_USER_LOCTION_CITY, "杭州")
        retrofit.getIdentityInfo(userNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        val message = mHandler.obtainMessage()
                        message.what = 2
                        message.obj = it.context
                        mHandler.sendMessage(message)
                    } else {
                        showToast(it.message)
                    }
                }, {
                    Logger.i("${"InfoPresenter ___ getIdentityInfo"} \n$it")
                })
        /** 筛选条件筛选剧目*/
        myCoopProcessingLayout.setOnClickListener { initLabel() }
        /** 我的拍档*/
        myCoopWaitSubmitLayout.setOnClickListener { initMyCoop() }

        // Only the opened event does anything; the other drawer callbacks are empty.
        indexDrawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                Log.d("isWelcome", mIdCard.toString())
                // The overlay appears only for an account without an ID card while the activity is
                // open. It is dismissed by tapping it or by pressing Back.
                if ((mIdCard == "" || TextUtils.isEmpty(mIdCard)) && hasActivity == 1)
                    tvFuceng.visibility = View.VISIBLE
            }

            override fun onDrawerClosed(drawerView: View) {
            }

        })

        findViewById<TextView>(R.id.tvFuceng).setOnClickListener {
            tvFuceng.visibility = View.GONE
        }
    }


    /**
     * Handler for the myCoopWaitSubmitLayout tab: it highlights that tab's text and underline,
     * dims the other tab, and shows only the top container.
     */
    private fun initMyCoop() {

        myCoopWaitSubmitTv.setTextColor(baseGetColor(R.color.base_color)!!)
        myCoopWaitSubmitLine.visibility = View.VISIBLE
        myCoopProcessingTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopProcessingLine.visibility = View.INVISIBLE
        flContainerTop.visibility = View.VISIBLE
        flContainerBottom.visibility = View.GONE

    }


    /**
     * Mirror of initMyCoop for myCoopProcessingLayout: it highlights that tab and shows only the
     * bottom container. The two handlers always set opposite states, so exactly one container is
     * visible after either runs.
     */
    fun initLabel() {
        myCoopWaitSubmitTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopWaitSubmitLine.visibility = View.INVISIBLE
        myCoopProcessingTv.setTextColor(baseGetColor(R.color.base_color)!!)
        myCoopProcessingLine.visibility = View.VISIBLE
        flContainerTop.visibility = View.GONE
        flContainerBottom.visibility = View.VISIBLE

    }

    /**
     * With a location, it writes Localcity into the title, saves the position and keeps the raw
     * city in this.city. Without one, this.city is reloaded from preferences only when it is
     * empty. In both cases it re-queries the activity flag for Localcity, which onAddressPick does
     * not change.
     */
    internal fun initData(location: AMapLocation?) {
        if (location != null) {
            var city = indexToolBarTitle
            city.text = Localcity
            savePositionData(location)
            this.city = location.city
        } else {
            if (city == "")
                city = sp!!.getString(C.SP_USER_LOCTION_CITY, "")
        }
        initHasActivity(Localcity)
    }

    /**
     * Province and city are stored as strings; longitude and latitude are narrowed from Double to
     * Float before saving.
     */
    private fun savePositionData(it: AMapLocation) {
        sp!!.put(C.SP_USER_LOCTION_PROVINCE, it.province)
        sp!!.put(C.SP_USER_LOCTION_CITY, it.city)
        sp!!.put(C.SP_USER_LOCTION_LONGITUDE, it.longitude.toFloat())
        sp!!.put(C.SP_USER_LOCTION_LATITUDE, it.latitude.toFloat())
    }

    /**
     * Reloads only when isNoEvent is true. Like refreshBill and onAddressPick, it calls initData
     * first and refreshData second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReGetBill(event: IndexRefreshEvent) {
        if (event.isNoEvent) {
            initData(null)
            refreshData()
        }
    }

    /** 从我的剧目页面返回*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBill(event: MyBillActivity.MyBillRefreshEvent) {
        if (event.boolean) {
            initData(null)
            refreshData()
        }
    }

    /** 地址更换*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
        // The picked city is written to this.city and to the title, so refreshData sends it to the
        // local lists. The spinner is switched on here and switched off by the fragments'
        // callbacks.
        if (event.isRefresh) {
            city = event.city
            findViewById<TextView>(R.id.indexToolBarTitle).text = city
            indexRefreshLayout.isRefreshing = true
            initData(null)
            refreshData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitLogin(event: ExitEventBean) {
        Log.i("---finish---", "finish mainactivity")
        // Only an event with isExit set to true closes this screen.
        if (event.isExit) {
            finish()
        }
    }


    /**
     * Rebuilds the drawer from the stored identity info; it runs on every message 2, so its click
     * listeners are simply set again. Identity type 4 shows both the scan and leader-proof
     * entries. Any other type hides scan with GONE and leader-proof with INVISIBLE, which keeps
     * its layout space.
     */
    @SuppressLint("SetTextI18n")
    private fun initLeftSlidingMenu(currIdInfo: IdentityInfo) {
        directorScanLayout.visibility = if (mIndentityInfo?.type == 4) View.VISIBLE else View.GONE
        if (mIndentityInfo?.type == 4) {
            leaderProveLayout.visibility = View.VISIBLE
        } else {
            leaderProveLayout.visibility = View.INVISIBLE
        }
        // Refreshes the ID card value that the drawer overlay check reads.
        mIdCard = mIndentityInfo?.idCard

        /** 身份实名认证*/
        IdentityRealProveLayout.setOnClickListener {
            val b = Bundle()
            b.putParcelable(IntentKey.IDENTITY_INFO, mIndentityInfo!!)
            b.putInt(IntentKey.HAS_ACTIVITY, hasActivity)
            var intent = Intent(this@MainActivity, RealnameProveActivity::class.java)
            intent.putExtras(b)
            // Uses request code 5; onActivityResult reads the updated identity info and the reward
            // amount from the result.
            startActivityForResult(intent, 5)
        }
        /** 扫码*/
        directorScanLayout.setOnClickListener {
            // Uses request code type_code, which is 0.
            startActivityForResult(Intent(this@MainActivity, QcScanActivity::class.java), type_code)

            Log.i("---jump---", "QcScanActivity")
        }
        /** 副导演认证*/
        leaderProveLayout.setOnClickListener {
            // isApplyLead equal to 1 means an application is pending, so only a toast is shown.
            if (mIndentityInfo != null && mIndentityInfo!!.isApplyLead == 1) {
                showToast("正在审核中")
            } else {
                startIntent(LeaderProveActivity::class.java)
            }
        }

        /** 打开侧边栏*/
        indexToolBarBackUp.setOnClickListener {
            (indexDrawerLayout as DrawerLayout).openDrawer(Gravity.LEFT)
        }

        /** 初始化 */
        currIdInfo.run {
            /** 用户名字*/
            indexLeftMenuUserName.text = nickname
            /** 设置头像 */
            GlideLoader.loadAvatar(this@MainActivity, indexLeftMenuUserIcon, photoUrl ?: "")
            Log.i("--usericon---", sp!!.getString(C.SP_USER_HEADERIMG, ""))
            /** 信用分*/
            indexLeftMenuIdentityScore.text = "信用分" + creditScore.toString()
        }
        // Any other userType leaves the identity label untouched.
        when (userType) {
            1 -> indexLeftMenuIdentityTv.text = "副导演"
            2 -> indexLeftMenuIdentityTv.text = "演员协拍"
            3 -> indexLeftMenuIdentityTv.text = "专业演员"
            4 -> indexLeftMenuIdentityTv.text = "临时演员"
            else -> {
            }
        }
        // Menu entries depend on the role. For example, userType 1 hides myCooperation and shows
        // myBill and freenAdultPerson. userType 3 shows myCooperation and hides both myBill and
        // freenAdultPerson.
        myCooperation.visibility = if (userType == 1) View.GONE else View.VISIBLE
        tools.visibility = if (isLeader == 1) View.VISIBLE else View.GONE
        myBill.visibility = if (userType == 1) View.VISIBLE else View.GONE
        freenAdultPerson.visibility = if (userType == 3 || userType == 4) View.GONE else View.VISIBLE

        circle.setOnClickListener {
            var intent = Intent(this@MainActivity, LocalCircleActivity::class.java)
            intent.putExtra("city", city)
            startActivity(intent)
        }

        tools.setOnClickListener {
            var intent = Intent(this@MainActivity, ToolsActivity::class.java)
            startActivity(intent)
        }
        myCooperation.setOnClickListener {
            startActivity(Intent(this@MainActivity, MyCooperationActivity::class.java))
        }
        // userType 2 opens NewWalletActivity and every other type opens WalletActivity;
        // initRedPacket applies the same rule.
        wallet.setOnClickListener {
            if (userType == 2) {
                startActivity(Intent(this@MainActivity, NewWalletActivity::class.java))
            } else {
                startActivity(Intent(this@MainActivity, WalletActivity::class.java))
            }
        }
        freenAdultPerson.setOnClickListener {
            startActivity(Intent(this@MainActivity, AuditAvoidActivity::class.java))
        }
        information.setOnClickListener {
            toast("暂未开放")
        }
        invitefriend.setOnClickListener {
            var intent = Intent(this@MainActivity, InviteFriendActivity::class.java)
            val b = Bundle()
            b.putInt(IntentKey.HAS_ACTIVITY, hasActivity)
            intent.putExtras(b)
            startActivity(intent)
        }
        setting.setOnClickListener {
            startActivity(Intent(this@MainActivity, SettingActivity::class.java))
        }
        /** 我的剧目*/
        myBill.setOnClickListener {
            // Uses request code 9; the result's IS_CURRENT flag decides whether the lists refresh.
            startActivityForResult(Intent(this@MainActivity, CurrentBillActivity::class.java), 9)
        }

        llHeader.setOnClickListener { goPersonalInfo() }
    }

    private fun goPersonalInfo() {
        val intent = Intent()
        val b = Bundle()
        b.putInt(IntentKey.INFO_TYPE, 0)
        intent.putExtras(b)
        intent.setClass(this, PersonalInfoActivity::class.java)
        startActivity(intent)
    }

    /** 判断是否退出应用*/
    private var mLastPress: Long = 0
    /**
     * Back first hides the overlay, then closes the drawer, and only then counts toward exit,
     * where a second press within 2000 ms finishes the screen. For example, a press at 10000 ms
     * shows the toast and is stored. A press at 11500 ms is 1500 ms later and finishes; a press at
     * 12500 ms would only show the toast again.
     */
    override fun onBackPressed() {
        if (tvFuceng.visibility == View.VISIBLE) {
            tvFuceng.visibility = View.GONE
        } else if (indexDrawerLayout.isDrawerOpen(indexNavigationLayout)) {
            indexDrawerLayout.closeDrawer(indexNavigationLayout)
        } else {
            val currentPress = System.currentTimeMillis()
            if (currentPress - mLastPress > 2000) {
                showToast("再按一次退出")
                mLastPress = currentPress
            } else {
                finish()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Closes the drawer when the screen stops, so it is shut when the user returns.
        if (indexDrawerLayout.isDrawerOpen(indexNavigationLayout)) {
            indexDrawerLayout.closeDrawer(indexNavigationLayout)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases location and unregisters from EventBus, matching the setup done in initView.
        LocateUtils.destoryLocate()
        EventBus.getDefault().unregister(this)
    }

    private var mIndentityInfo: IdentityInfo? = null

    companion object {
        /**
         * Request code for the scan screen.
         */
        val type_code = 0
    }

    /**
     * Cases 5 and 9 run only on RESULT_OK. For 5, a non-empty ID card in the returned info updates
     * mIdCard and, when hasActivity is 1, opens the open-red dialog and then the red-packet
     * dialog. For 9, an IS_CURRENT value of true refreshes all lists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                5 -> {
                    mIndentityInfo = data?.extras?.getParcelable(IntentKey.IDENTITY_INFO)
                    rmb = data?.extras?.getString(IntentKey.RMB)
                    if (!TextUtils.isEmpty(mIndentityInfo?.idCard)) {
                        mIdCard = if (mIndentityInfo?.idCard != null){
                            mIndentityInfo?.idCard
                        }else{
                            null
                        }
                        if (hasActivity == 1){
                            initOpenRed()
                        }
                    }
                }
                9 -> {
                    val b = data?.extras?.getBoolean(IntentKey.IS_CURRENT, false)!!
                    if (b)
                        refreshData()
                }
            }
        }
        if (requestCode == type_code && resultCode == 1 && data != null) {
            val orderId = data.extras?.getString(IntentKey.ORDER_ID)
        }
    }

    /**
     * Confirming this dialog opens the reward dialog and then dismisses this one.
     */
    private fun initOpenRed() {
        mOpenRedDialog = OpenRedDialog.build {
            setContext(this@MainActivity)
            setPositiveListener {
                initRedPacket()
                mOpenRedDialog?.dismiss()
            }
        }
        mOpenRedDialog?.show()

    }

    /**
     * Shows rmb as the title. Confirming opens the wallet screen chosen by userType and then
     * dismisses the dialog.
     */
    internal fun initRedPacket() {

        mRedPacketDialog = RedPacketDialog.build {
            setContext(this@MainActivity)
            setTitle(rmb)
            setTvType("注册奖励")
            setPositiveListener {
                if (userType == 2) {
                    startActivity(Intent(this@MainActivity, NewWalletActivity::class.java))
                } else {
                    startActivity(Intent(this@MainActivity, WalletActivity::class.java))
                }
                mRedPacketDialog?.dismiss()
            }
        }
        mRedPacketDialog?.show()
    }

    /**
     * Builds and shows one dialog per announcement, in list order, each one not closable by an
     * outside touch. An empty list shows nothing, and afterwards mNoticeDialog refers only to the
     * last dialog built. Errors and non-OK statuses are only logged.
     */
    private fun initNotice() {
        retrofit.getAnnouncementList(userNo, Localcity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.status == StateValue.RESPONSE_OK) {
                        var model = it.context.size
                        for (i in 0 until model) {
                            mNoticeDialog = NoticeDialog.build {
                                setContext(this@MainActivity)
                                setTitle(it.context[i].announcementTitle)
                                setTvContext(it.context[i].announcementDetail)
                                setImgUrl(it.context[i].announcementImage)
                            }
                            mNoticeDialog?.setCanceledOnTouchOutside(false)
                            mNoticeDialog?.show()
                        }


                    } else {
                        Log.e("getAnnouncementList", it.message)
                    }
                }, {
                    Log.e("getAnnouncementList", "$it")
                })


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadAvart(model: InfoModel) {
        if (!TextUtils.isEmpty(model.url)) {
            GlideLoader.loadRoundCompress(this, indexLeftMenuUserIcon, model.url, 60)
        }
        if (!TextUtils.isEmpty(model.name)) {
            indexLeftMenuUserName.text = model.name
        }

    }

    /** 协拍剧目刷新完毕*/
    override fun refreshCooperateSucceed() {
        // Both fragment kinds stop the same spinner, so whichever finishes first turns it off.
        indexRefreshLayout.isRefreshing = false
    }

    override fun refreshSucceed() {
        indexRefreshLayout.isRefreshing = false
    }

    /**
     * Holds the last emptiness reported by each list. All start as false, so the empty view stays
     * hidden until the lists report.
     */
    private var mIsLocalEmpty = false
    private var mIsCooperateEmpty = false
    private var mIsPublishEmpty = false
    private var mIsAboutMeEmpty = false
    /** 协拍剧目为空*/
    override fun isEmpty(isEmpty: Boolean) {
        // Each callback recomputes with its own pair, so the most recent callback decides
        // visibility. For example, local true followed by cooperate false hides the view; a later
        // cooperate true shows it.
        mIsCooperateEmpty = isEmpty
        showEmpty(mIsLocalEmpty && mIsCooperateEmpty)
    }

    /**
     * Pairs publish with local, the same pair that isLocalEmpty uses for userType 1.
     */
    override fun isPublishEmpty(isEmpty: Boolean) {
        mIsPublishEmpty = isEmpty
        showEmpty(mIsLocalEmpty && mIsPublishEmpty)
    }

    override fun isLocalEmpty(isEmpty: Boolean) {
        mIsLocalEmpty = isEmpty
        when (userType) {
            // Pairs by userType: 1 uses local and publish, 2, 3 and 4 use local and cooperate (their
            // top list is the CrewCooperateFragment). Any other type never shows the empty view.
            1 -> showEmpty(mIsLocalEmpty && mIsPublishEmpty)
            2 -> showEmpty(mIsLocalEmpty && mIsCooperateEmpty)
            3 -> showEmpty(mIsLocalEmpty && mIsCooperateEmpty)
            4 -> showEmpty(mIsLocalEmpty && mIsCooperateEmpty)
            else -> showEmpty(false)
        }
    }

    /**
     * Pairs about-me with local, regardless of userType.
     */
    override fun isAboutMeEmpty(isEmpty: Boolean) {
        mIsAboutMeEmpty = isEmpty
        showEmpty(mIsAboutMeEmpty && mIsLocalEmpty)
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the view keeps its layout space.
     */
    private fun showEmpty(isShow: Boolean) {
        llEmpty.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

}
