/*
 * Checks mobile numbers against a loose or a prefix-exact pattern.
 */
package cn.valtetor.action.utils

import java.util.regex.Pattern

/**
 * 手机号校验
 */
object RegexUtils {

    /**
     * 简单校验：1 开头的 11 位数字
     */
    private const val REGEX_MOBILE_SIMPLE = "^[1]\\d{10}$"

    /**
     * 精确校验：三大运营商及虚拟运营商的号段
     * 移动 134-139 147 148 150-152 157-159 165 172 178 182-184 187 188 195 197 198
     * 联通 130-132 145 146 155 156 166 167 171 175 176 185 186 196
     * 电信 133 149 153 162 173 174 177 180 181 189 190 191 193 199
     */
    private const val REGEX_MOBILE_EXACT =
        "^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[25-7])|(17[1-8])|(18[0-9])|(19[0135-9]))\\d{8}$"

    fun isMobileSimple(input: CharSequence?): Boolean = isMatch(REGEX_MOBILE_SIMPLE, input)

    /**
     * For example, 13812345678 passes, while 12012345678 fails because no listed prefix starts
     * with 12.
     */
    fun isMobileExact(input: CharSequence?): Boolean = isMatch(REGEX_MOBILE_EXACT, input)

    /**
     * Null or empty input is false before any regex runs; Pattern.matches needs the whole input to
     * match.
     */
    private fun isMatch(regex: String, input: CharSequence?): Boolean =
        input != null && input.isNotEmpty() && Pattern.matches(regex, input)
}
