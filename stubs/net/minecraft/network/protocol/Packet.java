// Stand-in for Minecraft (host): not shipped, see README. A packet is handled by the listener at the other end.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
