package cn.valtetor.action.widget

/**
 * The subsidy dialog is LeaderSubsidyDialog; this is its other name.
 */
typealias SubsidyDialog = LeaderSubsidyDialog
