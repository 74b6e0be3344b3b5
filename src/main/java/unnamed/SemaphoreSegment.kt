package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.internal.Segment
import kotlinx.coroutines.sync.CANCELLED
import kotlinx.coroutines.sync.SEGMENT_SIZE

internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) :
    Segment<SemaphoreSegment>(id, prev, pointers) {
    override val p: Int
        get() = SEGMENT_SIZE
    /**
     * One slot per position; SEGMENT_SIZE sets both this array's length and the value reported by
     * p.
     */
    val slots: AtomicReferenceArray<Any?> = AtomicReferenceArray<Any?>(SEGMENT_SIZE)
    fun getSlot(index: Int) = slots[index]
    fun setSlot(index: Int, value: Any?) {
        slots[index] = value
    }

    fun getAndSetSlot(index: Int, value: Any?) = slots.getAndSet(index, value)
    /**
     * Returns false and leaves the slot unchanged unless it still holds from; the comparison is by
     * reference.
     */
    fun casSlot(index: Int, from: Any?, to: Any?) = slots.compareAndSet(index, from, to)
    fun markCancelled(index: Int) {
        val cancelled = CANCELLED
        // The slot already holds CANCELLED when q() is called.
        setSlot(index, cancelled)
        q()
    }

    override fun toString(): String = "SemaphoreSegment[id=" + o + ", hashCode=" + hashCode() + ']'
}
