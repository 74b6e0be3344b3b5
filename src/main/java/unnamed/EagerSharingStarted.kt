/*
 * A SharingStarted policy that emits a single START command whatever the subscriber count, so
 * sharing begins at once and this policy never stops it.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf

class EagerSharingStarted : SharingStarted {
    override fun command(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> =
        flowOf(SharingCommand.START)

    override fun toString(): String = "SharingStarted.Eagerly"
}
