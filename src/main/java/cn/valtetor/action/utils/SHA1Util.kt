/*
 * Computes the SHA1 fingerprint of the app's signing certificate.
 */
package cn.valtetor.action.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * 应用签名证书的 SHA1（地图、分享等平台登记用）
 */
object SHA1Util {

    /**
     * 形如 "AB:CD:..." 的大写 SHA1；取不到签名时为空串
     */
    @SuppressLint("PackageManagerGetSignatures")
    @Suppress("DEPRECATION")
    fun sHA1(context: Context): String {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val signatures = info.signatures
            if (signatures == null || signatures.isEmpty()) return ""
            // Only the first signature is hashed, using its encoded bytes.
            val digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())
            // Each byte is masked to 0..255 and printed as two uppercase hex digits, joined by
            // colons, so the bytes 10 and -85 give 0A:AB.
            digest.joinToString(":") { String.format("%02X", it.toInt() and 0xff) }
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
