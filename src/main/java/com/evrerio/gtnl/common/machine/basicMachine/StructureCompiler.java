/*
 * A single-block machine that keeps a structure-export selection: six numbers, a transpose flag,
 * and the front facing with rotation and flip. Its settings are edited through a GUI. Each setter
 * returns early when the value is unchanged; otherwise it clears the cached bounds and calls
 * func_70296_d on the base tile. getSelectionBounds rebuilds the bounds lazily from getSelection
 * when the cache is empty or the facing or coordinates have moved. Rotation and flip reach clients
 * packed in one update byte, while export status, progress and generated code are only written on
 * the client side.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.gtnewhorizon.structurelib.alignment.IAlignment;
import com.gtnewhorizon.structurelib.alignment.IAlignmentLimits;
import com.gtnewhorizon.structurelib.alignment.enumerable.ExtendedFacing;
import com.gtnewhorizon.structurelib.alignment.enumerable.Flip;
import com.gtnewhorizon.structurelib.alignment.enumerable.Rotation;
import com.evrerio.gtnl.common.gui.modularui.singleblock.StructureCompilerGui;
import com.evrerio.gtnl.utils.structure.StructureExportTask;

import gregtech.api.enums.Textures;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.metatileentity.implementations.MTETieredMachineBlock;
import gregtech.api.render.TextureFactory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.util.ForgeDirection;

public class StructureCompiler extends MTETieredMachineBlock implements IAlignment {

    /**
     * Stored in this order in the Selection. setNumber and loadNBTData leave indexes 0 to 2
     * unclamped and keep indexes 3 to 5 at 1 or more.
     */
    private final short[] numbers = { 0, 0, 0, 1, 1, 1 };
    private boolean transpose = true;
    private Rotation rotation = Rotation.NORMAL;
    private Flip flip = Flip.NONE;
    private boolean showHighlightBox = true;
    private String exportName = "structure";
    private String generatedCode = "";
    private String status = "idle";
    private int exportProgress;
    /**
     * Facing and coordinates that cachedBounds was computed for; getSelectionBounds compares them
     * with the live base tile to decide whether to rebuild.
     */
    private ForgeDirection cachedDirection;
    private int cachedX;
    private int cachedY;
    private int cachedZ;
    private StructureExportTask.Bounds cachedBounds;

    public StructureCompiler(int id, String name, String regionalName, int tier) {
        super(id, name, regionalName, tier, 0, "", new ITexture[0]);
    }

    public StructureCompiler(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    public short getNumber(int index) {
        return numbers[index];
    }

    public void setNumber(int index, short number) {
        // For example, setNumber(4, 0) stores 1 while setNumber(1, -5) stores -5; the comparison
        // with the stored value happens after clamping, so a clamped no-op changes nothing.
        short clamped = index < 3 ? number : (short) Math.max(1, number);
        if (numbers[index] == clamped) return;
        numbers[index] = clamped;
        invalidateSelection();
    }

    public boolean getTranspose() {
        return transpose;
    }

    public void setTranspose(boolean transpose) {
        if (this.transpose == transpose) return;
        this.transpose = transpose;
        invalidateSelection();
    }

    public boolean getShowHighlightBox() {
        return showHighlightBox;
    }

    @Override
    public ExtendedFacing getExtendedFacing() {
        return ExtendedFacing.of(getBaseMetaTileEntity().getFrontFacing(), rotation, flip);
    }

    @Override
    public void setExtendedFacing(ExtendedFacing alignment) {
        // Skipping an identical alignment avoids a needless dirty mark and texture update.
        if (getExtendedFacing() == alignment) return;
        IGregTechTileEntity base = getBaseMetaTileEntity();
        rotation = alignment.getRotation();
        flip = alignment.getFlip();
        // The front facing is written only when it differs, so pure rotation or flip changes leave
        // it alone.
        if (base.getFrontFacing() != alignment.getDirection()) {
            base.setFrontFacing(alignment.getDirection());
        }
        invalidateSelection();
        base.issueTextureUpdate();
    }

    @Override
    public IAlignmentLimits getAlignmentLimits() {
        // Every rotation and flip is allowed on any real side; only UNKNOWN is rejected.
        return (direction, rotation, flip) -> direction != ForgeDirection.UNKNOWN;
    }

    @Override
    public boolean onWrenchRightClick(ForgeDirection side, ForgeDirection wrenchingSide, EntityPlayer player, float x,
        float y, float z, ItemStack tool) {
        // Wrenching any side other than the front falls back to the default handling. On the
        // front, a true func_70093_af toggles the horizontal flip on or off, otherwise the
        // rotation is advanced.
        if (wrenchingSide != getBaseMetaTileEntity().getFrontFacing())
            return super.onWrenchRightClick(side, wrenchingSide, player, x, y, z, tool);
        return player.func_70093_af() ? toolSetFlip(getFlip().isHorizontallyFlipped() ? Flip.NONE : Flip.HORIZONTAL)
            : toolSetRotation(null);
    }

    @Override
    public byte getUpdateData() {
        // With n Flip values, rotation index r and flip index f pack as r*n+f, and onValueUpdate
        // recovers them with division and remainder by the same n.
        return (byte) (rotation.getIndex() * Flip.VALUES.length + flip.getIndex());
    }

    @Override
    public void onValueUpdate(byte value) {
        // Only the low four bits are decoded, so the packed value has to stay below 16 to
        // round-trip.
        rotation = Rotation.byIndex((value & 0xf) / Flip.VALUES.length);
        flip = Flip.byIndex((value & 0xf) % Flip.VALUES.length);
        // The bounds depend on rotation and flip, so the cache is dropped and rebuilt on the next
        // getSelectionBounds call.
        cachedBounds = null;
        getBaseMetaTileEntity().issueTextureUpdate();
    }

    public void setShowHighlightBox(boolean showHighlightBox) {
        if (this.showHighlightBox == showHighlightBox) return;
        this.showHighlightBox = showHighlightBox;
        getBaseMetaTileEntity().func_70296_d();
    }

    public String getExportName() {
        return exportName;
    }

    public void setExportName(String name) {
        if (name != null && StructureExportTask.FILE_NAME_PATTERN.matcher(name)
            .matches() && !exportName.equals(name)) {
            exportName = name;
            getBaseMetaTileEntity().func_70296_d();
        }
    }

    public String getGeneratedCode() {
        return generatedCode;
    }

    public String getStatus() {
        return status;
    }

    public void setLocalExportState(String status, int progress) {
        // Ignored on the server or before a base tile exists, so these fields only carry
        // client-side display state.
        if (getBaseMetaTileEntity() == null || !getBaseMetaTileEntity().isClientSide()) return;
        this.status = status;
        // Progress is clamped to 0..100, so 150 becomes 100 and -3 becomes 0.
        exportProgress = Math.max(0, Math.min(100, progress));
    }

    public void setGeneratedCode(String generatedCode) {
        if (getBaseMetaTileEntity() == null || !getBaseMetaTileEntity().isClientSide()) return;
        this.generatedCode = generatedCode == null ? "" : generatedCode;
    }

    public int getExportProgress() {
        return exportProgress;
    }

    public StructureExportTask.Bounds getSelectionBounds() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        // Rebuilds when nothing is cached or when the facing or block position no longer matches
        // the values the cache was built for.
        if (cachedBounds == null || cachedDirection != base.getFrontFacing()
            || cachedX != base.getXCoord()
            || cachedY != base.getYCoord()
            || cachedZ != base.getZCoord()) {
            cachedDirection = base.getFrontFacing();
            cachedX = base.getXCoord();
            cachedY = base.getYCoord();
            cachedZ = base.getZCoord();
            cachedBounds = getSelection().bounds(cachedX, cachedY, cachedZ);
        }
        return cachedBounds;
    }

    public StructureExportTask.Selection getSelection() {
        return new StructureExportTask.Selection(
            getBaseMetaTileEntity().getFrontFacing(),
            rotation,
            flip,
            numbers[0],
            numbers[1],
            numbers[2],
            numbers[3],
            numbers[4],
            numbers[5],
            transpose);
    }

    /**
     * Every setter that changes the selection shape goes through here, so the bounds can never
     * outlive a change to the numbers, transpose or alignment.
     */
    private void invalidateSelection() {
        cachedBounds = null;
        getBaseMetaTileEntity().func_70296_d();
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        for (int index = 0; index < numbers.length; index++) {
            nbt.func_74777_a(numberKey(index), numbers[index]);
        }
        nbt.func_74757_a("Transpose", transpose);
        nbt.func_74768_a("Rotation", rotation.getIndex());
        nbt.func_74768_a("Flip", flip.getIndex());
        nbt.func_74757_a("HighlightBox", showHighlightBox);
        nbt.func_74778_a("ExportName", exportName);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        for (int index = 0; index < numbers.length; index++) {
            // A missing key reads as 0, so absent values load as 0 for the first three and 1 for
            // the last three, matching setNumber's clamp.
            numbers[index] = index < 3 ? nbt.func_74765_d(numberKey(index))
                : (short) Math.max(1, nbt.func_74765_d(numberKey(index)));
        }
        // An absent key defaults to true, matching the field initialiser; the same rule applies to
        // HighlightBox below.
        transpose = !nbt.func_74764_b("Transpose") || nbt.func_74767_n("Transpose");
        // floorMod keeps any stored integer inside the value table; a negative -1 maps to the last
        // entry instead of throwing.
        rotation = Rotation.VALUES[Math.floorMod(nbt.func_74762_e("Rotation"), Rotation.VALUES.length)];
        flip = Flip.VALUES[Math.floorMod(nbt.func_74762_e("Flip"), Flip.VALUES.length)];
        showHighlightBox = !nbt.func_74764_b("HighlightBox") || nbt.func_74767_n("HighlightBox");
        String savedName = nbt.func_74779_i("ExportName");
        // Empty or pattern-failing names fall back to "structure", so setExportName's rule also
        // holds for loaded data.
        exportName = !savedName.isEmpty() && StructureExportTask.FILE_NAME_PATTERN.matcher(savedName)
            .matches() ? savedName : "structure";
        cachedBounds = null;
    }

    @Override
    public MetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        // Each placed tile gets a fresh instance sharing this one's name, tier, description and
        // textures.
        return new StructureCompiler(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[] getTexture(IGregTechTileEntity base, ForgeDirection side, ForgeDirection facing, int color,
        boolean active, boolean redstone) {
        // The casing is picked by tier and color+1. The facing side shows STRUCTURE_MARK and the
        // other sides a teleporter overlay, both glowing and following the extended facing.
        return new ITexture[] { Textures.BlockIcons.MACHINE_CASINGS[mTier][color + 1],
            TextureFactory.builder()
                .addIcon(
                    side == facing ? Textures.BlockIcons.STRUCTURE_MARK
                        : Textures.BlockIcons.OVERLAY_TELEPORTER_ACTIVE)
                .extFacing()
                .glow()
                .build() };
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        return null;
    }

    @Override
    public boolean allowPutStack(IGregTechTileEntity base, int slot, ForgeDirection side, ItemStack stack) {
        // No item can be inserted into or extracted from any slot or side.
        return false;
    }

    @Override
    public boolean allowPullStack(IGregTechTileEntity base, int slot, ForgeDirection side, ItemStack stack) {
        return false;
    }

    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return facing != ForgeDirection.UNKNOWN;
    }

    @Override
    public boolean isElectric() {
        return false;
    }

    @Override
    public boolean onRightclick(IGregTechTileEntity base, EntityPlayer player) {
        // A right click always opens the GUI and reports the click as handled.
        openGui(player);
        return true;
    }

    @Override
    public String[] getDescription() {
        return new String[] { StatCollector.func_74838_a("gtnl.machine.structure_compiler.tooltip.0"),
            StatCollector.func_74837_a("gtnl.machine.structure_compiler.tooltip.1", new Object[] { 10485760 }),
            StatCollector.func_74838_a("gtnl.machine.structure_compiler.tooltip.2") };
    }

    @Override
    public boolean isGivingInformation() {
        return true;
    }

    @Override
    public String[] getInfoData() {
        // The status string becomes the suffix of a translation key, so "idle" looks up
        // gtnl.machine.structure_compiler.status.idle.
        return new String[] { StatCollector.func_74838_a(statusKey(status)) };
    }

    @Override
    public ModularPanel buildUI(PosGuiData data, PanelSyncManager syncManager, UISettings uiSettings) {
        return new StructureCompilerGui(this).build(data, syncManager, uiSettings);
    }

    /**
     * NBT keys eData0 through eData5, one per entry of numbers.
     */
    private static String numberKey(int index) {
        return "eData" + index;
    }

    private static String statusKey(String status) {
        return "gtnl.machine.structure_compiler.status." + status;
    }
}
