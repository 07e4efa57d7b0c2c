// Stand-in for Minecraft (host): not shipped, see README. The server end of a player's connection;
// the mod's mixin is merged into it when it loads.
package net.minecraft.server.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final ClientPacketListener client = new ClientPacketListener(this);
    private Component disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Sends a packet to this player's client. */
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        if (isAcceptingMessages()) ((Packet<Object>) packet).handle(client);
    }

    /**
     * Only records the reason; Minecraft also closes the connection.
     */
    public void disconnect(Component reason) { disconnectReason = reason; }

    public Component getDisconnectReason() { return disconnectReason; }

    public boolean isAcceptingMessages() { return disconnectReason == null; }
}
