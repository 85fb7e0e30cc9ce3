/*
 * Runs the settings screen. It reads the stored user number, shows the app version and the size of
 * a public storage folder, and links to the security, guide and about screens. Logging out clears
 * the saved password and login flag, removes the user's push alias from both push services, and
 * opens the login screen. Folder sizing and deletion run off the main thread, and only the label
 * updates go back to the UI thread.
 */
package cn.valtetor.action.ui.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Environment
import android.util.Log
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.ALIAS_TYPE
import cn.valtetor.action.constant.C
import cn.valtetor.action.ui.login.LoginActivity
import cn.valtetor.action.ui.setting.account.AccountSecurityActivity
import cn.valtetor.action.utils.FileUtils
import cn.valtetor.action.utils.SPUtils
import com.igexin.sdk.PushManager
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import java.io.File
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

class SettingActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean = false

    override fun needToolbar(): Boolean = true


    override fun getLayoutId(): Int  = R.layout.activity_setting

    var sp: SPUtils? = null
    var userNo:Int = 0
    /**
     * Public folder that is sized for the label and deleted by the cache row. It is lateinit and
     * assigned in initView, so the cache click handler depends on initView having run first.
     */
    private lateinit var mCacheFile:File

    @SuppressLint("SetTextI18n")
    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        backUpView!!.setOnClickListener { finish() }
        // The switch starts checked on every open, and setCheck tints it to match. Its state is
        // neither read from nor written to preferences here.
        sbSwitch.isChecked = true
        setCheck()
        sp = SPUtils.getInstance(this, C.USERINFO_SP)
        // The stored user number becomes the alias string that is unbound on logout.
        userNo = sp!!.getInt(C.SP_USERNO)
        exitLayout.setOnClickListener {
            // The password is blanked and the login flag set to false, so the stored session no
            // longer reads as logged in.
            sp!!.put(C.SP_USER_PSW, "")
            sp!!.put(C.SP_IS_LOGIN, false)
            val mPushAgent = PushAgent.getInstance(this)
            // The callback only logs whether the alias removal succeeded. A failure does not stop
            // the rest of the logout.
            mPushAgent.removeAlias(userNo.toString(),ALIAS_TYPE.USERNO, UTrack.ICallBack { isSuccess, message ->
                Log.e("removeAlias",isSuccess.toString())
            })
            val mPushManager: PushManager = PushManager.getInstance()
            // The same user-number alias is also unbound from the second push service.
            mPushManager.unBindAlias(this,userNo.toString(),false)
            val intent = Intent(applicationContext, LoginActivity::class.java)
            intent.putExtra("str", "set")
            startActivity(intent)
            finish()
        }
        mCacheFile = Environment.getExternalStoragePublicDirectory(C.ROOT_FILE_PATH)
        // Flag 0 requests basic package info, which is enough to read versionName.
        val info = packageManager.getPackageInfo(packageName, 0)
        val versionName = info.versionName
        tvVersion.text = "V $versionName"

        // Measuring the folder walks its files, so it runs in the background. The label shows the
        // number followed by M.
        doAsync {
            // 耗时操作，文件大小
            val dirSize = FileUtils.getDirSize(mCacheFile)
            uiThread {
                // 修改UI
                settingCatchTv.text = "${dirSize.toString()} M"
            }
        }


    }

    override fun bindView() {
        settingUserSecurityLayout.setOnClickListener {
            startActivity(Intent(this, AccountSecurityActivity::class.java))
        }
        // A change only re-tints the switch. Nothing else reacts to it.
        sbSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setCheck()
        }

        llCache.setOnClickListener {
            doAsync {
                // 清除文件
                val isDelete = FileUtils.deleteDir(mCacheFile)
                // 耗时操作，文件大小
                val dirSize = FileUtils.getDirSize(mCacheFile)
                uiThread {
                    if (isDelete) toast("清除成功")
                    // 修改UI
                    settingCatchTv.text = "${dirSize.toString()} M"
                }
            }
        }
        accountGuide.setOnClickListener { startActivity(Intent(this, ActorGuideActivity::class.java)) }
        llOur.setOnClickListener {
            startActivity(Intent(this, AboutOurActivity::class.java))
        }
    }

    /**
     * Checked uses base_color and unchecked uses background_item.
     */
    private fun setCheck() {
        sbSwitch.setBackColorRes(if (sbSwitch.isChecked) R.color.base_color else R.color.background_item)
    }


}
