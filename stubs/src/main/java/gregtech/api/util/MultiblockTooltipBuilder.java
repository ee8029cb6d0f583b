// Stand-in for GregTech 5's MultiblockTooltipBuilder: only what this mod calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import gregtech.api.structure.IStructureChannels;

public class MultiblockTooltipBuilder {

    private static final String TAB = "   ";
    private final List<String> iLines = new ArrayList<>();
    private final List<String> sLines = new ArrayList<>();
    private String[] iArray;
    private String[] sArray;

    private static String tr(String key) {
        return StatCollector.func_74838_a(key);
    }

    public MultiblockTooltipBuilder addMachineType(String machineType) {
        iLines.add(tr("GT5U.MBTT.MachineType") + ": " + EnumChatFormatting.YELLOW + machineType
            + EnumChatFormatting.RESET);
        return this;
    }

    public MultiblockTooltipBuilder addInfo(String info) {
        iLines.add(info);
        return this;
    }

    public MultiblockTooltipBuilder addSeparator() {
        iLines.add("-----------------------------------------");
        return this;
    }

    public MultiblockTooltipBuilder addPerfectOCInfo() {
        iLines.add(tr("GT5U.MBTT.PerfectOC"));
        return this;
    }

    public MultiblockTooltipBuilder addPollutionAmount(int pollution) {
        if (pollution > 0) iLines.add(StatCollector.func_74837_a("GT5U.MBTT.Pollution", pollution));
        return this;
    }

    public MultiblockTooltipBuilder addSupportAny() {
        iLines.add(tr("GT5U.MBTT.LaserSupport"));
        return this;
    }

    public MultiblockTooltipBuilder addSupportMultiAmp() {
        iLines.add(tr("GT5U.MBTT.MultiAmpSupport"));
        return this;
    }

    public MultiblockTooltipBuilder addUnlimitedTierSkips() {
        iLines.add(tr("GT5U.MBTT.UnlimitedTierSkips"));
        return this;
    }

    public MultiblockTooltipBuilder addNoTierSkips() {
        iLines.add(tr("GT5U.MBTT.NoTierSkips"));
        return this;
    }

    public MultiblockTooltipBuilder addMaxTierSkips(int skips) {
        iLines.add(StatCollector.func_74837_a("GT5U.MBTT.MaxTierSkips", skips));
        return this;
    }

    public MultiblockTooltipBuilder beginStructureBlock(int width, int height, int length, boolean hollow) {
        sLines.add(tr("GT5U.MBTT.Dimensions") + ": " + EnumChatFormatting.GOLD + width + EnumChatFormatting.GRAY
            + "x" + EnumChatFormatting.GOLD + height + EnumChatFormatting.GRAY + "x" + EnumChatFormatting.GOLD + length
            + EnumChatFormatting.GRAY + " (WxHxL)" + (hollow ? " " + tr("GT5U.MBTT.Hollow") : ""));
        sLines.add(tr("GT5U.MBTT.Structure") + ":");
        return this;
    }

    public MultiblockTooltipBuilder beginVariableStructureBlock(int wMin, int wMax, int hMin, int hMax, int lMin,
        int lMax, boolean hollow) {
        sLines.add(tr("GT5U.MBTT.Dimensions") + ": " + range(wMin, wMax) + "x" + range(hMin, hMax) + "x"
            + range(lMin, lMax) + " (WxHxL)" + (hollow ? " " + tr("GT5U.MBTT.Hollow") : ""));
        sLines.add(tr("GT5U.MBTT.Structure") + ":");
        return this;
    }

    private static String range(int min, int max) {
        String text = min == max ? String.valueOf(min) : min + "-" + max;
        return EnumChatFormatting.GOLD + text + EnumChatFormatting.GRAY;
    }

    public MultiblockTooltipBuilder addController(String info) {
        sLines.add(TAB + EnumChatFormatting.WHITE + tr("GT5U.MBTT.Controller") + ": " + EnumChatFormatting.GRAY + info);
        return this;
    }

    public MultiblockTooltipBuilder addCasing(String count, String name, boolean tiered) {
        sLines.add(TAB + EnumChatFormatting.YELLOW + count + " " + EnumChatFormatting.WHITE + name
            + (tiered ? " " + EnumChatFormatting.GRAY + tr("GT5U.MBTT.Tiered") : ""));
        return this;
    }

    public MultiblockTooltipBuilder addStructureInfo(String info) {
        sLines.add(TAB + info);
        return this;
    }

    private MultiblockTooltipBuilder addHatch(String key, String count, String info) {
        sLines.add(TAB + EnumChatFormatting.YELLOW + count + " " + EnumChatFormatting.WHITE + tr(key) + ": "
            + EnumChatFormatting.GRAY + info);
        return this;
    }

    public MultiblockTooltipBuilder addEnergyHatch(String count, String info) {
        return addHatch("GT5U.MBTT.EnergyHatch", count, info);
    }

    public MultiblockTooltipBuilder addMaintenanceHatch(String count, String info) {
        return addHatch("GT5U.MBTT.MaintenanceHatch", count, info);
    }

    public MultiblockTooltipBuilder addInputBus(String count, String info) {
        return addHatch("GT5U.MBTT.InputBus", count, info);
    }

    public MultiblockTooltipBuilder addInputHatch(String count, String info) {
        return addHatch("GT5U.MBTT.InputHatch", count, info);
    }

    public MultiblockTooltipBuilder addOutputBus(String count, String info) {
        return addHatch("GT5U.MBTT.OutputBus", count, info);
    }

    public MultiblockTooltipBuilder addMasterChannel(String info) {
        sLines.add(TAB + EnumChatFormatting.WHITE + tr("GT5U.MBTT.MasterChannel") + ": " + EnumChatFormatting.GRAY
            + info);
        return this;
    }

    public MultiblockTooltipBuilder addSubChannelUsage(IStructureChannels channel) {
        sLines.add(TAB + EnumChatFormatting.WHITE + channel.get() + ": " + EnumChatFormatting.GRAY
            + channel.getDefaultTooltip());
        return this;
    }

    public MultiblockTooltipBuilder toolTipFinisher() {
        return toolTipFinisher(EnumChatFormatting.GRAY, 41);
    }

    /**
     * This appends only the separator line; GregTech's finisher also adds closing lines of its
     * own.
     */
    public MultiblockTooltipBuilder toolTipFinisher(EnumChatFormatting separatorColor, int separatorLength) {
        List<String> info = new ArrayList<>(iLines);
        if (separatorLength > 0) info.add(separatorColor + "-".repeat(separatorLength));
        iArray = info.toArray(new String[0]);
        sArray = sLines.toArray(new String[0]);
        return this;
    }

    public String[] getInformation() {
        return iArray == null ? iLines.toArray(new String[0]) : iArray;
    }

    public String[] getStructureInformation() {
        return sArray == null ? sLines.toArray(new String[0]) : sArray;
    }
}
