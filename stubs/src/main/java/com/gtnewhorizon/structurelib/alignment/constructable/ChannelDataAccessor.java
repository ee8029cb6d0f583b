// Stand-in for StructureLib's ChannelDataAccessor: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.constructable;

public class ChannelDataAccessor {
}
