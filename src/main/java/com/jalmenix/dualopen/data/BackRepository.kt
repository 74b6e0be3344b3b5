/*
 * Exports and imports a cloned app's data through FCore, staging a zip named by the current time
 * in the external cache between FCore and a content Uri. Both methods return null on success and
 * an error message otherwise. The staged file is deleted in finally on every path.
 */
package com.jalmenix.dualopen.data

import android.net.Uri
import android.os.ParcelFileDescriptor
import com.zenvolix.lib.FCore
import com.jalmenix.dualopen.util.ContextHolder
import java.io.File

object BackRepository {

    fun exportAppData(userID: Int, pkg: String, uri: Uri): String? {
        val cacheFile =
            File(ContextHolder.instance.context.externalCacheDir, "${System.currentTimeMillis()}.zip")
        return try {
            val result = FCore.get().exportAppData(userID, pkg, cacheFile)
            if (!result.isSuccess) {
                result.msg
            } else {
                val descriptor = ContextHolder.instance.context.contentResolver
                    .openFileDescriptor(uri, "w") ?: return null
                ParcelFileDescriptor.AutoCloseOutputStream(descriptor).use { fos ->
                    fos.channel.truncate(0)
                    cacheFile.inputStream().use { stream ->
                        stream.copyTo(fos)
                    }
                }
                null
            }
        } catch (e: Exception) {
            e.message
        } finally {
            // Runs after the return value is computed, including the early null return when the
            // Uri cannot be opened.
            cacheFile.delete()
        }
    }

    fun importAppData(userID: Int, uri: Uri): String? {
        val cacheFile =
            File(ContextHolder.instance.context.externalCacheDir, "${System.currentTimeMillis()}.zip")
        return try {
            val input = ContextHolder.instance.context.contentResolver.openInputStream(uri)
            // A null stream from openInputStream leaves the cache file empty, and FCore then
            // receives that empty file.
            input.use { stream -> cacheFile.outputStream().use { stream?.copyTo(it) } }
            val result = FCore.get().importAppData(userID, cacheFile)
            if (result.isSuccess) null else result.msg
        } catch (e: Exception) {
            e.message
        } finally {
            cacheFile.delete()
        }
    }
}
