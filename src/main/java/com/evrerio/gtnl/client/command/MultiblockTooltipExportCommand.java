/*
 * Runs the multiblock tooltip audit into a fixed subfolder and reports the result to the sender in
 * chat. On success the DONE_KEY translation gets three arguments: the machine count, the
 * suspicious count and the report's absolute path. If the export throws IOException, the error is
 * logged and FAILED_KEY is sent with the exception message instead.
 */
package com.evrerio.gtnl.client.command;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.machine.tooltip.MultiblockTooltipAudit;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentTranslation;

/**
 * Exports every multiblock's tooltip text and reports how many of them look suspicious.
 */
public class MultiblockTooltipExportCommand extends CommandBase {

    private static final String EXPORT_DIRECTORY = "gtnl-tooltip-export";
    private static final String DONE_KEY = "gtnl.tooltip_export.done";
    private static final String FAILED_KEY = "gtnl.tooltip_export.failed";

    @Override
    public String func_71517_b() {
        return "gtnl_tooltipexport";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // The usage text is the name returned above with a leading slash.
        return "/" + func_71517_b();
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // The export folder is resolved against a directory taken from the running Minecraft
        // client instance.
        File directory = new File(Minecraft.func_71410_x().field_71412_D, EXPORT_DIRECTORY);
        try {
            MultiblockTooltipAudit.ExportResult result = MultiblockTooltipAudit.export(directory);
            sender.func_145747_a(
                new ChatComponentTranslation(
                    DONE_KEY,
                    new Object[] { result.machines(), result.suspicious(), result.report()
                        .getAbsolutePath() }));
        } catch (IOException e) {
            ScienceNotLeisure.LOG.error("Cannot export the multiblock tooltips", e);
            sender.func_145747_a(new ChatComponentTranslation(FAILED_KEY, new Object[] { e.getMessage() }));
        }
    }
}
