package unnamed

/** Packages and processes of box apps that the engine never starts. */
object BlackListManager {
    private val blackList = HashSet<String>()

    /**
     * userId plays no part: a listed name is blocked for every user. A null name never matches.
     */
    @JvmStatic
    fun isBlackListed(userId: Int, packageName: String?, processName: String?): Boolean =
        synchronized(blackList) { packageName in blackList || processName in blackList }

    /**
     * [name] is checked on top of the package and process names.
     */
    @JvmStatic
    fun isBlacklisted(userId: Int, packageName: String?, processName: String?, name: String?): Boolean =
        isBlackListed(userId, packageName, processName) || synchronized(blackList) { name in blackList }
}
