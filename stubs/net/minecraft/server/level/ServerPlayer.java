// Stand-in for Minecraft (host): not shipped, see README.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    final ServerLevel level;
    final BlockPos position;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, BlockPos position) {
        super(profile);
        this.server = server;
        this.level = level;
        this.position = position;
        // Creates its connection here, unlike Minecraft, where the connection field is assigned
        // later by the ServerGamePacketListenerImpl created when the player logs in.
        this.connection = new ServerGamePacketListenerImpl(this);
    }
}
