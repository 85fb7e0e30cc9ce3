/*
 * Immutable record with actor, crew, salary and note fields plus a nested list of WalletRecord
 * entries; only actorRequireId may be null.
 */
package cn.valtetor.action.ui.wallet.bill

data class NewRecord(
    val actorType: Int,
    val actorRequireId: String?,
    val createTime: Long,
    val sex: String,
    val actorname: String,
    val num: Int,
    val totleSalary: String,
    val userRecordIds: String,
    val age: String,
    val crewname: String,
    val notes: String,
    val record_type: String,
    val inRecordList:ArrayList<WalletRecord>
)
