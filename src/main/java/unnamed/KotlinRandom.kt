/*
 * Adapts a Kotlin Random to the java.util.Random API, delegating each generator call shown here to
 * impl.
 */
package unnamed

import kotlin.random.Random

/**
 * Wraps a [Random] in a [java.util.Random] implementation that ignores its seed.
 */
internal class KotlinRandom(val impl: Random) : java.util.Random() {
    private var seedLocked = false

    /**
     * Takes the requested number of random bits straight from impl.nextBits.
     */
    override fun next(bits: Int): Int {
        return impl.nextBits(bits)
    }

    override fun nextBoolean(): Boolean {
        return impl.nextBoolean()
    }

    override fun nextBytes(bytes: ByteArray) {
        impl.nextBytes(bytes)
    }

    override fun nextDouble(): Double {
        return impl.nextDouble()
    }

    override fun nextFloat(): Float {
        return impl.nextFloat()
    }

    override fun nextInt(): Int {
        return impl.nextInt()
    }

    override fun nextInt(bound: Int): Int {
        return impl.nextInt(bound)
    }

    override fun nextLong(): Long {
        return impl.nextLong()
    }

    /**
     * Never reseeds impl. The first call only sets seedLocked, and any later call throws
     * UnsupportedOperationException.
     */
    override fun setSeed(seed: Long) {
        if (seedLocked) {
            throw UnsupportedOperationException("Setting seed is not supported.")
        }
        seedLocked = true
    }

    companion object {
        private const val serialVersionUID: Long = 0L
    }
}
