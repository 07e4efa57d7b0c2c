package uwu.serenity.kittynetwork.forge

import net.minecraftforge.fml.common.Mod

@Mod("kittynetworking")
public class KittyNetworkForge {}
