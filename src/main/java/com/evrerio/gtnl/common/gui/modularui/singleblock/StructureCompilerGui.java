/*
 * Builds the client panel for the structure compiler machine, where the player sets an origin and
 * size box, names the export file, and exports or copies the generated code. Every field and
 * button is tied to the machine through sync values. The arithmetic buttons change a coordinate
 * only on the side where isClient is false. Export, copy and selection tracking run only on the
 * client, through methods marked client-only. The content section finds the file name by the key
 * registered in registerSyncValues.
 */
package com.evrerio.gtnl.common.gui.modularui.singleblock;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.GuiTextures;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.utils.MouseData;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.InteractionSyncHandler;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.value.sync.ShortSyncValue;
import com.cleanroommc.modularui.value.sync.StringSyncValue;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ToggleButton;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.evrerio.gtnl.client.structure.StructureCompilerClientExport;
import com.evrerio.gtnl.common.machine.basicMachine.StructureCompiler;
import com.evrerio.gtnl.common.render.StructureCompilerRenderer;
import com.evrerio.gtnl.utils.structure.StructureExportTask;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.modularui2.GTGuiTextures;
import gregtech.api.util.GTUtility;
import gregtech.common.gui.modularui.singleblock.base.MTETieredMachineBlockBaseGui;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentTranslation;

public class StructureCompilerGui extends MTETieredMachineBlockBaseGui<StructureCompiler> {

    /**
     * Each coordinate row fills this width exactly: field 42 + label 8 + two buttons of 14 is 78,
     * plus three gaps of 2, gives 84.
     */
    private static final int COLUMN_WIDTH = 84;
    /**
     * The file name field takes this width minus 54, which leaves room for its 42-wide label and
     * the row gap.
     */
    private static final int CONTENT_WIDTH = 194;

    public StructureCompilerGui(StructureCompiler machine) {
        super(machine);
    }

    @Override
    protected int getBasePanelWidth() {
        return 208;
    }

    @Override
    protected int getBasePanelHeight() {
        return 204;
    }

    @Override
    protected void registerSyncValues(PanelSyncManager syncManager) {
        super.registerSyncValues(syncManager);
        // createContentSection finds this handler again by the same "exportName" key, so the two
        // strings must match. allowC2S lets edits made in the text field reach the machine.
        syncManager.syncValue(
            "exportName",
            new StringSyncValue(machine::getExportName, machine::setExportName).allowC2S());
        // The renderer call lives in a client-only method, so this check keeps the server from
        // reaching it.
        if (syncManager.isClient()) {
            trackSelection();
        }
    }

    @SideOnly(Side.CLIENT)
    private void trackSelection() {
        StructureCompilerRenderer.track(machine);
    }

    @Override
    protected ParentWidget<?> createContentSection(ModularPanel panel, PanelSyncManager syncManager) {
        // Slots 0 to 2 hold the origin and slots 3 to 5 the size. createInputColumn reads them by
        // that offset. Each lambda copies the loop index into index, so each sync value reads and
        // writes its own slot of the machine.
        ShortSyncValue[] coordinates = new ShortSyncValue[6];
        for (int i = 0; i < coordinates.length; i++) {
            int index = i;
            coordinates[i] = new ShortSyncValue(
                () -> machine.getNumber(index),
                value -> machine.setNumber(index, value)).allowC2S();
        }

        StringSyncValue name = syncManager.findSyncHandler("exportName", StringSyncValue.class);
        // Layout is the origin and size columns side by side, then the file name row, then a
        // status line.
        return Flow.column()
            .fullWidth()
            .coverChildrenHeight()
            .childPadding(3)
            .crossAxisAlignment(Alignment.CrossAxis.START)
            .child(
                Flow.row()
                    .coverChildren()
                    .childPadding(8)
                    .child(createInputColumn(true, coordinates, syncManager))
                    .child(createInputColumn(false, coordinates, syncManager)))
            .child(
                Flow.row()
                    .coverChildren()
                    .childPadding(4)
                    .child(
                        IKey.lang("gtnl.machine.structure_compiler.gui.file")
                            .asWidget()
                            .size(42, 16))
                    .child(
                        new TextFieldWidget().value(name)
                            .size(CONTENT_WIDTH - 54, 16)
                            .setMaxLength(64)
                            .setPattern(StructureExportTask.FILE_NAME_PATTERN)
                            .background(GTGuiTextures.BACKGROUND_TEXT_FIELD)
                            .tooltip(
                                tooltip -> tooltip
                                    .addLine(IKey.lang("gtnl.machine.structure_compiler.gui.file.tooltip")))))
            // Status line, with progress while scanning
            .child(
                IKey.dynamic(
                    () -> IKey.lang("gtnl.machine.structure_compiler.status." + machine.getStatus())
                        .get() + ("scanning".equals(machine.getStatus()) ? " " + machine.getExportProgress() + "%" : ""))
                    .asWidget()
                    .size(CONTENT_WIDTH, 12)
                    .textAlign(Alignment.CenterLeft));
    }

    /**
     * origin picks the first three coordinates and their bounds. Otherwise the size coordinates
     * are used, which may not go below 1.
     */
    private Flow createInputColumn(boolean origin, ShortSyncValue[] coordinates, PanelSyncManager syncManager) {
        Flow column = Flow.column()
            .coverChildren()
            .crossAxisAlignment(Alignment.CrossAxis.START)
            .child(
                IKey.lang(
                    origin ? "GT5U.machines.debugstructurewriter.gui.origin"
                        : "GT5U.machines.debugstructurewriter.gui.size")
                    .asWidget()
                    .size(COLUMN_WIDTH, 12)
                    .textAlign(Alignment.CenterLeft));
        for (int i = 0; i < 3; i++) {
            // For the size column, origin is false, so the second axis (i = 1) reads slot 3 + 1 =
            // 4.
            ShortSyncValue coordinate = coordinates[(origin ? 0 : 3) + i];
            int minimum = origin ? Short.MIN_VALUE : 1;
            column.child(
                Flow.row()
                    .coverChildren()
                    .childPadding(2)
                    .child(
                        new TextFieldWidget().value(coordinate)
                            .size(42, 14)
                            .setTextAlignment(Alignment.CenterRight)
                            .setMaxLength(origin ? 6 : 5)
                            .formatAsInteger(true)
                            .numbersInt(minimum, Short.MAX_VALUE)
                            .background(GTGuiTextures.BACKGROUND_TEXT_FIELD))
                    .child(
                        IKey.str(Character.toString((char) ('A' + i)))
                            .asWidget()
                            .size(8, 14))
                    .child(createArithmeticButton(coordinate, origin, false, syncManager))
                    .child(createArithmeticButton(coordinate, origin, true, syncManager)));
        }
        return column;
    }

    private ButtonWidget<?> createArithmeticButton(ShortSyncValue coordinate, boolean origin, boolean multiply,
        PanelSyncManager syncManager) {
        return new ButtonWidget<>().size(14)
            .overlay(multiply ? GuiTextures.CLOSE : GuiTextures.ADD)
            .syncHandler(
                new InteractionSyncHandler().setOnMousePressed(mouse -> {
                    // The change is applied only where isClient is false, so the new value is
                    // computed once, from that side's copy.
                    if (!syncManager.isClient()) {
                        changeCoordinate(coordinate, origin, multiply, mouse);
                    }
                }))
            .tooltip(
                tooltip -> tooltip
                    .addLine(IKey.lang("gtnl.machine.structure_compiler.gui." + (multiply ? "multiply" : "add"))));
    }

    /**
     * Left click (button 0) adds or multiplies, and right click (button 1) subtracts or divides.
     * Shift raises the step from 1 to 16 and the factor from 2 to 16. The math uses int, so a
     * result past the short range is clamped before the cast, not wrapped.
     */
    private void changeCoordinate(ShortSyncValue coordinate, boolean origin, boolean multiply, MouseData mouse) {
        if (mouse.mouseButton != 0 && mouse.mouseButton != 1) {
            return;
        }
        int value = coordinate.getShortValue();
        int minimum = origin ? Short.MIN_VALUE : 1;
        // Multiplying keeps the sign and never reaches zero. For example, 1 divided by 2 is 0,
        // which is clamped back up to 1, and -1 divided by 2 is clamped to -1. A value of 0 stays
        // 0. Doubling 30000 gives 60000, which is clamped to 32767.
        if (multiply) {
            int factor = mouse.shift ? 16 : 2;
            if (value != 0) {
                int lower = value < 0 ? Short.MIN_VALUE : 1;
                int upper = value < 0 ? -1 : Short.MAX_VALUE;
                value = GTUtility.clamp(mouse.mouseButton == 0 ? value * factor : value / factor, lower, upper);
            }
        } else {
            int delta = mouse.shift ? 16 : 1;
            // Adding past a bound is caught by the final clamp. A size of 1 minus 1 becomes 1
            // again, and an origin of 32767 plus 1 stays 32767.
            value += mouse.mouseButton == 0 ? delta : -delta;
        }
        // This final clamp applies the column's own minimum: Short.MIN_VALUE for an origin and 1
        // for a size.
        coordinate.setShortValue((short) GTUtility.clamp(value, minimum, Short.MAX_VALUE));
    }

    @Override
    protected Flow createBottomLeftCornerFlow(ModularPanel panel, PanelSyncManager syncManager) {
        // These sync values are made here and handed only to the toggle buttons below. allowC2S
        // lets a client toggle change the machine.
        BooleanSyncValue transpose = new BooleanSyncValue(machine::getTranspose, machine::setTranspose).allowC2S();
        BooleanSyncValue highlight = new BooleanSyncValue(machine::getShowHighlightBox, machine::setShowHighlightBox)
            .allowC2S();
        return super
            .createBottomLeftCornerFlow(panel, syncManager)
            .child(
                new ButtonWidget<>().size(18)
                    .overlay(GTGuiTextures.OVERLAY_BUTTON_PRINT)
                    .onMousePressed(button -> {
                        // Returning false for any button other than left click leaves the press
                        // unhandled. The export itself only starts on the client.
                        if (button != 0) {
                            return false;
                        }
                        if (syncManager.isClient()) {
                            startClientExport(syncManager.getPlayer());
                        }
                        return true;
                    })
                    .tooltip(tooltip -> tooltip.addLine(IKey.lang("gtnl.machine.structure_compiler.gui.export"))))
            .child(
                new ButtonWidget<>().size(18)
                    .overlay(GTGuiTextures.OVERLAY_BUTTON_COPY)
                    .onMousePressed(button -> {
                        if (button != 0) {
                            return false;
                        }
                        if (syncManager.isClient()) {
                            // Reads the generated code from the client's view of the machine when
                            // the button is pressed.
                            copyCode(machine.getGeneratedCode(), syncManager.getPlayer());
                        }
                        return true;
                    })
                    .tooltip(tooltip -> tooltip.addLine(IKey.lang("gtnl.machine.structure_compiler.gui.copy"))))
            .child(
                new ToggleButton().size(18)
                    .value(transpose)
                    .overlay(GTGuiTextures.OVERLAY_BUTTON_TRANSPOSE)
                    .tooltip(tooltip -> tooltip.addLine(IKey.lang("gtnl.machine.structure_compiler.gui.transpose"))))
            .child(
                new ToggleButton().size(18)
                    .value(highlight)
                    .overlay(GTGuiTextures.OVERLAY_BUTTON_BOUNDING_BOX)
                    .tooltip(
                        tooltip -> tooltip
                            .addLine(IKey.lang("GT5U.machines.debugstructurewriter.gui.highlight.tooltip"))));
    }

    @SideOnly(Side.CLIENT)
    private void startClientExport(EntityPlayer player) {
        StructureCompilerClientExport.start(machine, player);
    }

    @SideOnly(Side.CLIENT)
    private static void copyCode(String code, EntityPlayer player) {
        // When no code has been generated, the player gets the translated no_code message and
        // nothing is passed to the second call.
        if (code.isEmpty()) {
            player.func_145747_a(new ChatComponentTranslation("gtnl.machine.structure_compiler.error.no_code"));
        } else {
            GuiScreen.func_146275_d(code);
        }
    }

    @Override
    protected boolean supportsTopRightCornerFlow() {
        // Turns off the top-right corner group the base panel would otherwise add.
        return false;
    }
}
