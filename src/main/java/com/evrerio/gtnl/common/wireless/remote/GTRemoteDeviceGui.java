/*
 * Opens GregTech machine GUIs inside remote-device sessions, choosing between ModularUI 2 (screen
 * 0) and ModularUI 1 (screen 1). open first checks access and records the player on ME-output
 * machines. For screen 1 it builds a ModularUIContainer and shows it. For screen 0 it calls
 * ProxiedMteGui.open and hands the container that was open before that call to
 * RemoteDeviceSessions.attach. clientScreen rebuilds only the ModularUI 1 window on the client.
 */
package com.evrerio.gtnl.common.wireless.remote;

import com.gtnewhorizons.modularui.api.screen.ModularUIContext;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;
import com.gtnewhorizons.modularui.api.screen.UIBuildContext;
import com.gtnewhorizons.modularui.common.internal.wrapper.ModularGui;
import com.gtnewhorizons.modularui.common.internal.wrapper.ModularUIContainer;
import com.evrerio.gtnl.api.mixinHelper.IOutputME;
import com.evrerio.gtnl.mixins.early.gregtech.AccessorCommonMetaTileEntity;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.CommonBaseMetaTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.modularui2.GTGuis;
import gregtech.api.modularui2.ProxiedMteGui;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import org.jetbrains.annotations.Nullable;

public class GTRemoteDeviceGui implements IRemoteDeviceGui {

    public static final GTRemoteDeviceGui INSTANCE = new GTRemoteDeviceGui();
    /**
     * These screen ids select a UI version; they are not GuiType ids, and both differ from NO_GUI.
     */
    public static final int MODULAR_UI_2 = 0;
    public static final int MODULAR_UI_1 = 1;

    @Override
    public String id() {
        return "gt";
    }

    @Override
    public int mainScreen(Object device, EntityPlayer player) {
        MetaTileEntity machine = machine(device);
        if (machine == null || !opensOwnScreen(machine)) return NO_GUI;
        return usesModularUI2(machine) ? MODULAR_UI_2 : MODULAR_UI_1;
    }

    @Override
    public RemoteDeviceState open(RemoteDeviceSession session, int screen) {
        MetaTileEntity machine = machine(session.host.device());
        // A device that is no longer a GT machine reports STALE rather than NO_GUI.
        if (machine == null) return RemoteDeviceState.STALE;
        RemoteDeviceState access = access(machine, session.player);
        // STALE or DENIED from access is returned unchanged.
        if (access != RemoteDeviceState.OPEN) return access;
        if (machine instanceof IOutputME output) output.setLastClickedPlayer(session.player);
        if (screen == MODULAR_UI_1) return openModularUI1(session, machine);
        // Captured before ProxiedMteGui.open, which returns nothing. attach gets this earlier
        // container, and its boolean result picks OPEN or FAILED.
        Container previous = session.player.field_71070_bA;
        ProxiedMteGui.open(machine, session.player);
        return RemoteDeviceSessions.attach(session, this, previous, screen) ? RemoteDeviceState.OPEN
            : RemoteDeviceState.FAILED;
    }

    @Override
    @SideOnly(Side.CLIENT)
    @Nullable
    public Object clientScreen(EntityPlayer player, RemoteDeviceHost mirror, int screen, NBTTagCompound data) {
        // Only ModularUI 1 builds a client screen here; screen 0 and mirrors that are not a
        // BaseMetaTileEntity give null.
        if (screen != MODULAR_UI_1 || !(mirror.tile() instanceof BaseMetaTileEntity base)) return null;
        // The client passes no widget-update callback, while the server passes one.
        ModularUIContainer container = container(player, base, null);
        return container == null ? null : new ModularGui(container);
    }

    public static RemoteDeviceState access(MetaTileEntity machine, EntityPlayerMP player) {
        IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        // Staleness is checked first. The private-owner check runs before isAccessAllowed, so on a
        // private machine owned by player A, player B gets DENIED even if isAccessAllowed would
        // allow B.
        if (base == null || !base.canAccessData()) return RemoteDeviceState.STALE;
        if (base instanceof BaseMetaTileEntity owned && owned.privateAccess()
            && !player.func_110124_au()
                .equals(owned.getOwnerUuid())) return RemoteDeviceState.DENIED;
        return machine.isAccessAllowed(player) ? RemoteDeviceState.OPEN : RemoteDeviceState.DENIED;
    }

    private static RemoteDeviceState openModularUI1(RemoteDeviceSession session, MetaTileEntity machine) {
        IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        if (!(base instanceof BaseMetaTileEntity baseTile)) return RemoteDeviceState.NO_GUI;
        ModularUIContainer container = container(
            session.player,
            baseTile,
            ((CommonBaseMetaTileEntity) baseTile)::func_70296_d);
        if (container == null) return RemoteDeviceState.NO_GUI;
        return RemoteDeviceSessions.show(session, INSTANCE, container, MODULAR_UI_1);
    }

    @Nullable
    private static ModularUIContainer container(EntityPlayer player, BaseMetaTileEntity base,
        @Nullable Runnable onWidgetUpdate) {
        UIBuildContext context = new UIBuildContext(player);
        // A machine with no ModularUI 1 window returns null here, which callers turn into NO_GUI
        // or a null screen.
        ModularWindow window = base.createWindow(context);
        return window == null ? null
            : new ModularUIContainer(new ModularUIContext(context, onWidgetUpdate), window);
    }

    private static boolean opensOwnScreen(MetaTileEntity machine) {
        String name = machine.getClass()
            .getName();
        // A prefix match on the class name. For example, a class under gregtech. passes, while a
        // machine class from any other package gets NO_GUI.
        return name.startsWith("gregtech.") || name.startsWith("com.evrerio.gtnl.");
    }

    private static boolean usesModularUI2(MetaTileEntity machine) {
        // With the global switch on, the machine's own hasMui2Gui decides. With it off, the mixin
        // flag forces ModularUI 2 per machine.
        return GTGuis.GLOBAL_SWITCH_MUI2 ? machine.hasMui2Gui()
            : ((AccessorCommonMetaTileEntity) machine).gtnl$forceUseMui2();
    }

    @Nullable
    public static MetaTileEntity machine(Object device) {
        // Null unless device is a GregTech tile whose meta tile is a MetaTileEntity; a null meta
        // tile also gives null.
        return device instanceof IGregTechTileEntity base
            && base.getMetaTileEntity() instanceof MetaTileEntity machine ? machine
                : null;
    }
}
