package unnamed

/** Whether a user of the engine may run apps. */
enum class UserStatus {
    /**
     * Declaration order fixes ordinal(): ENABLE is 0 and DISABLE is 1.
     */
    ENABLE, DISABLE
}
