// Stand-in for Forge (host): not shipped, see README.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** Where a message arrived: from {@code sender} at the server, or at {@code client}. */
    public static class Context {
        private final ServerPlayer sender;
        private final ClientPacketListener client;
        private boolean packetHandled;

        public Context(ServerPlayer sender, ClientPacketListener client) {
            this.sender = sender;
            this.client = client;
        }

        public ServerPlayer getSender() { return sender; }

        /** Queues work on the receiving side's main thread. */
        public void enqueueWork(Runnable work) {
            // Forge's enqueueWork returns a CompletableFuture; this one returns nothing.
            if (sender != null) sender.server.execute(work);
            else Minecraft.getInstance().execute(() -> client.handle(work));
        }

        public boolean getPacketHandled() { return packetHandled; }

        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }
    }
}
