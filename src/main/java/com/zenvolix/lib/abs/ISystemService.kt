package com.zenvolix.lib.abs

/** A service of the engine's system side; SystemBootstrap calls both when it boots. */
interface ISystemService {
    fun systemReady()

    /**
     * The default does nothing, so a service need only implement systemReady.
     */
    fun systemStarted() {}
}
