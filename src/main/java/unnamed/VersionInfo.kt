/*
 * Builds and returns a fixed Kotlin version, 1.7.20, on each call.
 */
package unnamed

import kotlin.KotlinVersion
import kotlin.jvm.JvmStatic

object VersionInfo {
    @JvmStatic
    fun currentVersion(): KotlinVersion {
        return KotlinVersion(1, 7, 20)
    }
}
