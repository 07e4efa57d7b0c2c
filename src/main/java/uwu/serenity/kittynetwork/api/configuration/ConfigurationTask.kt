package uwu.serenity.kittynetwork.api.configuration

import com.mojang.authlib.GameProfile
import net.minecraft.server.MinecraftServer

/**
 * A task that will be ran during the configuration stage
 */
public interface ConfigurationTask {
    /**
     * The task key.
     */
    public val key: Key

    /**
     * Starts the task.
     */
    public fun ConfigurationContext.Server.run()

    /**
     * Factory for a configuration task.
     */
    public fun interface Factory<T : ConfigurationTask> {
        /**
         * Creates a new task.
         */
        public fun create(server: MinecraftServer, owner: GameProfile): T?
    }

    /**
     * Key for a configuration task.
     */
    public abstract class Key {
        /**
         * A companion object used as a key takes its enclosing class name, so a key declared as
         * the companion of Foo is named Foo.
         */
        public open val name: String = if (this::class.isCompanion) javaClass.declaringClass.name else javaClass.name

        /**
         * Final, so the printed form of a key always matches name, including overridden names.
         */
        final override fun toString(): String {
            return name
        }
    }
}
