// Stand-in for Forge (host): not shipped, see README. No version handshake is made.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final String ACCEPTVANILLA = "ALLOWVANILLA";
    public static final Marker ABSENT = new Marker("ABSENT");

    public record Marker(String version) {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        // Every argument is ignored here; Forge registers the channel under its name and checks
        // the version predicates.
        return new SimpleChannel();
    }
}
