package cn.valtetor.action.ui.myplaybill

/**
 * 我的剧目。The screen itself is CurrentBillActivity (opened from the drawer's "我的剧目"); this
 * name carries the event the playbill screens post once a playbill has been saved, which closes the
 * forms (AddPlayBillActivity) and refreshes the home screen (MainActivity).
 */
abstract class MyBillActivity {

    /** boolean: true when a playbill was saved and the lists should be fetched again */
    class MyBillRefreshEvent(val boolean: Boolean)
}
