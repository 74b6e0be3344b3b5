/*
 * Computes a path relative to a base after normalizing both, and rejects a base whose leading '..'
 * segments the path does not repeat.
 */
package unnamed

import java.nio.file.Path
import java.nio.file.Paths
import kotlin.math.min

object PathRelativizer {

    @JvmField
    val currentDir = Paths.get("")

    @JvmField
    val parentDir = Paths.get("..")

    fun relativize(path: Path, base: Path): Path {
        var child = path.normalize()
        val parent = base.normalize()
        val relative = parent.relativize(child)
        var i = 0
        val len = min(parent.nameCount, child.nameCount)
        // Example: base ../a with path b throws here, because the base starts with .. and the path
        // does not.
        while (i < len) {
            if (parent.getName(i) != parentDir) break
            if (child.getName(i) != parentDir) throw IllegalArgumentException("Unable to compute relative path")
            i++
        }
        // With an empty base and a different path, the normalized path is returned as is
        if (child == parent || parent != currentDir) {
            val relativeStr = relative.toString()
            // A leading separator is stripped from the result so that it stays a relative path.
            child = if (relativeStr.startsWith(relative.fileSystem.separator)) {
                relative.fileSystem.getPath(relativeStr.drop(relative.fileSystem.separator.length))
            } else {
                relative
            }
        }
        return child
    }
}
