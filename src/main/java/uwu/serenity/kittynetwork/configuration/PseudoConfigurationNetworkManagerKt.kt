/*
 * Gives a game packet listener typed access to its configuration task manager, using a channel
 * that also acts as the manager's provider.
 */
@file:JvmName("PseudoConfigurationNetworkManagerKt")

package uwu.serenity.kittynetwork.configuration

import net.minecraft.server.network.ServerGamePacketListenerImpl

import uwu.serenity.kittynetwork.InternalApi
import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.injection.IServerGamePacketListenerImpl

@InternalApi
context(provider: Ctx)
/**
 * The listener is cast to its injected interface, which receives the provider, and the result is
 * cast to R without a check.
 */
val <Ctx, R> ServerGamePacketListenerImpl.configurationManager: R
		where Ctx : NetworkChannel, Ctx : PseudoConfigurationNetworkManager.Provider<out R>, R : PseudoConfigurationNetworkManager
	get() = (this as IServerGamePacketListenerImpl).`kittynetwork$configurationTaskManager`(provider) as R
