// Stand-in for the app's backend, which cannot be had here: the wallet's endpoints (balance, records of
// a day, a leader's grouped records, withdrawals, Alipay/WeChat payout accounts and their SMS-confirmed
// unbinding). A payout is not a purchase: the server keeps balances and records and reaches no money
// service. Paths and parameter names follow http/retrofit/ApiService.kt; the field names are those of
// ui/wallet/** (Wallet, WalletRecord, NewRecord, BankCardInfo, WalletAccount).
// Other areas credit a wallet (settlements, red packets) with WalletApi.credit.
package stubserver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

object WalletApi {
    /** WalletAdapter's record types (1-based): 1 充值 2 返利 3 收入 4 红包 5 购买 6 提问 7 退回 8 商城 9 提现. */
    const val RECORD_INCOME = 3
    const val RECORD_RED_PACKET = 4
    const val RECORD_WITHDRAW = 9

    /** Fund record type of money (the app always asks for 1). */
    const val FUND_RMB = 1

    const val ALIPAY = "支付宝"
    const val WECHAT = "微信"

    /** One movement of a user's money. Amounts in cents. */
    class Record(
        val recordId: String,
        val userNo: Int,
        val createTime: Long,
        val cents: Long,
        val type: Int,                 // 1 入账, 0 出账
        val recordType: Int,
        val explain: String,
        val notes: String,
        val crewName: String,
        val relationId: String?,       // order ids of a settlement (getCrewRecordInfo)
        val settlementModes: Int,      // 1 线上结算, 2 线下结算
        val payWay: Int,               // 1 支付宝, 2 微信 (withdrawals), 0 otherwise
        val head: String?,
        val name: String?,
        // A leader's settlement of one role (NewRecord groups by it).
        val requireId: String? = null,
        val actorType: Int = 1,        // 1 临时演员, 2 角色演员
        val actorName: String = "",
        val sex: String = "",
        val age: String = ""
    )

    class Card(val bankCardId: String, val userNo: Int, val bankCardNum: String, val bankName: String,
               val realName: String, val createTime: Long)

    class WalletData {
        val balance = HashMap<Int, Long>()       // cents
        val earned = HashMap<Int, Long>()        // cents, everything ever credited
        val records = ArrayList<Record>()
        val cards = ArrayList<Card>()
        /** getCrewRecordInfo: the WalletAccount fields of a settlement, by relation id. */
        val details = HashMap<String, Map<String, Any?>>()
    }

    fun data(store: Store): WalletData = store.part("wallet") { WalletData() }

    /**
     * Credits [userNo]'s wallet (a settlement, a red packet, ...) and writes its record. [detail] holds the
     * WalletAccount fields (create_time, set_time, off_time, sign_time, subsidy_salary_explain,
     * subsidy_salary, lead_real_name, collective_address) that getCrewRecordInfo answers for [relationId].
     */
    fun credit(
        store: Store, userNo: Int, amount: Double, recordType: Int = RECORD_INCOME,
        explain: String = "收入", notes: String = "", crewName: String = "", relationId: String? = null,
        settlementModes: Int = 1, head: String? = null, name: String? = null, requireId: String? = null,
        actorType: Int = 1, actorName: String = "", sex: String = "", age: String = "",
        detail: Map<String, Any?>? = null, time: Long = System.currentTimeMillis()
    ): Record {
        val d = data(store)
        val cents = Math.round(amount * 100)
        val r = Record(newId(), userNo, time, cents, 1, recordType, explain, notes, crewName, relationId,
            settlementModes, 0, head, name, requireId, actorType, actorName, sex, age)
        d.records.add(r)
        // Offline settlements are paid on set: recorded, not added to the balance.
        if (settlementModes != 2) d.balance[userNo] = (d.balance[userNo] ?: 0L) + cents
        d.earned[userNo] = (d.earned[userNo] ?: 0L) + cents
        if (relationId != null && detail != null) d.details[relationId] = detail
        return r
    }

    /** The user's balance in yuan. */
    fun balance(store: Store, userNo: Int): Double = (data(store).balance[userNo] ?: 0L) / 100.0

    fun register(routes: Routes, store: Store) {
        // WalletPresenter.init: Wallet {profit_rmb, rmb, virtual_coin}.
        routes.get("api/user/{user_no}/wallet") { r ->
            val u = user(store, r)
            val d = data(store)
            ok(linkedMapOf(
                "profit_rmb" to yuan(d.earned[u.userNo] ?: 0L),
                "rmb" to yuan(d.balance[u.userNo] ?: 0L),
                "virtual_coin" to 0
            ))
        }

        // WalletPresenter.filtrate: the WalletRecords of one day (time = yyyy-MM-dd), newest first.
        routes.get("api/user/{user_no}/record") { r ->
            val u = user(store, r)
            ok(ofDay(store, u.userNo, r).map { walletRecord(it) })
        }

        // WalletPresenter.filtrate2 (leaders): the day's records as NewRecords; a role's settled actors
        // are grouped into one row holding them in inRecordList.
        routes.get("api/user/{user_no}/newRecord") { r ->
            val u = user(store, r)
            val rows = ArrayList<Map<String, Any?>>()
            val groups = LinkedHashMap<String, ArrayList<Record>>()
            for (rec in ofDay(store, u.userNo, r)) {
                if (rec.requireId != null) groups.getOrPut(rec.requireId) { ArrayList() }.add(rec)
                else rows.add(newRecord(listOf(rec), null))
            }
            groups.forEach { (id, list) -> rows.add(newRecord(list, id)) }
            rows.sortByDescending { it["createTime"] as Long }
            ok(rows)
        }

        // MoneyRepository.getMoneyFromMe: withdraws rebate_price to the user's bound account bank_card_num.
        routes.post("api/user/{user_no}/rebate") { r ->
            val u = user(store, r)
            val d = data(store)
            val account = r.str("bank_card_num") ?: refuse("请选择提现方式")
            val card = d.cards.firstOrNull { it.userNo == u.userNo && it.bankCardNum == account }
                ?: refuse("请先绑定提现账号")
            val price = r.double("rebate_price") ?: refuse("请输入提现金额")
            val cents = Math.round(price * 100)
            if (u.idCard.isEmpty()) refuse("请先实名认证")
            if (cents < 100) refuse("提现金额不能少于1元")
            val balance = d.balance[u.userNo] ?: 0L
            if (cents > balance) refuse("超出可提现金额")
            d.balance[u.userNo] = balance - cents
            val rec = Record(newId(), u.userNo, System.currentTimeMillis(), cents, 0, RECORD_WITHDRAW,
                "提现到" + card.bankName, "提现到" + card.bankName + " " + card.realName, "", null, 1,
                if (card.bankName == WECHAT) 2 else 1, "提现", card.realName)
            d.records.add(rec)
            ok(linkedMapOf("record_id" to rec.recordId, "rmb" to yuan(balance - cents)), "申请成功")
        }

        // WalletAccountActivity (record_type 3): the settlement behind a record.
        routes.get("api/crew/getCrewRecordInfo") { r ->
            val u = user(store, r)
            val ids = r.need("order_ids")
            val d = data(store)
            if (d.records.none { it.userNo == u.userNo && it.relationId == ids }) refuse("没有该记录")
            ok(d.details[ids] ?: refuse("没有该记录"))
        }

        // WithdrawPresenter / BankCardPresenter: the payout accounts (BankCardInfo).
        routes.get("api/usridentity/getBankCardInfo") { r ->
            val u = user(store, r)
            ok(data(store).cards.filter { it.userNo == u.userNo }.map { cardInfo(it) })
        }

        // BankCardBindActivity (Alipay) and WithdrawActivity (WeChat open id): one account of each kind.
        routes.post("api/usridentity/bindBankCard") { r ->
            val u = user(store, r)
            val d = data(store)
            val bank = r.need("bank_name")
            if (bank != ALIPAY && bank != WECHAT) refuse("不支持的提现方式")
            val num = r.str("bank_card_num") ?: refuse(if (bank == ALIPAY) "支付宝帐号不能为空" else "微信授权信息有误")
            val name = r.str("real_name") ?: refuse("真实姓名不能为空")
            if (d.cards.any { it.userNo == u.userNo && it.bankName == bank }) refuse("已绑定" + bank + "账号，请先解绑")
            d.cards.add(Card(newId(), u.userNo, num, bank, name, System.currentTimeMillis()))
            ok("", "绑定成功")
        }

        // BankCardBindActivity (unbind): confirmed by the SMS code sent to the user's phone (findPswSms).
        routes.post("api/usridentity/deleteBankCard") { r ->
            val u = user(store, r)
            val d = data(store)
            val phone = r.need("phone")
            val num = r.need("bank_card_num")
            val code = r.str("code") ?: refuse("验证码不能为空")
            if (phone != u.phone) refuse("手机号与账号不符")
            val card = d.cards.firstOrNull { it.userNo == u.userNo && it.bankCardNum == num } ?: refuse("未绑定该账号")
            if (!store.useSms(phone, code)) refuse("验证码错误")
            d.cards.remove(card)
            ok("", "解绑成功")
        }
    }

    private fun user(store: Store, r: Request): User {
        val no = r.int("user_no") ?: refuse("缺少参数 user_no")
        return store.userByNo(no) ?: refuse("用户不存在")
    }

    /** The user's money records of the day in "time" (yyyy-MM-dd; all days when absent), newest first. */
    private fun ofDay(store: Store, userNo: Int, r: Request): List<Record> {
        val fund = r.int("fund_record_type") ?: FUND_RMB
        if (fund != FUND_RMB) return emptyList()
        val day = r.str("time")?.trim()
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        return data(store).records
            .filter { it.userNo == userNo && (day == null || fmt.format(Date(it.createTime)) == day) }
            .sortedByDescending { it.createTime }
    }

    private fun yuan(cents: Long): Double = cents / 100.0

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    /** WalletRecord's fields. */
    fun walletRecord(rec: Record): Map<String, Any?> = linkedMapOf(
        "create_time" to rec.createTime,
        "notes" to rec.notes,
        "price" to yuan(rec.cents),
        "record_id" to rec.recordId,
        "relation_id" to rec.relationId,
        "crew_name" to rec.crewName,
        "settlement_Modes" to rec.settlementModes,
        "name" to rec.name,
        "head" to rec.head,
        "explain" to rec.explain,
        "record_type" to rec.recordType,
        "pay_way" to rec.payWay,
        "type" to rec.type
    )

    /** NewRecord's fields: one role's settled actors ([requireId]) or a single record. */
    private fun newRecord(list: List<Record>, requireId: String?): Map<String, Any?> {
        val first = list.first()
        val sum = list.sumOf { if (it.type == 1) it.cents else -it.cents }
        val actorType = when {
            requireId != null -> first.actorType
            first.recordType == RECORD_WITHDRAW -> 3
            first.recordType == RECORD_RED_PACKET -> 4
            else -> first.actorType
        }
        return linkedMapOf(
            "actorType" to actorType,
            "actorRequireId" to requireId,
            "createTime" to list.maxOf { it.createTime },
            "sex" to first.sex,
            "actorname" to first.actorName,
            "num" to list.size,
            "totleSalary" to String.format("%.2f", sum / 100.0),
            "userRecordIds" to list.joinToString(",") { it.recordId },
            "age" to first.age,
            "crewname" to first.crewName,
            "notes" to first.notes,
            "record_type" to first.recordType.toString(),
            "inRecordList" to list.map { walletRecord(it) }
        )
    }

    private fun cardInfo(c: Card): Map<String, Any?> = linkedMapOf(
        "bankCardId" to c.bankCardId,
        "bankCardNum" to c.bankCardNum,
        "bankName" to c.bankName,
        "realName" to c.realName,
        "userNo" to c.userNo,
        "createTime" to c.createTime
    )
}
