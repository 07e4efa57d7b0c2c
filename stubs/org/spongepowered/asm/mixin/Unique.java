// Stand-in for SpongePowered Mixin (host): not shipped, see README.
package org.spongepowered.asm.mixin;

public @interface Unique {
}
