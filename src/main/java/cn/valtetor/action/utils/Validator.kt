/*
 * Checks password and email formats with whole-string regex matches.
 */
package cn.valtetor.action.utils

import java.util.regex.Pattern

/**
 * 密码、邮箱格式校验
 */
object Validator {

    /**
     * 密码：6-25 位可见字符（不含空格），至少包含一位字母
     */
    private const val REGEX_PASSWORD = "^(?=.*[A-Za-z])[\\x21-\\x7E]{6,25}$"

    /**
     * 邮箱：name@domain.tld
     */
    private const val REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$"

    /**
     * Null is false; abc123 passes, 123456 fails for lack of a letter, and any 5-character entry
     * fails on length.
     */
    fun isPassword(password: String?): Boolean = password != null && Pattern.matches(REGEX_PASSWORD, password)

    fun isEmail(email: String?): Boolean = email != null && Pattern.matches(REGEX_EMAIL, email)
}
