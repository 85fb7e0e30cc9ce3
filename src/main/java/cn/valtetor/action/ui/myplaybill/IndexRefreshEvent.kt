package cn.valtetor.action.ui.myplaybill

/**
 * EventBus 事件：首页重新获取剧目（MainActivity.onReGetBill），isNoEvent 为 true 时刷新
 */
class IndexRefreshEvent(val isNoEvent: Boolean)
