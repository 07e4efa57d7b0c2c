// Stand-in for bytecodecs (host): not shipped, see README. Codecs are written by the mods that use them.
package com.teamresourceful.bytecodecs.base;

import io.netty.buffer.ByteBuf;

public interface ByteCodec<T> {
    void encode(T value, ByteBuf buffer);

    T decode(ByteBuf buffer);
}
