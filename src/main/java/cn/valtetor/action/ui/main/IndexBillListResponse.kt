/*
 * Pairs message and status strings with a list of IndexBill entries.
 */
package cn.valtetor.action.ui.main

data class IndexBillListResponse(val message: String, val status: String, val context: ArrayList<IndexBill>): BaseModel()
