/*
 * Plain JVM checks of static validators, run without Robolectric. They cover phone-number
 * patterns, password and email rules, the day comparison behind a crew's shooting state, and the
 * mapping between preset circle backgrounds and their paths.
 */
package cn.valtetor.action.core

import cn.valtetor.action.constant.C
import cn.valtetor.action.utils.BackgroundHelp
import cn.valtetor.action.utils.RegexUtils
import cn.valtetor.action.utils.TimeCompareUtils
import cn.valtetor.action.utils.Validator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/** The input rules that sign-up, log-in, withdrawal, crew publishing and circle creation rest on. */
class UtilsRulesTest {

    @Test
    fun phoneNumbers() {
        // Every 11-digit number starting 13 through 19 is accepted.
        listOf("13800138000", "14712345678", "15912345678", "16612345678", "17712345678", "18912345678", "19912345678")
            .forEach { assertTrue(it, RegexUtils.isMobileExact(it)) }
        // Rejected: prefixes 12 and 10, ten or twelve digits, a letter, an empty string and a
        // leading space.
        listOf("12345678901", "10012345678", "1380013800", "138001380001", "1380013800a", "", " 13800138000")
            .forEach { assertFalse(it, RegexUtils.isMobileExact(it)) }
        // The simple check is looser, accepting any 11 digits that begin with 1.
        assertTrue(RegexUtils.isMobileSimple("12345678901"))
        assertFalse(RegexUtils.isMobileSimple("23800138000"))
        assertFalse(RegexUtils.isMobileSimple("1380013800"))
    }

    @Test
    fun passwordsAndEmails() {
        assertTrue(Validator.isPassword("abc123"))
        assertTrue(Validator.isPassword("a".repeat(25)))
        assertFalse("no letter", Validator.isPassword("123456"))
        assertFalse("too short", Validator.isPassword("ab12c"))
        // Length runs from 6 to 25: "ab12c" has 5 characters and fails, while 25 letters pass.
        assertFalse("too long", Validator.isPassword("a".repeat(26)))
        assertFalse("space", Validator.isPassword("abc 123"))
        assertTrue(Validator.isEmail("actor.li@mail.example.com"))
        assertFalse(Validator.isEmail("actor@example"))
        assertFalse(Validator.isEmail("13800138000"))
    }

    @Test
    fun startDateDecidesTheShootingState() {
        // One day is 86,400,000 ms.
        val day = 24 * 3600 * 1000L
        val now = System.currentTimeMillis()
        // The sign follows the start date: later gives -1, today gives 0 and earlier gives 1.
        assertEquals("later start: preparing", -1, TimeCompareUtils.compareCurrent(Date(now + day)))
        assertEquals("today: shooting", 0, TimeCompareUtils.compareCurrent(Date(now)))
        assertEquals("earlier start: shooting", 1, TimeCompareUtils.compareCurrent(Date(now - day)))
    }

    @Test
    fun presetCircleBackgroundsMapBackToTheirPictures() {
        C.BASE_URL = "http://127.0.0.1:1/"
        val paths = BackgroundHelp.sPathList()
        assertTrue(BackgroundHelp.sResList.size >= 11)
        assertEquals(BackgroundHelp.sResList.size, paths.size)
        assertEquals(paths.size, paths.toSet().size)
        // Indexes 1 to 10 round-trip from path back to resource; index 0 is not checked.
        for (i in 1..10) assertEquals(BackgroundHelp.sResList[i], BackgroundHelp.replaceRes(paths[i]))
    }
}
