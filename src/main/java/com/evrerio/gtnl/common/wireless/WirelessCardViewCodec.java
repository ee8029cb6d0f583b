/*
 * Encodes a wireless card view into NBT and later turns it into display labels. The write methods
 * store item icons reduced to item and damage, a dimension name per dimension id, and up to four
 * interface name entries plus the first connected and first configured interface. The localize
 * methods read those keys back, resolve dimension and interface names, and add label strings next
 * to the raw values. They rely on the keys the write side and its callers put in the compound.
 */
package com.evrerio.gtnl.common.wireless;

import com.evrerio.gtnl.common.me.InterfaceNameLocalization;

import galacticgreg.api.enums.DimensionDef;

import gtneioreplugin.util.DimensionHelper;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Objects;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

public class WirelessCardViewCodec {

    /**
     * Stores only item and damage with count 1, so stack NBT is dropped; a null stack or item
     * leaves the key absent, which localizeInterfaceNames tests for.
     */
    static void writeIcon(NBTTagCompound data, String key, ItemStack icon) {
        if (icon == null || icon.func_77973_b() == null) return;
        ItemStack clean = new ItemStack(icon.func_77973_b(), 1, icon.func_77960_j());
        data.func_74782_a(key, clean.func_77955_b(new NBTTagCompound()));
    }

    /**
     * Each dimension id is written once, and a present id returns early; an unloaded world stores
     * an empty name, which localizeDimensions leaves as is and localizePosition treats as no name.
     */
    static void writeDimensionName(NBTTagCompound dimensions, int dimension) {
        String id = Integer.toString(dimension);
        if (dimensions.func_74764_b(id)) return;
        WorldServer world = DimensionManager.getWorld(dimension);
        dimensions.func_74778_a(
            id,
            world == null ? "" : Objects.toString(DimensionDef.getDimensionName(world), ""));
    }

    public static void localizeDimensions(NBTTagCompound data) {
        NBTTagCompound dimensions = data.func_74775_l("dimensions");
        // Keeps a copy of the unlocalized names under "dimensionKeys" before the loop overwrites
        // them with localized text.
        data.func_74782_a("dimensionKeys", dimensions.func_74737_b());
        for (Object key : dimensions.func_150296_c()) {
            String id = (String) key;
            String name = dimensions.func_74779_i(id);
            // For id 7, the stored name "Personal World 7" is replaced by the lookup key
            // "personalworld".
            if (name.equals("Personal World " + id)) name = "personalworld";
            if (!name.isEmpty()) dimensions.func_74778_a(id, DimensionHelper.getDimLocalizedName(name));
        }

        localizePosition(data, "source", dimensions);
        localizePosition(data, "groupPosition", dimensions);

        NBTTagList rows = data.func_150295_c("rows", 10);
        for (int i = 0; i < rows.func_74745_c(); i++) {
            localizePosition(rows.func_150305_b(i), "position", dimensions);
        }
    }

    /**
     * For "D-1 10 64 5", the text between D and the first space, "-1", is looked up, and a stored
     * name N gives the label "N D-1 10 64 5"; no leading D or an empty name gives the raw
     * position.
     */
    public static void localizePosition(NBTTagCompound data, String key, NBTTagCompound dimensions) {
        String position = data.func_74779_i(key);
        int end = position.indexOf(' ');
        String name = position.startsWith("D")
            ? dimensions.func_74779_i(position.substring(1, end < 0 ? position.length() : end))
            : "";
        data.func_74778_a(key + "Label", name.isEmpty() ? position : name + " " + position);
    }

    static void writeInterfaceNames(NBTTagCompound data, List<WirelessInterfaceView.Name> names) {
        if (names.isEmpty()) return;
        NBTTagList entries = new NBTTagList();
        // Only the first four names are stored, while interfaceNameCount keeps the full size so
        // the joined text can show the total.
        for (WirelessInterfaceView.Name name : names.subList(0, Math.min(4, names.size()))) {
            entries.func_74742_a(writeInterfaceName(name));
        }
        data.func_74782_a("interfaceNames", entries);
        data.func_74768_a("interfaceNameCount", names.size());
        // The break keeps only the first connected interface.
        for (WirelessInterfaceView.Name name : names) {
            if (!name.connected()) continue;
            writeIcon(data, "linkedIcon", name.icon());
            data.func_74782_a("linkedName", writeInterfaceName(name));
            break;
        }
        // The break keeps only the first interface that has a configuration icon.
        for (WirelessInterfaceView.Name name : names) {
            if (name.configurationIcon() == null) continue;
            writeIcon(data, "configurationIcon", name.configurationIcon());
            data.func_74782_a("configurationName", writeInterfaceName(name));
            break;
        }
    }

    private static NBTTagCompound writeInterfaceName(WirelessInterfaceView.Name name) {
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74778_a("rawName", name.rawName());
        entry.func_74778_a("customName", name.customName());
        entry.func_74778_a("suffix", name.suffix());
        writeIcon(entry, "icon", name.icon());
        return entry;
    }

    public static void localizeInterfaceNames(NBTTagCompound row) {
        NBTTagList entries = row.func_150295_c("interfaceNames", 10);
        if (entries.func_74745_c() == 0) return;
        List<String> names = new ObjectArrayList<>();
        for (int i = 0; i < entries.func_74745_c(); i++) {
            names.add(localizeInterfaceName(entries.func_150305_b(i)));
        }
        int count = row.func_74762_e("interfaceNameCount");
        // With four stored entries and a count of 6, the names are joined by " / " and " … [6]" is
        // appended; equal counts get no suffix.
        String targetName = String.join(" / ", names) + (count > entries.func_74745_c() ? " … [" + count + "]" : "");
        row.func_74778_a("targetName", targetName);

        // Each label is written only when its icon compound exists, even if the name compound was
        // stored without one.
        if (row.func_150297_b("configurationIcon", 10)) row.func_74778_a(
            "configurationLabel",
            localizeInterfaceName(row.func_74775_l("configurationName")));
        if (row.func_150297_b("linkedIcon", 10))
            row.func_74778_a("linkedLabel", localizeInterfaceName(row.func_74775_l("linkedName")));
    }

    /**
     * A non-empty custom name wins, followed by its resolved suffix; otherwise the raw name,
     * suffix and rebuilt icon stack go to localizeName.
     */
    private static String localizeInterfaceName(NBTTagCompound entry) {
        String customName = entry.func_74779_i("customName");
        if (!customName.isEmpty()) return customName
            + InterfaceNameLocalization.resolveSuffix(entry.func_74779_i("suffix"), EnumChatFormatting.AQUA);
        return InterfaceNameLocalization.localizeName(
            entry.func_74779_i("rawName"),
            entry.func_74779_i("suffix"),
            ItemStack.func_77949_a(entry.func_74775_l("icon")),
            EnumChatFormatting.AQUA);
    }
}
