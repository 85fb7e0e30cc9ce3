/*
 * Shows the phone's contacts with sticky letter headers and a side index bar, filters them as the
 * user types, and opens an SMS invite when a row is tapped. initView wires the list and then asks
 * for contact and SMS permissions; contacts load through the presenter either at once or after the
 * permission result. The full list and search matches both pass through setData, which rebuilds
 * the decoration and index bar for whichever list is shown.
 */
package cn.valtetor.action.ui.contact

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseAdapterWrapper
import cn.valtetor.action.base.mvp.BaseMvpActivity

import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_contact_list.*

class ContactListActivity : BaseMvpActivity<ContactListContract.View, ContactListPresenter>(), ContactListContract.View {
    override fun getLayoutId(): Int =R.layout.activity_contact_list
    val mSend = "您的好友%d,邀请您开通爱开始平台,去下载%d"
    // The full list is copied into this activity's own list, so the presenter clearing its list on
    // a later load cannot empty what is kept here for restoring after a search.
    override fun showContactList(list: ArrayList<ContactModel>) {
        mAllContactList.clear()
        mAllContactList.addAll(list)
        setData(mAllContactList)
    }

    // Matches replace the shown list without touching mAllContactList, which stays the source
    // whenever the search text is empty.
    override fun showSearchList(list: ArrayList<ContactModel>) {
        setData(list)
    }

    override fun setNickname(nickname: String) {
        mNickname = nickname
    }

    private lateinit var mDecoration: SuspensionDecoration
    private var mAdapter: ContactAdapter = ContactAdapter()
    private var mAllContactList: ArrayList<ContactModel> = arrayListOf()
    private var mNickname = ""
    private var mShareUrl = "www.baidu.com"
    override fun initView() {
        showToolbarBack()
        rvContactList.layoutManager = LinearLayoutManager(this)
        rvContactList.adapter = mAdapter
        // The first decoration is built on the still empty full list; setData replaces it once
        // data arrives.
        mDecoration = SuspensionDecoration(this, mAllContactList)
        mDecoration.setmDatas(mAllContactList)
        rvContactList.addItemDecoration(mDecoration)
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(rvContactList.layoutManager as LinearLayoutManager)//设置RecyclerView的LayoutManager

        // 请求权限读取联系人列表
        requestPermission()
    }

    override fun bindView() {
      mAdapter.addItemClickListener(object :BaseAdapterWrapper.OnItemClickListener{
          override fun itemClick(position: Int) {
          // 发短信给联系人
            val item = mAdapter.data[position]
              val smsToUri = Uri.parse("smsto:${item.phone}")
              val intent = Intent("android.intent.action.SENDTO", smsToUri)
              // mNickname stays empty until the presenter calls setNickname.
              intent.putExtra("sms_body", "您的好友${mNickname},邀请您开通爱开始平台,去下载${mShareUrl}")
              startActivity(intent)
          }

      })
        etSearch.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {

                // Enter on key release re-runs the same filter the text watcher applies; returning
                // false leaves the key event unconsumed, so the field still handles it.
                if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ENTER) { //修改回车键功能
                    if (TextUtils.isEmpty(etSearch.text.toString())) {
                        Logger.i("all count size:${mAllContactList.size}")
                        setData(mAllContactList)
                    } else {
                        mPresenter?.goSearch(etSearch.text.toString())
                    }
                }
                return false
            }
        })
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every text change filters again: empty text restores the full list, and anything
            // else asks the presenter for matches among the loaded contacts.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                val searchTxt = etSearch.text.toString()
                if (TextUtils.isEmpty(searchTxt)) {
                    Logger.i("all count size:${mAllContactList.size}")
                    setData(mAllContactList)
                } else {
                    mPresenter?.goSearch(etSearch.text.toString())
                }
            }

        })
    }

    // A new decoration is built for each list because it is constructed on that list. Removing the
    // old one first keeps a single set of sticky headers drawn. The index bar then gets the same
    // list and is redrawn, and finally the adapter shows it.
    private fun setData(list: ArrayList<ContactModel>) {
        rvContactList.removeItemDecoration(mDecoration)
        mDecoration = SuspensionDecoration(this, list)
        mDecoration.setmDatas(list)
        rvContactList.addItemDecoration(mDecoration)
        indexBar.setmSourceDatas(list)
                .invalidate()
        mAdapter.setData(list)
    }

    private fun initHeader() {
        val rootView = LayoutInflater.from(this).inflate(R.layout.layout_search_contact, rvContactList, false)
        mAdapter.setHeader(rootView)
    }

    // Stays empty below Android M, where permissions are granted at install, so requestPermission
    // then loads contacts at once.
    private var mDeniedPermissionList: Array<out String> = emptyArray()
    // The activity itself serves as the lifecycle provider that presenters bind their streams to.
    override fun getProvide(): LifecycleProvider<ActivityEvent> =this
    private fun requestPermission() {
        val permissionList = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.SEND_SMS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mDeniedPermissionList = permissionList.filter {
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            }.toTypedArray()
        }
        if (mDeniedPermissionList.isNotEmpty()) {
            // Request code 1 is the value onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, mDeniedPermissionList, 1)
        } else {
            mPresenter?.getAllContact()
        }
    }

    // 权限申请结果回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            Logger.i("permission size : ${grantResults.size}")
            // Each denied entry shows a toast; the contacts load once, and only when the read
            // permission is held.
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showToast("获取联系人的权限申请失败")
                }
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                mPresenter?.getAllContact()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
