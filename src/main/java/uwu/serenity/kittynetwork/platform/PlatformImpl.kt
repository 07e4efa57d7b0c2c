/*
 * Passes id and path straight to the two-argument ResourceLocation constructor.
 */
package uwu.serenity.kittynetwork.platform

import net.minecraft.resources.ResourceLocation

public class PlatformImpl : Platform {
    override fun createResourceLocation(id: String, path: String): ResourceLocation =
        ResourceLocation(id, path)
}
