package com.evrerio.gtnl.client.structure;

import com.evrerio.gtnl.common.machine.basicMachine.StructureCompiler;
import com.evrerio.gtnl.utils.structure.StructureExportTask;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentTranslation;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/**
 * Runs a structure compiler's export on the client: scans the selection in the client world and
 * hands the code to the machine, which the GUI shows and copies.
 */
@SideOnly(Side.CLIENT)
public final class StructureCompilerClientExport {

    private StructureCompilerClientExport() {}

    /**
     * Status goes scanning, then done; a selection over StructureExportTask.MAX_VOLUME blocks ends
     * with too_large and a chat message.
     */
    public static void start(StructureCompiler machine, EntityPlayer player) {
        IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        if (base == null || base.getWorld() == null) return;
        StructureExportTask task;
        try {
            task = new StructureExportTask(
                base.getWorld(),
                machine.getSelection(),
                base.getXCoord(),
                base.getYCoord(),
                base.getZCoord());
        } catch (IllegalArgumentException e) {
            machine.setLocalExportState("too_large", 0);
            player.func_145747_a(new ChatComponentTranslation("gtnl.machine.structure_compiler.error.too_large"));
            return;
        }
        machine.setLocalExportState("scanning", 0);
        while (!task.scan(4096)) {
            machine.setLocalExportState("scanning", task.progress());
        }
        machine.setGeneratedCode(task.generateCode());
        machine.setLocalExportState("done", 100);
        player.func_145747_a(new ChatComponentTranslation("gtnl.machine.structure_compiler.status.done"));
    }
}
