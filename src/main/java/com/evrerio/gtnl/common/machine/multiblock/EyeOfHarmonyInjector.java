package com.evrerio.gtnl.common.machine.multiblock;

import gregtech.api.enums.ItemList;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;

import tectech.thing.metaTileEntity.multi.MTEEyeOfHarmony;

/**
 * Feeds the Eyes of Harmony linked to it. A data stick used on the injector records its position,
 * and the stick then links an Eye of Harmony to it (EyeOfHarmonyLink).
 */
public class EyeOfHarmonyInjector extends MTEExtendedPowerMultiBlockBase<EyeOfHarmonyInjector> {

    public static final String DATA_STICK_TYPE = "EyeOfHarmonyInjector";

    private final Set<MTEEyeOfHarmony> linkedUnits = new LinkedHashSet<>();

    public EyeOfHarmonyInjector(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public EyeOfHarmonyInjector(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new EyeOfHarmonyInjector(this.mName);
    }

    public void registerLinkedUnit(MTEEyeOfHarmony unit) {
        linkedUnits.add(unit);
    }

    public void unregisterLinkedUnit(MTEEyeOfHarmony unit) {
        linkedUnits.remove(unit);
    }

    public Set<MTEEyeOfHarmony> getLinkedUnits() {
        return Collections.unmodifiableSet(linkedUnits);
    }

    @Override
    public boolean onRightclick(IGregTechTileEntity base, EntityPlayer player) {
        ItemStack held = player.field_71071_by.func_70448_g();
        // A data stick takes this injector's position, which the Eye of Harmony reads to link.
        if (base.isServerSide() && ItemList.Tool_DataStick.isStackEqual(held, false, true)) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("type", DATA_STICK_TYPE);
            tag.func_74768_a("x", base.getXCoord());
            tag.func_74768_a("y", base.getYCoord());
            tag.func_74768_a("z", base.getZCoord());
            held.field_77990_d = tag;
            player.func_145747_a(new ChatComponentTranslation("gtnl.machine.eye_of_harmony_injector.data_stick"));
            return true;
        }
        return super.onRightclick(base, player);
    }

    @Override
    public IStructureDefinition<EyeOfHarmonyInjector> getStructureDefinition() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
