// Stand-in for Forge 1.7.10's Constants: only what this mod calls.
package net.minecraftforge.common.util;

public class Constants {

    public static class NBT {

        public static final int TAG_BYTE = 1;
        public static final int TAG_INT = 3;
        public static final int TAG_LONG = 4;
        public static final int TAG_STRING = 8;
        public static final int TAG_LIST = 9;
        public static final int TAG_COMPOUND = 10;
    }
}
