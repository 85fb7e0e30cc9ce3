/*
 * Holds a single integer crew identifier for a bill.
 */
package cn.valtetor.action.ui.login

data class BillBean (
    val crew_id: Int
)
