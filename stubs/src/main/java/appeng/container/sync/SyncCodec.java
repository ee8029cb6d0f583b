// Stand-in for AE2's SyncCodec: only what this mod calls.
package appeng.container.sync;

import io.netty.buffer.ByteBuf;

public interface SyncCodec<T> {

    void write(ByteBuf buf, T value);

    T read(ByteBuf buf);
}
