package unnamed

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class FlowDistinctTest {

    @Test
    fun distinctUntilChangedDropsEqualNeighboursThroughDistinctFlowImpl() = runBlocking {
        val distinct = flowOf(1, 1, 2, 2, 1, null, null).distinctUntilChanged()
        assertEquals(listOf(1, 2, 1, null), distinct.toList())
        // Same selector and default equality: the flow is not wrapped again; another equality wraps it.
        assertSame(distinct, distinct.distinctUntilChanged())
        assertNotSame(distinct, distinct.distinctUntilChanged { a, b -> a == b })

        // A first element whose key is null is still emitted.
        assertEquals(listOf("a", "bb", "cc"),
            flowOf("a", "b", "bb", "cc").distinctUntilChangedBy { if (it.length == 1) null else it }.toList())
    }
}
