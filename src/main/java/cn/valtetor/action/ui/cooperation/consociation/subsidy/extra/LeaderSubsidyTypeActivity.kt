/*
 * Edits a subsidy entry for a group of actors and hands it back to the launching screen as an
 * activity result. initView fills the header and three input fields from the launching intent's
 * extras. bindView then wires the save button, which checks the amount fields and packs their text
 * into a result bundle before finishing. The view-contract callbacks fill in further labels, such
 * as the leader name.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.extra

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.IntentKey

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 一键补助
 */
class LeaderSubsidyTypeActivity : BaseMvpActivity<LeaderSubsidyExplainContract.View, LeaderSubsidyExplainPresenter>(),
    LeaderSubsidyExplainContract.View {
    /**
     * Holds the TITLE extra: 2 selects the role-actor heading, and any other value selects the
     * temporary-actor one.
     */
    private var mTitle = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_leader_subsidy_type
    }

    override fun initView() {
        showToolbarBack()
        // The !! fails only when the intent has no extras at all; a missing TITLE or MEMBER_NUMBER
        // key still reads as 0 from getInt.
        mTitle = intent.extras?.getInt(IntentKey.TITLE)!!
        val number = intent.extras?.getInt(IntentKey.MEMBER_NUMBER)!!
        val salary = intent.extras?.getString(IntentKey.SALARY)
        val extra = intent.extras?.getString(IntentKey.EXTRA_EXPLAIN)
        val proportional = intent.extras?.getString(IntentKey.SUBSIDY_PROPORTIONAL)
        // An empty string leaves the field as the layout defines it, so a caller can pass "" when
        // nothing has been entered yet.
        if (salary != "") {
            findViewById<EditText>(R.id.etExtraSalarySubsidy).setText(salary)
        }
        if (proportional != "") {
            findViewById<EditText>(R.id.etLeaderSubsidy).setText(proportional)
        }
        if (extra != "") {
            findViewById<EditText>(R.id.etExtraSalarySubsidyExplain).setText(extra)
        }
        if (mTitle == 2) {
            findViewById<TextView>(R.id.tvTitle).text = "一键补助 (角色演员)"
        } else {
            findViewById<TextView>(R.id.tvTitle).text = "一键补助 (临时演员)"
        }
        // The member count is shown with a unit suffix, so 5 becomes "5人".
        findViewById<TextView>(R.id.tvNumber).text = "${number}人"

    }

    override fun bindView() {
        findViewById<EditText>(R.id.etExtraSalarySubsidy)
            .onFocusChangeListener = editFocusListener
        findViewById<EditText>(R.id.etLeaderSubsidy)
            .onFocusChangeListener = editFocusListener
        findViewById<EditText>(R.id.etExtraSalarySubsidyExplain)
            .onFocusChangeListener = editFocusListener
        findViewById<TextView>(R.id.tvExtraSave).setOnClickListener {
            // Saving goes ahead only when the subsidy amount is filled in; otherwise the outer
            // else branch asks for it.
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etExtraSalarySubsidy).text.toString())) {
                // substring(0) yields the whole text, so this branch matches only when the field
                // holds a bare sign, and the length check then rejects it.
                if (findViewById<EditText>(R.id.etExtraSalarySubsidy).text.toString().substring(0) == "-" ||
                    findViewById<EditText>(R.id.etExtraSalarySubsidy).text.toString().substring(0) == "+"
                ) {
                    if (findViewById<EditText>(R.id.etExtraSalarySubsidy).text.toString().length == 1) {
                        showToast("请输入补助金额")
                        return@setOnClickListener
                    }
                }
                // The cut is compared with the subsidy only when the cut field has text; a blank
                // cut skips the comparison.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etLeaderSubsidy).text.toString()) ||
                    findViewById<EditText>(R.id.etLeaderSubsidy).text.toString() != ""
                ) {
                    // Both fields are parsed as whole numbers; for example, a subsidy of 100 with
                    // a cut of 150 is rejected, while a cut of 30 passes.
                    if ((findViewById<EditText>(R.id.etExtraSalarySubsidy).text.toString().toInt() <
                                findViewById<EditText>(R.id.etLeaderSubsidy).text.toString().toInt())
                    ) {
                        showToast("抽成金额不能超过补助金额")
                        return@setOnClickListener
                    }
                }
                // 数据传回
                val intent = Intent()
                val bundle = Bundle()
                // The subsidy is returned as the typed text, not as the parsed number.
                bundle.putString(
                    IntentKey.ACTOR_SUBSIDY,
                    findViewById<EditText>(R.id.etExtraSalarySubsidy).text.toString()
                )
                // A blank cut is returned as "0" and a blank explanation as "", so the result
                // bundle carries all three keys.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etLeaderSubsidy).text.toString())) {
                    bundle.putString(
                        IntentKey.SUBSIDY_PROPORTIONAL,
                        findViewById<EditText>(R.id.etLeaderSubsidy).text.toString()
                    )
                } else {
                    bundle.putString(IntentKey.SUBSIDY_PROPORTIONAL, "0")
                }
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etExtraSalarySubsidyExplain).text.toString())) {
                    bundle.putString(
                        IntentKey.ACTOR_SUBSIDY_EXPLAIN,
                        findViewById<EditText>(R.id.etExtraSalarySubsidyExplain).text.toString()
                    )
                } else {
                    bundle.putString(IntentKey.ACTOR_SUBSIDY_EXPLAIN, "")
                }
                intent.putExtras(bundle)
                // The result is set and the screen closed only after every check above has passed.
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showToast("请输入补助金额")
            }
        }
    }

    /**
     * Satisfies the view contract by exposing this activity itself as the lifecycle provider.
     */
    override val provide: LifecycleProvider<ActivityEvent>
        get() = this

    override fun showLeaderName(nickname: String) {
        // Prefixes the nickname with a label before showing it in the leader-name field.
        findViewById<TextView>(R.id.tvExtraLeaderName).text = "协拍姓名: $nickname"
    }

    override fun showActorInfo(model: ActorSignInfo) {
    }
}
