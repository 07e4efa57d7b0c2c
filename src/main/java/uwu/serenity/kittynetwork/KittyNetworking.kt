/*
 * Mod-wide singleton that logs through an SLF4J logger named after the mod id.
 */
package uwu.serenity.kittynetwork

import org.slf4j.Logger
import org.slf4j.LoggerFactory

@OptIn(InternalApi::class)
internal object KittyNetworking : Logger by LoggerFactory.getLogger(MODID) {
    val modId: String
        get() = MODID

    fun init() {
        info("Kitty the network")
    }
}
