/*
 * Measures and removes cache directories by walking their file trees.
 */
package cn.valtetor.action.utils

import java.io.File
import java.math.BigDecimal

/**
 * 目录大小与清理（设置页的缓存）
 */
object FileUtils {

    /**
     * 目录下所有文件的大小，单位 MB，保留两位小数
     */
    fun getDirSize(dir: File): Double {
        val bytes = dir.walkTopDown().filter { it.isFile }.map { it.length() }.sum()
        // Divides the byte total by 1048576 and rounds half up, so 1572864 bytes gives 1.50.
        return BigDecimal(bytes).divide(BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 删除目录及其中所有文件；全部删除（或目录本不存在）时为 true
     */
    fun deleteDir(dir: File): Boolean = dir.deleteRecursively()
}
