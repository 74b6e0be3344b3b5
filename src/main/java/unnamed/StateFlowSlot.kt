package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.flow.StateFlowKt
import kotlinx.coroutines.flow.internal.AbstractSharedFlowKt
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot
import kotlinx.coroutines.suspendCancellableCoroutine

// State flow slots
class StateFlowSlot : AbstractSharedFlowSlot<StateFlowOwner<*>>() {
    /**
     * Holds null when the slot is free, StateFlowKt.b() or StateFlowKt.c() as markers, or a
     * suspended continuation; all changes after allocation go through stateUpdater.
     */
    @Volatile
    @JvmField
    var _state: Any? = null

    /**
     * Returns false when the slot is already in use, so the caller has to try another slot.
     */
    override fun a(flow: StateFlowOwner<*>): Boolean {
        if (_state != null) {
            return false
        }
        _state = StateFlowKt.b()
        return true
    }

    /**
     * Frees the slot; no continuations are left for the caller to resume.
     */
    override fun b(flow: StateFlowOwner<*>): Array<Continuation<Unit>?> {
        _state = null
        return AbstractSharedFlowKt.a
    }

    @Suppress("UNCHECKED_CAST")
    fun wakeUp() {
        // Resumes a waiting continuation, or marks the slot with StateFlowKt.c() when none is waiting
        while (true) {
            // A null state means the slot was freed, so there is no one to wake.
            val state = _state ?: return // free slot
            if (state === StateFlowKt.c()) return
            if (state === StateFlowKt.b()) {
                // Nobody is waiting, so the marker is left for the next await or consumeCancelled
                // to see.
                if (stateUpdater.compareAndSet(this, state, StateFlowKt.c())) return
            } else {
                // must be a suspended continuation
                if (stateUpdater.compareAndSet(this, state, StateFlowKt.b())) {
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
     * Resets to StateFlowKt.b() and reports whether a wakeUp arrived in between; this needs a
     * prior allocation, because null makes !! throw.
     */
    fun consumeCancelled(): Boolean = stateUpdater.getAndSet(this, StateFlowKt.b())!! === StateFlowKt.c()

    /**
     * When the CAS fails, the state already holds StateFlowKt.c(), so the wakeup is not lost and
     * the call returns at once.
     */
    suspend fun await(): Unit = suspendCancellableCoroutine { cont ->
        if (!stateUpdater.compareAndSet(this, StateFlowKt.b(), cont)) {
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
