@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.flow.internal.EMPTY_RESUMES
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot
import kotlinx.coroutines.suspendCancellableCoroutine

// StateFlow.kt keeps its markers private, so the slot holds its own
private val NONE = Symbol("NONE")
private val PENDING = Symbol("PENDING")

// State flow slots
class StateFlowSlot : AbstractSharedFlowSlot<StateFlowImpl<*>>() {
    /**
     * Holds null when the slot is free, NONE or PENDING as markers, or a
     * suspended continuation; all changes after allocation go through stateUpdater.
     */
    @Volatile
    @JvmField
    var _state: Any? = null

    /**
     * Returns false when the slot is already in use, so the caller has to try another slot.
     */
    override fun allocateLocked(flow: StateFlowImpl<*>): Boolean {
        if (_state != null) {
            return false
        }
        _state = NONE
        return true
    }

    /**
     * Frees the slot; no continuations are left for the caller to resume.
     */
    override fun freeLocked(flow: StateFlowImpl<*>): Array<Continuation<Unit>?> {
        _state = null
        return EMPTY_RESUMES
    }

    @Suppress("UNCHECKED_CAST")
    fun wakeUp() {
        // Resumes a waiting continuation, or marks the slot with PENDING when none is waiting
        while (true) {
            // A null state means the slot was freed, so there is no one to wake.
            val state = _state ?: return // free slot
            if (state === PENDING) return
            if (state === NONE) {
                // Nobody is waiting, so the marker is left for the next await or consumeCancelled
                // to see.
                if (stateUpdater.compareAndSet(this, state, PENDING)) return
            } else {
                // must be a suspended continuation
                if (stateUpdater.compareAndSet(this, state, NONE)) {
                    (state as CancellableContinuationImpl<Unit>).resume(Unit)
                    // The state is reset before resuming, so a second wakeUp finds the marker
                    // instead of resuming the same continuation twice.
                    return
                }
            }
            // Something changed concurrently, retry from start
        }
    }

    /**
     * Resets to NONE and reports whether a wakeUp arrived in between; this needs a
     * prior allocation, because null makes !! throw.
     */
    fun consumeCancelled(): Boolean = stateUpdater.getAndSet(this, NONE)!! === PENDING

    /**
     * When the CAS fails, the state already holds PENDING, so the wakeup is not lost and
     * the call returns at once.
     */
    suspend fun await(): Unit = suspendCancellableCoroutine { cont ->
        if (!stateUpdater.compareAndSet(this, NONE, cont)) {
            // the slot was already signalled, resume at once
            cont.resume(Unit)
        }
    }

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<StateFlowSlot, Any> = AtomicReferenceFieldUpdater.newUpdater(
            StateFlowSlot::class.java,
            Any::class.java,
            "_state"
        )
    }
}
