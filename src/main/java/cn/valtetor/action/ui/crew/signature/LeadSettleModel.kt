/*
 * Wraps a status string, a message and a list of LeadSettle entries.
 */
package cn.valtetor.action.ui.crew.signature

import java.util.ArrayList

class LeadSettleModel(val context: ArrayList<LeadSettle>, val message: String, val status: String)
