/*
 * Resolves a Uri to a file system path. Document Uris are sorted by provider authority and turned
 * into a storage path or a MediaStore query. Plain content Uris are queried directly, and file
 * Uris give their own path. getDataColumn does every query, reading the DATA column of the first
 * row.
 */
package cn.valtetor.action.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import cn.valtetor.action.constant.UriValue

/**
 * Uri 转本地文件路径
 */
object FileUtil {

    /**
     * file、content 及文档提供者（外部存储、下载、媒体库）的 Uri 对应的文件路径；找不到时为 null
     */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                UriValue.EXTERNAL_STORAGE_DOCUMENT -> {
                    // Document ids here take the form volume:relative path; only the primary
                    // volume maps to the external storage root, so any other volume falls through
                    // to null.
                    val split = docId.split(":")
                    if (UriValue.PRIMARY.equals(split[0], ignoreCase = true)) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split.getOrElse(1) { "" }
                    }
                }
                UriValue.DOWNLOADS_DOCUMENT -> {
                    // A non-numeric id makes the download row unreachable, so the result is null
                    // rather than a parse exception.
                    val id = docId.toLongOrNull() ?: return null
                    val contentUri = ContentUris.withAppendedId(Uri.parse(UriValue.PUBLIC_DOWNLOAD), id)
                    return getDataColumn(context, contentUri, null, null)
                }
                UriValue.MEDIA_DOCUMENT -> {
                    val split = docId.split(":")
                    // Media ids are type:row id, so an id whose first part equals TYPE_IMAGE and
                    // whose second part is 42 queries the images table with _id=42; an unknown
                    // type gives null.
                    val contentUri = when (split[0]) {
                        UriValue.TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        UriValue.TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        UriValue.TYPE_AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    return getDataColumn(context, contentUri, "_id=?", arrayOf(split.getOrElse(1) { "" }))
                }
            }
            return null
        }
        return when {
            UriValue.TYPE_CONTENT.equals(uri.scheme, ignoreCase = true) -> getDataColumn(context, uri, null, null)
            UriValue.TYPE_FILE.equals(uri.scheme, ignoreCase = true) -> uri.path
            else -> null
        }
    }

    @Suppress("DEPRECATION")
    private fun getDataColumn(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        val column = MediaStore.MediaColumns.DATA
        // use closes the cursor even on the early return; a null cursor or an empty result gives
        // null.
        context.contentResolver.query(uri, arrayOf(column), selection, args, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column))
            }
        }
        return null
    }
}
