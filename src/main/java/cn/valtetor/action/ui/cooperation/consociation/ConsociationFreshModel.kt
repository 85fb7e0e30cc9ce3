/*
 * Mutable holder for a single refresh flag on the schedule lists.
 */
package cn.valtetor.action.ui.cooperation.consociation

data class ConsociationFreshModel(
        var isFresh: Boolean
)
