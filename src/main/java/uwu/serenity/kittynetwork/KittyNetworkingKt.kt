@file:JvmName("KittyNetworkingKt")

package uwu.serenity.kittynetwork

import net.minecraft.resources.ResourceLocation
import uwu.serenity.kittynetwork.platform.createResourceLocation

/**
 * As a const, this value is inlined into callers at compile time. It also names the logger and is
 * the namespace used by modLoc.
 */
@InternalApi
public const val MODID: String = "kittynetworking"

/**
 * Creates a [ResourceLocation] with the mod id as the namespace.
 * For example, `modLoc("test")` is equivalent to
 * `ResourceLocation("kittynetworking", "test")`,
 * or the string "kittynetworking:test".
 *
 * @param path the path to use for the loc
 * @return a new ResourceLocation with the given path
 */
@InternalApi
public fun modLoc(path: String): ResourceLocation = createResourceLocation(MODID, path)
