package unnamed

/** Holds the line separator of the running system. */
object LineSeparator {
  /** The line separator string of the operating system. */
  @JvmField val LINE_SEPARATOR: String = System.getProperty("line.separator")!!
}
