package unnamed

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/** Zips files and folders under names, and unzips names into folders. */
object ZipArchive {

    /**
     * To compress: [first] a file or folder, stored under [second] (a file's own name when null).
     * To decompress: [first] a name prefix in the zip, unpacked into the folder [second].
     */
    class ZipEntry(val first: String, val second: String? = null)

    @JvmStatic
    fun compress(entries: List<ZipEntry>, outFile: String): Boolean = try {
        /**
         * Any exception, such as a missing source, ends in false, and entries written so far stay
         * in outFile.
         */
        ZipOutputStream(FileOutputStream(outFile)).use { zip ->
            for (entry in entries) {
                val source = File(entry.first)
                val root = entry.second ?: source.name
                if (source.isFile) {
                    zip.putNextEntry(java.util.zip.ZipEntry(root))
                    source.inputStream().use { it.copyTo(zip) }
                } else {
                    // A folder's files go under "root/relative path" with '/' separators, e.g.
                    // folder /a/b holding c/d.txt becomes "b/c/d.txt" when second is null.
                    source.walkTopDown().filter { it.isFile }.forEach { file ->
                        zip.putNextEntry(java.util.zip.ZipEntry("$root/" + file.relativeTo(source).invariantSeparatorsPath))
                        file.inputStream().use { it.copyTo(zip) }
                    }
                }
                // putNextEntry closes the previous entry itself; this closes the last one written
                // for the source.
                zip.closeEntry()
            }
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    @JvmStatic
    fun decompress(entries: List<ZipEntry>, inFile: String): Boolean = try {
        ZipFile(inFile).use { zip ->
            for (entry in entries) {
                // second must be set when decompressing; a null throws and the call returns false.
                val target = File(entry.second!!)
                target.mkdirs()
                for (item in zip.entries()) {
                    // Matching is a plain prefix, so "a" also takes "ab/x"; directory entries are
                    // skipped and their folders come from the files' paths.
                    if (item.isDirectory || !item.name.startsWith(entry.first)) continue
                    // The prefix is cut off, so "lib/x.so" under prefix "lib/" lands at
                    // target/x.so.
                    val file = File(target, item.name.substring(entry.first.length))
                    file.parentFile?.mkdirs()
                    zip.getInputStream(item).use { input -> file.outputStream().use { input.copyTo(it) } }
                }
            }
            true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
