package com.evrerio.gtnl.common.recipe.thaumcraft;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import thaumcraft.api.research.ResearchCategories;
import thaumcraft.common.lib.research.ResearchManager;

/**
 * Cache of a machine owner's completed thaumcraft research, kept in NBT so it
 * survives reloads.
 */
public class OwnerResearchCache {

    private static final String RESEARCH_KEY = "Research";
    private static final String RESEARCH_NAME_KEY = "ResearchName";
    private static final String RESEARCH_OWNER_KEY = "ResearchOwner";

    private final Set<String> completedResearch = new ObjectOpenHashSet<>();
    private String owner = "";

    /** Whether {@code ownerName} has completed {@code research}; an empty key needs no research. */
    public boolean isComplete(String ownerName, String research) {
        if (research == null) return false;
        // An empty key counts as already complete, while a null key never does.
        if (research.isEmpty()) return true;

        // Unknown research keys (other than "@" keys) never count as complete.
        if (!research.startsWith("@") && ResearchCategories.getResearch(research) == null) return false;

        refresh(ownerName);
        return completedResearch.contains(research);
    }

    /** Reloads the owner's research when the owner or the number of completed entries changes. */
    public void refresh(String ownerName) {
        if (ownerName == null || ownerName.isEmpty()) return;
        // Research cached for a different owner is dropped before the new owner's list is loaded.
        if (!owner.isEmpty() && !owner.equals(ownerName)) completedResearch.clear();
        owner = ownerName;

        List<String> research = ResearchManager.getResearchForPlayer(ownerName);
        // The cache is reloaded only when the entry count changes. A null or empty list from the
        // manager keeps the cached set, for example one read from NBT.
        if (research == null || research.isEmpty() || research.size() == completedResearch.size()) return;

        completedResearch.clear();
        completedResearch.addAll(research);
    }

    public void writeToNBT(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (String research : completedResearch) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a(RESEARCH_NAME_KEY, research);
            list.func_74742_a(tag);
        }
        nbt.func_74782_a(RESEARCH_KEY, list);
        nbt.func_74778_a(RESEARCH_OWNER_KEY, owner);
    }

    public void readFromNBT(NBTTagCompound nbt) {
        completedResearch.clear();
        // Type 10 is the NBT compound tag type, so entries of any other type are ignored.
        NBTTagList list = nbt.func_150295_c(RESEARCH_KEY, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            // Entries without a name are skipped.
            if (tag.func_74764_b(RESEARCH_NAME_KEY)) completedResearch.add(tag.func_74779_i(RESEARCH_NAME_KEY));
        }
        owner = nbt.func_74779_i(RESEARCH_OWNER_KEY);
    }
}
