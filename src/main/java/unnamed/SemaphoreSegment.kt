@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.internal.Segment
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.systemProp

// Semaphore.kt keeps these private, so the segment holds its own, read the same way
private val SEGMENT_SIZE = systemProp("kotlinx.coroutines.semaphore.segmentSize", 16)
private val CANCELLED = Symbol("CANCELLED")

internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) :
    Segment<SemaphoreSegment>(id, prev, pointers) {
    override val maxSlots: Int
        get() = SEGMENT_SIZE
    /**
     * One slot per position; SEGMENT_SIZE sets both this array's length and the value reported by
     * maxSlots.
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
        // The slot already holds CANCELLED when onSlotCleaned() is called.
        setSlot(index, cancelled)
        onSlotCleaned()
    }

    override fun toString(): String = "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + ']'
}
