// Stand-in for Minecraft (host): not shipped, see README.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;

public class MinecraftServer extends BlockableEventLoop {
    private final PlayerList playerList = new PlayerList();

    public PlayerList getPlayerList() { return playerList; }
}
