/*
 * Pairs a list of FreeExamine entries with message and status strings.
 */
package cn.valtetor.action.ui.audit

data class FreeExamineModel(val context:ArrayList<FreeExamine>,val message:String,val status:String)
