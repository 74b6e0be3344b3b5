package unnamed

open class ReadOnlyListWrapper<T>(private val delegate: List<T>) : AbstractList<T>() {
    override val size: Int
        get() {
            return delegate.size
        }

    override fun get(index: Int): T {
        // Each index passes through toDelegateIndex before the delegate is read.
        return delegate.get(this.toDelegateIndex(index))
    }
}
