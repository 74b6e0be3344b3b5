package unnamed

import java.io.Closeable
import java.io.File
import java.io.FileFilter

/** A filter that takes every file, and the file operations of the engine. */
object AcceptAllFilter : FileFilter {
    /**
     * Accepts every entry, so RecursiveDeleter with this filter removes a folder's whole tree.
     */
    override fun accept(file: File): Boolean = true

    @JvmStatic
    fun delete(file: File) {
        file.deleteRecursively()
    }

    @JvmStatic
    fun deleteDir(dir: File) {
        dir.deleteRecursively()
    }

    @JvmStatic
    fun mkdirs(dir: File) {
        dir.mkdirs()
    }

    /** Copies a file or a folder's tree; a missing source copies nothing. */
    @JvmStatic
    fun copyFile(source: File, target: File) {
        // Overwrite is on, so existing files at the target are replaced rather than failing the
        // copy.
        if (source.exists()) source.copyRecursively(target, true)
    }
}

/** Deletes a child of a folder and, for a folder, everything the filter accepts in it. */
object RecursiveDeleter {
    @JvmStatic
    fun delete(dir: File, name: String, filter: FileFilter) {
        val file = File(dir, name)
        // Children go first because File.delete removes only an empty folder. listFiles is null
        // for a plain file or a missing path, so those skip straight to delete.
        file.listFiles(filter)?.forEach { delete(file, it.name, filter) }
        file.delete()
    }
}

fun File.recursiveDelete(name: String, filter: FileFilter) = RecursiveDeleter.delete(this, name, filter)

object FileUtils {
    @JvmStatic
    fun ensureDir(dir: File) {
        dir.mkdirs()
    }

    @JvmStatic
    fun deleteDir(dir: File) {
        dir.deleteRecursively()
    }
}

object IoUtils {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            // A null closeable does nothing, and any exception from close is swallowed.
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
