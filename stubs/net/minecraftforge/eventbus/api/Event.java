// Stand-in for Forge (host): not shipped, see README.
package net.minecraftforge.eventbus.api;

public class Event {
}
