package unnamed

/**
 * A reversed view. Reads go to the delegate at call time, so later changes to it show through.
 */
open class ReversedListReadOnly<T>(private val delegate: List<T>) : AbstractList<T>() {
    override val size: Int
        get() {
            return delegate.size
        }

    /**
     * For size 3, index 0 reads 2 and index 2 reads 0; index 3 throws.
     */
    override fun get(index: Int): T {
        // Each index passes through toDelegateIndex before the delegate is read.
        return delegate.get(this.toDelegateIndex(index))
    }
}

// Maps an index of the reversed view to the delegate's index, so index 0 reads the last element
private fun List<*>.toDelegateIndex(index: Int) =
    if (index in 0..lastIndex) lastIndex - index
    else throw IndexOutOfBoundsException("Element index $index must be in range [${0..lastIndex}].")
