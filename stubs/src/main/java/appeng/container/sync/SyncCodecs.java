// Stand-in for AE2's SyncCodecs: only what this mod calls.
package appeng.container.sync;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

import java.util.function.BiConsumer;
import java.util.function.Function;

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

    public static SyncCodec<Long> longValue() {
        return of(ByteBuf::writeLong, ByteBuf::readLong);
    }

    public static SyncCodec<Boolean> booleanValue() {
        return of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    }

    public static SyncCodec<String> string() {
        return of(ByteBufUtils::writeUTF8String, ByteBufUtils::readUTF8String);
    }

    private static <T> SyncCodec<T> of(BiConsumer<ByteBuf, T> writer, Function<ByteBuf, T> reader) {
        return new SyncCodec<>() {

            @Override
            public void write(ByteBuf buf, T value) {
                writer.accept(buf, value);
            }

            @Override
            public T read(ByteBuf buf) {
                return reader.apply(buf);
            }
        };
    }
}
