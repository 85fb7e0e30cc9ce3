/*
 * Collects the Android document-provider authorities, the public downloads URI, the primary-volume
 * id and the type names (video, audio, image, content, file) used to tell URIs apart.
 */
package cn.valtetor.action.constant

class UriValue {
    companion object{
        val EXTERNAL_STORAGE_DOCUMENT: String = "com.android.externalstorage.documents"
        val DOWNLOADS_DOCUMENT: String = "com.android.providers.downloads.documents"
        val MEDIA_DOCUMENT: String = "com.android.providers.media.documents"
        /**
         * This is a full content URI, unlike the authority strings above, which are bare host
         * names.
         */
        val PUBLIC_DOWNLOAD: String = "content://downloads/public_downloads"
        val PRIMARY: String = "primary"
        val TYPE_VIDEO: String = "video"
        val TYPE_AUDIO: String = "audio"
        val TYPE_IMAGE: String = "image"
        val TYPE_CONTENT: String = "content"
        val TYPE_FILE: String = "file"
    }
}
