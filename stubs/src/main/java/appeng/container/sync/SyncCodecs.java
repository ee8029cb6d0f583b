// Stand-in for AE2's SyncCodecs: only what this mod calls.
package appeng.container.sync;

import io.netty.buffer.ByteBuf;

public final class SyncCodecs {

    private SyncCodecs() {}

    public static <E extends Enum<E>> SyncCodec<E> enumValue(Class<E> type) {
        return new SyncCodec<>() {

            @Override
            public void write(ByteBuf buf, E value) {
                buf.writeInt(value == null ? -1 : value.ordinal());
            }

            @Override
            public E read(ByteBuf buf) {
                int ordinal = buf.readInt();
                return ordinal < 0 ? null : type.getEnumConstants()[ordinal];
            }
        };
    }
}
