/*
 * Screen where the user enters a shooting-experience text and submits it through saveLeadInfo.
 * initView reads the user number, identity id and phone from the user-info preferences and shows
 * the phone. bindView installs a filter that strips listed punctuation as the user types, and
 * wires the upload button. A response with status RESPONSE_OK toasts and closes the screen; any
 * other status shows the server message; request errors are only logged.
 */
package cn.valtetor.action.ui.verified.leader

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.prove_leader_layout.*

import org.jetbrains.anko.toast

/**
 * <pre>
 * desc : 领队证明
 * /</pre>
 */
class LeaderProveActivity : BaseToolbarActivity(){
    /**
     * Set in initView; the upload click reads mId and mUserNo, so initView must run first.
     */
    private lateinit var mId: String
    private lateinit var mPhone: String
    private var mUserNo: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.prove_leader_layout
    }

    override fun initView() {
        showToolbarBack()
        // Missing preference strings fall back to empty strings, and mUserNo falls back to
        // whatever getInt returns when the key is absent.
        var sp = SPUtils.getInstance(this, C.USERINFO_SP)!!
        mUserNo = sp.getInt(C.SP_USERNO)
        mId = sp.getString(C.SP_USER_IDENTITY_ID,"")
        mPhone = sp.getString(C.SP_USER_PHONE,"")
        val view:TextView = findViewById(R.id.tvProvePhone)
        view.text = mPhone
    }

    override fun bindView() {
        etProveContent.onFocusChangeListener = editFocusListener
        etProveContent.addTextChangedListener(object : TextWatcher {
            internal var tmp: String = ""
            // Each character of this string is matched on its own through indexOf, so brackets and
            // backslashes count as plain characters, not regex syntax.
            internal var digits: String = "[`~!@#_\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）— +|{}【】‘；：”“’。，、？]"

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Snapshot of the text before the edit, compared in afterTextChanged.
                tmp = s.toString()
            }

            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                // setText below re-enters this watcher, and the nesting ends once the before and
                // after texts match. For example, typing b after a cleans to ab, and the nested
                // pass sees ab equal to ab and stops.
                if (str != tmp) {
                    val sb = StringBuffer()
                    for (i in 0 until str.length) {
                        if (digits.indexOf(str[i]) < 0) {
                            sb.append(str[i])
                        }
                    }
                    tmp = sb.toString()
                    etProveContent.setText(tmp)
                    // The caret always moves to the end after a rewrite, even when the edit was
                    // made mid-text.
                    etProveContent.setSelection(etProveContent.text.length)
                }
            }
        })
        tvProveUpload.setOnClickListener {
            val content = etProveContent.text
            if (content.isEmpty()){
                toast("请填写拍摄经历")
            }else {
                // The request runs on the io scheduler and its result is handled on the main
                // thread; the subscription is kept in mDisposableList.
                mDisposableList.add(RetrofitClient.getApiService()
                        .saveLeadInfo(mId,mUserNo.toString(),etProveContent.text.toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            if (it.status == StateValue.RESPONSE_OK){
                                toast("申请协拍成功")
                                finish()
                            }else{
                                showToast(it.message)
                            }
                        },
                        {
                            Log.e("saveLeadInfo","LeaderProveActivity __ saveLeadInfo: \n" + it)
                        }))
            }
        }
    }
}
