package cn.valtetor.action.ui.circle.search

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

/**
 * [text] with every occurrence of [keyWord] in the highlight colour of the search lists.
 */
internal fun highlight(text: String, keyWord: String): CharSequence {
    val s = SpannableString(text)
    if (keyWord.isEmpty()) return s
    var i = text.indexOf(keyWord)
    while (i >= 0) {
        s.setSpan(ForegroundColorSpan(Color.parseColor("#2CCCDA")), i, i + keyWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        i = text.indexOf(keyWord, i + keyWord.length)
    }
    return s
}
