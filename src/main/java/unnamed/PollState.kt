/*
 * Enum of four poll states: ready, not ready, done, failed.
 */
package unnamed

enum class PollState { Ready, NotReady, Done, Failed }
