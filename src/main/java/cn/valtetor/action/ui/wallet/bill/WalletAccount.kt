/*
 * Holds the record detail that the detail screen fetches; its Long times are read as epoch
 * milliseconds when formatted.
 */
package cn.valtetor.action.ui.wallet.bill

data class WalletAccount(val create_time: Long,
                         val set_time: Long,
                         val off_time: Long,
                         val sign_time: Long,
                         val subsidy_salary_explain: String?,
                         val subsidy_salary: Int,
                         val lead_real_name: String,
                         val collective_address: String
)
