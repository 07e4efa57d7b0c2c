@file:JvmName("PlatformKt")

package uwu.serenity.kittynetwork.platform

import net.minecraft.resources.ResourceLocation

/**
 * Creates a [ResourceLocation] through the loaded [Platform] implementation.
 */
public fun createResourceLocation(id: String, path: String): ResourceLocation =
    Platform.Impl.createResourceLocation(id, path)
