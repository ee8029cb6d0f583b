// Stand-in for Minecraft 1.7.10's ISaveHandler: only what this mod calls.
package net.minecraft.world.storage;

import java.io.File;

public interface ISaveHandler {

    File func_75758_b(String name);

    File func_75765_b();

    IPlayerFileData func_75756_e();
}
