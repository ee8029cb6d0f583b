// Stand-in for StructureLib's AutoPlaceEnvironment: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IChatComponent;

public class AutoPlaceEnvironment {

    private final IItemSource source;
    private final EntityPlayerMP actor;
    private final Consumer<IChatComponent> chatter;

    private AutoPlaceEnvironment(IItemSource source, EntityPlayerMP actor, Consumer<IChatComponent> chatter) {
        this.source = source;
        this.actor = actor;
        this.chatter = chatter;
    }

    public static AutoPlaceEnvironment fromLegacy(IItemSource source, EntityPlayerMP actor,
        Consumer<IChatComponent> chatter) {
        return new AutoPlaceEnvironment(source, actor, chatter);
    }
}
