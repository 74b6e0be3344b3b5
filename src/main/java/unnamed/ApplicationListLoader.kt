package unnamed

/** The box apps whose processes the system side starts ahead when it boots: package and user. */
object ApplicationListLoader {
    /**
     * Users are taken in order and each user's packages in order. count caps the total, not each
     * user.
     */
    @JvmStatic
    fun load(count: Int): List<Pair<String, Int>> =
        UserManagerService.getInstance().realUsers.flatMap { user ->
            FServiceHolder.get().getInstalledPackages(0, user.id).map { it.packageName to user.id }
        }.take(count)
}
