// Stand-in for Minecraft (host): not shipped, see README. The client; all clients share its main thread.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.util.thread.BlockableEventLoop;

public class Minecraft extends BlockableEventLoop {
    private static final Minecraft instance = new Minecraft();
    /** The local player's connection, set by the host when that player joins. */
    public ClientPacketListener connection;

    public static Minecraft getInstance() { return instance; }
}
