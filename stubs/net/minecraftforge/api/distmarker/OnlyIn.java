// Stand-in for Forge (host): not shipped, see README.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
