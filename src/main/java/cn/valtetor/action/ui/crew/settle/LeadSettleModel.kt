/*
 * Server response whose context list is what the presenter shows and sums.
 */
package cn.valtetor.action.ui.crew.settle

import cn.valtetor.action.ui.main.BaseModel

import java.util.ArrayList

class LeadSettleModel(val context: ArrayList<LeadSettle>
                      , val message: String,
                      val status: String) : BaseModel()
