/*
 * Two mutable flags, canNext and selectAll, held together as one state.
 */
package cn.valtetor.action.ui.crew

data class NextStepModel(
    var canNext:Boolean,
    var selectAll:Boolean
)
