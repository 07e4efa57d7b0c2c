// Stand-in for Minecraft (host): not shipped, see README. The client end of a player's connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private static ClientPacketListener handling;
    private final ServerGamePacketListenerImpl server;

    public ClientPacketListener(ServerGamePacketListenerImpl server) { this.server = server; }

    /** The client that sends to the server: the one handling a packet or its work, else the local one. */
    public static ClientPacketListener sending() {
        return handling != null ? handling : Minecraft.getInstance().connection;
    }

    /** Runs work on this client's behalf. */
    public void handle(Runnable work) {
        ClientPacketListener outer = handling;
        handling = this;
        try {
            work.run();
        } finally {
            handling = outer;
        }
    }

    /** Sends a packet to the server. */
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        // Handles the packet on the server at once; Minecraft sends it over the network.
        if (isAcceptingMessages()) ((Packet<Object>) packet).handle(server);
    }

    public boolean isAcceptingMessages() { return server.isAcceptingMessages(); }

    public void onDisconnect(Component reason) { server.disconnect(reason); }
}
