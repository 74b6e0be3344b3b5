package unnamed

/**
 * A single instance lets distinctFlowImpl recognize the default equality when comparing.
 */
internal object EqualityCheck : (Any?, Any?) -> Boolean {
    override fun invoke(p1: Any?, p2: Any?): Boolean {
        return p1 == p2
    }
}
