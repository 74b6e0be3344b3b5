package com.zenvolix.lib.system.proxy.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

/** Hands box apps' files to other apps under the host's authority (FManifest.proxyFileProvider). */
class FileProvider : ContentProvider() {

    /** Content URIs of one authority: the file's absolute path is the URI's path. */
    class PathStrategy(private val authority: String) {
        /**
         * Encodes every character but '/'. For example, /data/x y.txt becomes the path
         * /data/x%20y.txt, and file() decodes it back.
         */
        fun getUriForFile(file: File): Uri = Uri.Builder().scheme("content").authority(authority)
            .encodedPath(Uri.encode(file.absolutePath, "/")).build()
    }

    /**
     * The decoded URI path is taken as the absolute file path. A URI with no path throws.
     */
    private fun file(uri: Uri) = File(uri.path!!)

    override fun onCreate() = true

    /**
     * A file with no extension, or one with no known MIME type, gets application/octet-stream.
     */
    override fun getType(uri: Uri): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file(uri).extension) ?: "application/octet-stream"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val file = file(uri)
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            // There is always exactly one row. A missing file reports size 0.
            addRow(arrayOf<Any>(file.name, file.length()))
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    /**
     * Returns 1 when the file was deleted and 0 otherwise.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = if (file(uri).delete()) 1 else 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        @JvmStatic
        fun getPathStrategy(context: Context, authority: String) = PathStrategy(authority)
    }
}
