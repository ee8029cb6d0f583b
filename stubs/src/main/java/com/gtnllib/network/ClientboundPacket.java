// Stand-in for the gtnllib library's ClientboundPacket: only what this mod calls.
package com.gtnllib.network;

public class ClientboundPacket {
}
