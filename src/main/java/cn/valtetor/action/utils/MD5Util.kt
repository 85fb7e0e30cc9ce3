/*
 * Hashes text to a hex MD5 string.
 */
package cn.valtetor.action.utils

import java.security.MessageDigest

/**
 * MD5 摘要
 */
object MD5Util {

    /**
     * s 的 UTF-8 字节的 MD5，32 位小写十六进制
     */
    fun getMD5String(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masking with 0xff maps negative bytes into 0..255, so -1 prints as ff, not ffffffff.
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
