// Stand-in for BartWorks' MTEVoidMinerBase: only what this mod calls.
package bwcrossmod.galacticgreg;

import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;

public abstract class MTEVoidMinerBase<T extends MTEVoidMinerBase<T>> extends MTEEnhancedMultiBlockBase<T> {

    public VoidMinerUtility.DropMap dropMap;
    public VoidMinerUtility.DropMap extraDropMap;
    public ItemStackHandler selected = new ItemStackHandler(0);
    public boolean blacklist;

    protected MTEVoidMinerBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEVoidMinerBase(String name) {
        super(name);
    }
}
