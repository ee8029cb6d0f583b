// Stand-in for ModularUI 2's ModularUI: only what this mod calls.
package com.cleanroommc.modularui;

import cpw.mods.fml.common.Loader;

public class ModularUI {

    public enum Mods {

        NEI("NotEnoughItems"),
        LWJGL3IFY("lwjgl3ify");

        public final String id;

        Mods(String id) {
            this.id = id;
        }

        public boolean isLoaded() {
            return Loader.isModLoaded(id);
        }
    }
}
