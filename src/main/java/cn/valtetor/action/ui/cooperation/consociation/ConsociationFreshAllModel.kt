/*
 * Carries one flag saying whether every list should be refreshed.
 */
package cn.valtetor.action.ui.cooperation.consociation

data class ConsociationFreshAllModel(val isFresh: Boolean)
