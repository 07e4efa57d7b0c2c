/*
 * Gives each server game packet listener its own configuration task managers, one per channel id,
 * and exposes them through the injected listener interface so callers can fetch a channel's
 * manager from a connection.
 */
package uwu.serenity.kittynetwork.mixin;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import uwu.serenity.kittynetwork.api.NetworkChannel;
import uwu.serenity.kittynetwork.configuration.PseudoConfigurationNetworkManager;
import uwu.serenity.kittynetwork.injection.IServerGamePacketListenerImpl;

@Mixin(ServerGamePacketListenerImpl.class)
public class ServerGamePacketListenerImplMixin implements IServerGamePacketListenerImpl {
    /**
     * Lives per listener, so each connection gets separate managers; the concurrent map's
     * computeIfAbsent creates at most one manager per id even under concurrent lookups.
     */
    @Unique private final ConcurrentMap<ResourceLocation, PseudoConfigurationNetworkManager> configurationTaskManagers = new ConcurrentHashMap<>();

    /**
     * The channel must implement the Provider interface or the cast throws ClassCastException;
     * casting through Object lets the mixin pass itself as the target listener.
     */
    @Override
    public @NotNull PseudoConfigurationNetworkManager kittynetwork$configurationTaskManager(@NotNull NetworkChannel channel) {
        // One task manager per channel id, created lazily by the channel itself
        return this.configurationTaskManagers.computeIfAbsent(
            channel.getId(), (key) -> ((PseudoConfigurationNetworkManager.Provider) channel).createTaskManager((ServerGamePacketListenerImpl) (Object) this)
        );
    }
}
