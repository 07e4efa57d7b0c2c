/*
 * Declares resource location creation behind an interface. The companion Impl forwards each call
 * to a delegate loaded through loadPlatform when the companion initializes; the top-level
 * createResourceLocation also calls through Impl.
 */
package uwu.serenity.kittynetwork.platform

import net.minecraft.resources.ResourceLocation

import uwu.serenity.kittynetwork.InternalApi
import uwu.serenity.kittynetwork.platform.internal.loadPlatform

/**
 * Platform-specific functionality, implemented by
 * a class loaded at runtime.
 */
@InternalApi
public interface Platform {
    public fun createResourceLocation(id: String, path: String): ResourceLocation

    public companion object Impl : Platform {
        private val delegate: Platform = loadPlatform("")

        override fun createResourceLocation(id: String, path: String): ResourceLocation =
            delegate.createResourceLocation(id, path)
    }
}
