/*
 * Forge mod entry class for mod id kittynetworking; constructing it runs KittyNetworking.init().
 */
package uwu.serenity.kittynetwork.forge

import net.minecraftforge.fml.common.Mod
import uwu.serenity.kittynetwork.KittyNetworking

@Mod("kittynetworking")
public class KittyNetworkForge {
    init {
        KittyNetworking.init()
    }
}
