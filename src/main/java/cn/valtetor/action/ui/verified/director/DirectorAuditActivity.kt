/*
 * Collects a director's common name, contact fields and a list of works, validates them, and hands
 * them to the presenter for submission. initView reads the identity id, sets up the RecyclerView
 * with one blank work, and adds a footer whose add views append more blank works. bindView uses
 * mAdapter, so initView must run first. Tapping a row's type opens BillTypeActivity with the row
 * position as the request code, and onActivityResult writes the chosen type back into that row.
 * After a successful save the presenter calls goNext, which opens MainActivity and closes this
 * screen.
 */
package cn.valtetor.action.ui.verified.director

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.MainActivity
import cn.valtetor.action.ui.playbill.type.BillTypeActivity

import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_director_check.*

/**
 * 导演认证
 */
class DirectorAuditActivity : BaseMvpActivity<DirectorAuditContract.View, DirectorAuditPresenter>(), DirectorAuditContract.View, View.OnClickListener {
    private lateinit var mAdapter: WorksAdapter
    private lateinit var mId: String
    override fun getLayoutId(): Int = R.layout.activity_director_check

    override fun initView() {
        // Falls back to an empty string when the extra is missing; this id is passed unchanged to
        // commit.
        mId = intent.extras.getString(IntentKey.IDENTITY_ID, "")
        Logger.i("identityIdMM:$mId")
        director_recycler_rv.layoutManager = LinearLayoutManager(this)
        //如果确定每个改变不会使RecyclerView的布局大小改变（该选项的设置优先于layout.width和height），设置该选项可以在adapter内容改变时提高性能。
        director_recycler_rv.setHasFixedSize(true)
        director_recycler_rv.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mAdapter = WorksAdapter(this)
        director_recycler_rv.adapter = mAdapter
        // Starts the list with one blank work, so the upload check fails until its fields and type
        // are filled in.
        mAdapter.addData(Works("", 0, "", ""))
        director_common_name_et.setText("")
        addFoot()
    }


    override fun bindView() {
        director_email_et.onFocusChangeListener = editFocusListener
        director_common_name_et.onFocusChangeListener = editFocusListener
        director_phone_number_et.onFocusChangeListener = editFocusListener
        director_wechat_et.onFocusChangeListener = editFocusListener

        director_upload_tv.setOnClickListener {
            var isComplete = true
            var isEmpty = false// 是否为空
            //校验输入内容
            val nameTxt = director_common_name_et.text.toString()
            // inputData shows the hint as a toast and returns true when the name is empty, so
            // nothing else is checked or sent.
            isEmpty = inputData(nameTxt, "请${this.getString(R.string.common_name_hint)}")
            if (!isEmpty) {//通过校验
                val wechatNumber = director_wechat_et.text.toString()
                val emailNumber = director_email_et.text.toString()
                // This copied list is used only for the completeness check; commit receives
                // mAdapter.data directly.
                val siz = mAdapter.size
                val works = mutableListOf<Works>()
                //添加元素
                for (i in 0 until siz) {
                    works.add(mAdapter.getDataInPosition(i) as Works)
                }
                // A work passes only if actor, title and director are non-empty and its type is
                // not 0. For example, Works("", 0, "", "") fails. An empty list would pass, since
                // all returns true with no elements.
                isComplete = works.all {
                    return@all !TextUtils.isEmpty(it.actor) && !TextUtils.isEmpty(it.title) && !TextUtils.isEmpty(it.director) && it.type != 0
                }
                if (!isComplete) {
                    showToast("请完成作品")
                } else {
                    // Email and WeChat are not validated and may be sent as empty strings.
                    mPresenter?.commit(emailNumber, mId, nameTxt, wechatNumber, mAdapter.data)
                }
            }

        }
        mAdapter.setOnWorksListener(object : WorksAdapter.OnWorksListener {
            override fun typeSelect(position: Int, type: Int) {
                currentFocus?.clearFocus()
                val intent = Intent(this@DirectorAuditActivity, BillTypeActivity::class.java)
                // Passes the row's current type, so the picker knows the existing choice.
                intent.putExtra(IntentKey.BILL_TYPE_POSITION, type)
                // The row position is used as the request code, and onActivityResult uses it to
                // find the row to update.
                startActivityForResult(intent, position)
            }
        })

    }

    override fun showPhoneNumber(number: String) {
        director_phone_number_et.setText(number)
    }

    /**
     * recycler_view加载尾布局
     */
    private fun addFoot() {
        // Inflated against the RecyclerView for layout params but not attached, because the
        // adapter adds it as a footer.
        val footView: View = LayoutInflater.from(this).inflate(R.layout.item_works_foot, director_recycler_rv, false)
        val tvAdd = footView.findViewById<TextView>(R.id.director_add_tv)
        val ivAdd = footView.findViewById<ImageView>(R.id.director_add_iv)
        tvAdd.setOnClickListener(this)
        ivAdd.setOnClickListener(this)
        mAdapter.addFoot(footView)
    }

    /**
     * @return 输入框不为空返回false
     */
    private fun inputData(input: String, hint: String): Boolean {
        var isEmpty = false
        if (TextUtils.isEmpty(input)) {
            showToast(hint)
            isEmpty = true
        }
        return isEmpty
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Each tap appends one blank work that must be completed before upload succeeds.
            R.id.director_add_tv, R.id.director_add_iv -> mAdapter.addData(listOf(Works("", 0, "", "")))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks leave the row's type unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val size = mAdapter.size
            //找到position
            for (i in 0 until size) {
                if (i == requestCode) {
                    //获取前一个页面返回的数据
                    val type = data!!.extras.get(IntentKey.BILL_TYPE)
                    val billType = type as Int
                    //找到对应的item
                    val typeTv = director_recycler_rv.layoutManager!!.findViewByPosition(requestCode)!!.findViewById<TextView>(R.id.director_type_tv)
                    // Type 0 clears the label. Any other type is 1-based into sBillTypeList, so
                    // type 3 shows sBillTypeList[2].
                    typeTv.text = if (billType == 0) "" else CommonList.sBillTypeList[billType - 1]
                    mAdapter.setType(requestCode, billType)
                }
            }
        }
    }

    // Supplies this activity as the RxLifecycle provider that the contract requires.
    override fun getProvide(): LifecycleProvider<ActivityEvent> = this
    override fun goNext() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
