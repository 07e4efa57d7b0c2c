package uwu.serenity.kittynetwork.api

/**
 * Used to determine which thread a handler should be called on in [NetworkChannel.Registrar]
 */
public enum class HandlerThread {
    /**
     * NETWORK is the default for configuration handlers, and MAIN for play handlers.
     */
    NETWORK,
    MAIN
}
