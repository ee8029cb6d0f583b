// Stand-in for Minecraft 1.7.10's SaveHandlerMP: only what this mod calls.
package net.minecraft.world.storage;

import java.io.File;

public class SaveHandlerMP implements ISaveHandler {

    @Override
    public File func_75758_b(String name) {
        return null;
    }

    @Override
    public File func_75765_b() {
        return null;
    }

    @Override
    public IPlayerFileData func_75756_e() {
        return null;
    }
}
