package unnamed

import java.io.InputStream

// Reports a fixed estimate of remaining bytes until the end of the stream is reached.

class ReadTrackingInputStream(val delegate: InputStream) : InputStream() {

    /**
     * Any -1 from the delegate marks end of stream and drops the estimate to 0; other counts pass
     * through unchanged.
     */
    fun recordRead(bytesRead: Int): Int {
        if (bytesRead == -1)
            remaining = 0
        return bytesRead
    }

    /**
     * 1073741824 is 2^30, reported by available() until end of stream.
     */
    var remaining = 1073741824

    override fun available(): Int = remaining

    override fun close() = delegate.close()

    override fun read(): Int = recordRead(delegate.read())

    override fun skip(n: Long): Long = delegate.skip(n)

    override fun read(b: ByteArray): Int = recordRead(delegate.read(b))

    override fun read(b: ByteArray, off: Int, len: Int): Int = recordRead(delegate.read(b, off, len))
}
