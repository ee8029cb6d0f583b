/*
 * Keeps an Eye of Harmony machine's link to an EyeOfHarmonyInjector elsewhere in the world, and
 * tells that injector when the machine links, unlinks or finishes a recipe. The injector's
 * coordinates and controllerSet are what get persisted. The live injector reference is resolved
 * separately. After load, only the coordinates are known, so onPostTick keeps calling tryLink
 * until it finds the injector. Data-stick linking, recipe notifications and the Waila tooltip all
 * work through controller(), so a stale reference counts as no link.
 */
package com.evrerio.gtnl.common.machine.eyeofharmony;

import com.evrerio.gtnl.common.machine.multiblock.EyeOfHarmonyInjector;

import gregtech.api.enums.ItemList;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.common.tileentities.machines.RecipeCheckReason;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

import tectech.thing.metaTileEntity.multi.MTEEyeOfHarmony;

public class EyeOfHarmonyLink {

    /**
     * Coordinates of the linked injector; they mean something only while controllerSet is true.
     */
    public int controllerX, controllerY, controllerZ;
    public boolean controllerSet;

    /**
     * Cached injector, null until tryLink succeeds; read it through controller().
     */
    private EyeOfHarmonyInjector controller;

    /**
     * An injector whose base tile entity is gone counts as unlinked, even though the field still
     * holds it.
     */
    public EyeOfHarmonyInjector controller() {
        if (controller == null) {
            return null;
        }
        if (controller.getBaseMetaTileEntity() == null) {
            return null;
        }
        return controller;
    }

    /**
     * Only clears local state. Callers that need the injector to forget this machine call
     * unregisterFrom or unregisterLinkedUnit first, as tryLink does.
     */
    public void unlink() {
        controllerSet = false;
        controller = null;
        controllerX = 0;
        controllerY = 0;
        controllerZ = 0;
    }

    public void onPostTick(MTEEyeOfHarmony self, long aTick) {
        // Runs once every 100 ticks (for example ticks 5, 105 and 205) while coordinates are known
        // but no live injector is held. A failed attempt leaves controllerSet true, so it keeps
        // retrying.
        if ((aTick % 100 == 5) && controllerSet && controller() == null) {
            tryLink(self, controllerX, controllerY, controllerZ);
        }
    }

    public void onRecipeDone() {
        EyeOfHarmonyInjector injector = controller();
        if (injector != null) {
            injector.scheduleRecipeCheck(RecipeCheckReason.IMMEDIATE);
        }
    }

    public void unregisterFrom(MTEEyeOfHarmony self) {
        EyeOfHarmonyInjector injector = controller();
        if (injector != null) {
            injector.unregisterLinkedUnit(self);
        }
    }

    /**
     * Without a controller tag the fields are left as they are. With one, only the coordinates are
     * restored; the injector itself is found later by onPostTick.
     */
    public void load(NBTTagCompound aNBT) {
        if (!aNBT.func_74764_b("controller")) {
            return;
        }
        NBTTagCompound controllerNBT = aNBT.func_74775_l("controller");
        controllerX = controllerNBT.func_74762_e("x");
        controllerY = controllerNBT.func_74762_e("y");
        controllerZ = controllerNBT.func_74762_e("z");
        controllerSet = true;
    }

    /**
     * Nothing is written when unlinked, so a later load finds no controller tag.
     */
    public void save(NBTTagCompound aNBT) {
        if (!controllerSet) {
            return;
        }
        NBTTagCompound controllerNBT = new NBTTagCompound();
        controllerNBT.func_74768_a("x", controllerX);
        controllerNBT.func_74768_a("y", controllerY);
        controllerNBT.func_74768_a("z", controllerZ);
        aNBT.func_74782_a("controller", controllerNBT);
    }

    /**
     * Every check happens before any state changes, so a failed link keeps the existing link
     * intact.
     */
    public boolean tryLink(MTEEyeOfHarmony self, int aX, int aY, int aZ) {
        // Make sure the target holds an injector before touching the current link
        TileEntity te = self.getBaseMetaTileEntity()
            .getWorld()
            .func_147438_o(aX, aY, aZ);
        if (te == null) {
            return false;
        }
        if (!(te instanceof IGregTechTileEntity)) {
            return false;
        }
        IGregTechTileEntity gtTE = (IGregTechTileEntity) te;
        IMetaTileEntity mte = gtTE.getMetaTileEntity();
        if (!(mte instanceof EyeOfHarmonyInjector)) {
            return false;
        }

        // Now okay to unlink old one and assign new one
        EyeOfHarmonyInjector injector = (EyeOfHarmonyInjector) mte;
        // The old injector is unregistered before the new one registers. Relinking to the same
        // injector therefore unregisters it and then registers it again.
        EyeOfHarmonyInjector oldController = controller();
        if (oldController != null) {
            oldController.unregisterLinkedUnit(self);
            unlink();
        }
        controllerX = aX;
        controllerY = aY;
        controllerZ = aZ;
        controllerSet = true;
        controller = injector;
        controller.registerLinkedUnit(self);
        return true;
    }

    public boolean tryLinkDataStick(MTEEyeOfHarmony self, EntityPlayer aPlayer) {
        ItemStack dataStick = aPlayer.field_71071_by.func_70448_g();
        if (!ItemList.Tool_DataStick.isStackEqual(dataStick, false, true)) {
            return false;
        }
        // The tag check comes first so the stick's compound can be read. Returns true whenever the
        // stick is tagged for an injector, even if linking failed. Other data sticks return false.
        if (dataStick.func_77942_o() && dataStick.field_77990_d.func_74779_i("type")
            .equals("EyeOfHarmonyInjector")) {
            NBTTagCompound nbt = dataStick.field_77990_d;
            int x = nbt.func_74762_e("x");
            int y = nbt.func_74762_e("y");
            int z = nbt.func_74762_e("z");
            if (tryLink(self, x, y, z)) {
                aPlayer.func_145747_a(new ChatComponentText("Link successful"));
            } else {
                aPlayer.func_145747_a(new ChatComponentText("Link failed: No Injector found at link location"));
            }
            return true;
        }
        return false;
    }

    public void writeWailaData(NBTTagCompound tag) {
        // Coordinates are written only when a live injector is resolved, so a saved but unresolved
        // link shows as Unlinked.
        tag.func_74757_a("linked", controller() != null);
        if (controller() != null) {
            tag.func_74768_a("controllerX", controllerX);
            tag.func_74768_a("controllerY", controllerY);
            tag.func_74768_a("controllerZ", controllerZ);
        }
    }

    /**
     * Reads the keys that writeWailaData writes and turns them into one tooltip line.
     */
    public static void addWailaBody(NBTTagCompound tag, List<String> currenttip) {
        if (tag.func_74767_n("linked")) {
            currenttip.add(
                EnumChatFormatting.AQUA + "Linked to Injector at "
                    + EnumChatFormatting.WHITE
                    + tag.func_74762_e("controllerX")
                    + ", "
                    + tag.func_74762_e("controllerY")
                    + ", "
                    + tag.func_74762_e("controllerZ")
                    + EnumChatFormatting.RESET);
        } else {
            currenttip.add(EnumChatFormatting.AQUA + "Unlinked");
        }

    }
}
