// Stand-in for the gtnllib library's ServerboundPacket: only what this mod calls.
package com.gtnllib.network;

public class ServerboundPacket {
}
