/*
 * Runs a camera QR scanner in a capture fragment and turns each decoded text into a sign-in
 * request through the presenter. initView sets the toolbar and puts the fragment into its
 * container, and bindView asks for storage and camera permissions, whose results reach the
 * EasyPermissions callbacks below. A successful sign-in comes back through scanSucceed, which
 * closes the screen.
 */
package cn.valtetor.action.ui.qccode.scan

import android.Manifest
import android.graphics.Bitmap
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.FrameLayout

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.widget.DeleteConfirmDialog

import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

import org.jetbrains.anko.toast

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 二维码扫描
 */
class QcScanActivity: BaseMvpActivity<QcScanContract.View, QcScanPresenter>(), QcScanContract.View,
    EasyPermissions.PermissionCallbacks{

    /**
     * Created in bindFragment, so it must not be read before initView runs.
     */
    private lateinit var mFragment: CaptureFragment
    private var mConfirmDialog: DeleteConfirmDialog? = null
    private val permissions = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)


    override fun getLayoutId(): Int = R.layout.activity_qc_scan

    override fun initView() {
        showToolbarBack(R.drawable.backup_white_bg)
        bindFragment()
        // Zero is a fully transparent colour, so the camera preview shows behind the toolbar.
        findViewById<FrameLayout>(R.id.layout_toolbar).setBackgroundColor(0)
    }

    private fun bindFragment() {
        mFragment = CaptureFragment()
        CodeUtils.setFragmentArgs(mFragment, R.layout.layout_scan_code)
        mFragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
                // Text must end in "-A"; for "12-34-A" this calls scan("34", "12"), with the
                // second part as crew id and the first as direct user number. A null result gives
                // a null list, fails the check and shows the toast.
                val strArr = result?.split("-")
                if (strArr?.last() == "A") {
                    mPresenter?.scan(strArr?.getOrNull(1) ?: "", strArr?.get(0) ?: "")
                }else{
                    toast("扫描的二维码无法识别")
                }
            }

            override fun onAnalyzeFailed() {
                toast("扫描失败")
            }
        })
        //替换
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, mFragment).commit()
    }

    override fun bindView() {
        // A value of -1 means PERMISSION_DENIED. Any missing permission triggers one request for
        // the whole list under code 100.
        if (permissions.any {
            ContextCompat.checkSelfPermission(this, it) == -1
        }) {
            ActivityCompat.requestPermissions(this,permissions.toTypedArray(),100)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsDenied or
        // onPermissionsGranted on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this@QcScanActivity)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // The settings page is offered only when a permission can no longer be requested; other
        // denials leave the screen as it is.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this, "当前App需要申请camera权限,需要打开设置页面么?")
                .setTitle("权限申请")
                .setPositiveButton("确认")
                .setNegativeButton("取消",null)
                .setRequestCode(100).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
    }

    override fun scanSucceed() {
        finish()
    }

}
