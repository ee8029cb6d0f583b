/*
 * Defines a matter cluster item that stores many item stacks, with counts, in its NBT under one
 * compound tag, holding up to CAPACITY items in total. The static helpers turn a list of stacks
 * into as many full clusters as needed plus one partial one, read and write the stored contents,
 * and move contents from one cluster into another. Right-clicking on the server drops the stored
 * contents at the player and empties the held stack. The icon, mask, mask multiplier and
 * unlocalized name all read the stored total, so a cluster whose total equals CAPACITY looks and
 * is named differently from a partial one.
 */
package com.cyberel.common.items;

import codechicken.lib.math.MathHelper;

import com.cyberel.client.ReAvaCreativeTabs;
import com.cyberel.common.ItemLoader;
import com.cyberel.utils.enums.ReAvaItemList;
import com.cyberel.utils.item.ItemStackWrapper;
import com.cyberel.utils.item.ToolHelper;

import cpw.mods.fml.common.Optional;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import fox.spiteful.avaritia.items.ItemMatterCluster;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class MatterCluster extends ItemMatterCluster {

    public static final String MAINTAG = "clusteritems";
    public static final String LISTTAG = "items";
    public static final String ITEMTAG = "item";
    public static final String COUNTTAG = "count";
    public static final String MAINCOUNTTAG = "total";

    /**
     * Upper bound on the summed item count of one cluster, read at call time by every packing,
     * merging, tooltip and icon check.
     */
    public static int CAPACITY = 65536;

    public IIcon iconFull, cosmicIcon, cosmicIconFull;

    public MatterCluster() {
        super();
        // The stack size is limited to one, so each cluster stack carries exactly one set of
        // contents.
        func_77625_d(1);
        func_77655_b("cyberel.matter_cluster");
        func_111206_d("cyberel:matter_cluster");
        func_77637_a(CreativeTabs.field_78040_i);
        func_77637_a(ReAvaCreativeTabs.CybeRel);
        ReAvaItemList.MatterCluster.set(new ItemStack(this, 1));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister ir) {
        super.func_94581_a(ir);

        // The mask icons are returned by getMaskTexture, and iconFull by getIcon, in place of the
        // base icons when the cluster is full.
        cosmicIcon = ir.func_94245_a("cyberel:matter_cluster_mask");
        iconFull = ir.func_94245_a("cyberel:matter_cluster_full");
        cosmicIconFull = ir.func_94245_a("cyberel:matter_cluster_full_mask");
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> arraylist, boolean warp) {
        arraylist.add(StatCollector.func_74838_a("cyberel.item.matter_cluster.tooltip.00"));
        if (stack.func_77942_o()) {
            if (stack.func_77978_p().func_74764_b(MatterCluster.MAINTAG)) {
                NBTTagCompound clustertag = stack.func_77978_p().func_74775_l(MatterCluster.MAINTAG);
                // The shown total is the stored MAINCOUNTTAG value, not a sum of the list entries.
                arraylist.add(clustertag.func_74762_e(MatterCluster.MAINCOUNTTAG) + "/" + CAPACITY + " " + StatCollector.func_74838_a("cyberel.item.matter_cluster.counter"));
                arraylist.add("");

                // With the shift key held, each stored entry is listed with its name in its rarity
                // color; otherwise a single hint line is shown.
                if (GuiScreen.func_146272_n()) {
                    NBTTagList list = clustertag.func_150295_c(LISTTAG, 10);
                    for (int i = 0; i < list.func_74745_c(); i++) {
                        NBTTagCompound tag = list.func_150305_b(i);
                        ItemStack countstack = ItemStack.func_77949_a(tag.func_74775_l(ITEMTAG));
                        int count = tag.func_74762_e(COUNTTAG);
                        // An entry whose item no longer loads from NBT is still listed, as
                        // DELETED, so its count stays visible.
                        if (countstack != null) {
                            arraylist.add(countstack.func_77973_b().func_77613_e(countstack).field_77937_e + countstack.func_82833_r() + EnumChatFormatting.GRAY + " x " + count);
                        } else {
                            arraylist.add(EnumChatFormatting.RED + "DELETED" + EnumChatFormatting.GRAY + " x " + count);
                        }
                    }
                } else arraylist.add(StatCollector.func_74838_a("cyberel.item.matter_cluster.tooltip.01"));
            }
        }

    }

    /**
     * @return newly created clusters
     */
    public static ObjectArrayList<ItemStack> makeCybeRelClusters(List<ItemStack> input) {
        // Equal stacks in the input are combined into single counted entries before packing.
        Object2IntOpenHashMap<ItemStackWrapper> items = ToolHelper.collateMatterCluster(input);
        return makeCybeRelClusters(items);
    }

    /**
     * @return newly created clusters
     */
    public static ObjectArrayList<ItemStack> makeCybeRelClusters(Object2IntOpenHashMap<ItemStackWrapper> items) {
        final ObjectArrayList<ItemStack> clusters = new ObjectArrayList();

        final ObjectArrayList<Object2IntMap.Entry<ItemStackWrapper>> itemlist = new ObjectArrayList(items.object2IntEntrySet());
        int currentTotal = 0;
        final Object2IntOpenHashMap<ItemStackWrapper> currentItems = new Object2IntOpenHashMap<>();

        while (!itemlist.isEmpty()) {
            // Always takes the head entry, which is removed only once its count is used up, so one
            // item type can spill over into the next cluster.
            Object2IntMap.Entry<ItemStackWrapper> e = itemlist.get(0);
            ItemStackWrapper wrap = e.getKey();
            int wrapcount = e.getValue().intValue();

            // Takes only what fits. For example, with entries A=100000 and B=40000, the first
            // cluster gets 65536 of A, the second gets 34464 of A plus 31072 of B, and the third
            // gets the last 8928 of B.
            int count = Math.min(CAPACITY - currentTotal, wrapcount);

            currentItems.put(wrap, currentItems.getInt(wrap) + count);
            currentTotal += count;

            e.setValue(wrapcount - count);

            if (e.getValue().intValue() == 0) itemlist.remove(0);

            // A full cluster is emitted at once and the accumulator is reset, so no cluster ever
            // exceeds CAPACITY.
            if (currentTotal == CAPACITY) {
                ItemStack cluster = makeCybeRelCluster(currentItems);
                clusters.add(cluster);

                currentTotal = 0;
                currentItems.clear();
            }
        }

        // The remainder becomes a final partial cluster; an empty input yields an empty list.
        if (currentTotal > 0) {
            ItemStack cluster = makeCybeRelCluster(currentItems);
            clusters.add(cluster);
        }

        return clusters;
    }

    /**
     * @return a newly created cluster
     */
    public static ItemStack makeCybeRelCluster(Object2IntOpenHashMap<ItemStackWrapper> input) {
        ItemStack cluster = new ItemStack(ItemLoader.MatterCluster);

        int total = 0;
        // The stored total is derived from the map here, so it matches the contents when written.
        for (int num : input.values())
            total += num;

        setCybeRelClusterData(cluster, input, total);

        return cluster;
    }

    /**
     * Entries whose item fails to load are skipped. If two entries give equal wrappers, the later
     * count replaces the earlier one. A stack without the cluster tag gives an empty map.
     */
    public static Object2IntOpenHashMap<ItemStackWrapper> getCybeRelClusterData(ItemStack cluster) {
        if (cluster.func_77942_o() && cluster.func_77978_p().func_74764_b(MAINTAG)) {
            final NBTTagCompound tag = cluster.func_77978_p().func_74775_l(MAINTAG);
            final NBTTagList list = tag.func_150295_c(LISTTAG, 10);

            Object2IntOpenHashMap<ItemStackWrapper> data = new Object2IntOpenHashMap<>();
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound entry = list.func_150305_b(i);
                ItemStack stack = ItemStack.func_77949_a(entry.func_74775_l(ITEMTAG));
                if (stack != null) {
                    ItemStackWrapper wrap = new ItemStackWrapper(stack);
                    int count = entry.func_74762_e(COUNTTAG);
                    data.put(wrap, count);
                }
            }
            return data;
        }
        return new Object2IntOpenHashMap<>();
    }

    public static int getCybeRelClusterSize(ItemStack cluster) {
        if (cluster.func_77942_o() && cluster.func_77978_p().func_74764_b(MAINTAG)) {
            final NBTTagCompound tag = cluster.func_77978_p().func_74775_l(MAINTAG);
            return tag.func_74762_e(MAINCOUNTTAG);
        } else return 0;
    }

    public static void setCybeRelClusterData(ItemStack stack, Object2IntMap<ItemStackWrapper> data, int count) {
        // Null arguments are ignored without change. Note that invalid or non-positive entries are
        // removed from the caller's map through the iterator.
        if (stack == null || data == null) return;
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());

        final NBTTagCompound clustertag = new NBTTagCompound();
        final NBTTagList list = new NBTTagList();

        Iterator<Object2IntMap.Entry<ItemStackWrapper>> it = data.object2IntEntrySet().iterator();
        while (it.hasNext()) {
            Object2IntMap.Entry<ItemStackWrapper> entry = it.next();
            ItemStackWrapper key = entry.getKey();
            int value = entry.getValue().intValue();
            if (key != null && key.stack() != null && value > 0) {

                final NBTTagCompound itemtag = new NBTTagCompound();
                itemtag.func_74782_a(ITEMTAG, key.stack().func_77955_b(new NBTTagCompound()));
                itemtag.func_74768_a(COUNTTAG, value);
                list.func_74742_a(itemtag);
            } else {
                it.remove();
            }
        }

        clustertag.func_74782_a(LISTTAG, list);
        // The total is stored exactly as passed and is not checked against the sum of the written
        // counts.
        clustertag.func_74768_a(MAINCOUNTTAG, count);
        // Replaces any earlier cluster compound, so the previous contents are overwritten rather
        // than merged.
        stack.func_77978_p().func_74782_a(MAINTAG, clustertag);
    }

    /** Attempts to merge donor into recipient */
    public static void mergeCybeRelClusters(ItemStack donor, ItemStack recipient) {
        int donorcount = getCybeRelClusterSize(donor);
        int recipientcount = getCybeRelClusterSize(recipient);
        // Nothing happens when the donor is empty or either cluster is already full.
        if (donorcount == 0 || donorcount == CAPACITY || recipientcount == CAPACITY) return;

        Object2IntOpenHashMap<ItemStackWrapper> donordata = getCybeRelClusterData(donor);
        Object2IntOpenHashMap<ItemStackWrapper> recipientdata = getCybeRelClusterData(recipient);

        // Entries without a usable stack are dropped from both maps before moving, so they cannot
        // count toward space or be written back.
        donordata.object2IntEntrySet().removeIf(e -> e.getKey() == null || e.getKey().stack() == null);
        recipientdata.object2IntEntrySet().removeIf(e -> e.getKey() == null || e.getKey().stack() == null);

        final ObjectIterator<Object2IntMap.Entry<ItemStackWrapper>> it = donordata.object2IntEntrySet().iterator();
        while (recipientcount < CAPACITY && donorcount > 0 && it.hasNext()) {
            Object2IntMap.Entry<ItemStackWrapper> e = it.next();
            ItemStackWrapper wrap = e.getKey();
            int wrapcount = e.getValue().intValue();
            if (wrap == null || wrap.stack() == null || wrapcount <= 0) {
                it.remove();
                continue;
            }

            // Moves only as much as the recipient has room for. For example, a donor holding 50000
            // into a recipient holding 30000 moves 35536, leaving the donor with 14464.
            int move = Math.min(CAPACITY - recipientcount, wrapcount);

            // An item type already in the recipient has its count added to, rather than getting a
            // second entry.
            recipientdata.put(wrap, recipientdata.getOrDefault(wrap, 0) + move);

            donorcount -= move;
            recipientcount += move;

            int left = wrapcount - move;
            if (left > 0) e.setValue(Integer.valueOf(left));
            else it.remove();
        }

        setCybeRelClusterData(recipient, recipientdata, recipientcount);

        // A donor left with nothing has its tag cleared and its stack size set to zero, which
        // empties it.
        if (donorcount > 0 && !donordata.isEmpty()) setCybeRelClusterData(donor, donordata, donorcount);
        else {
            donor.func_77982_d(null);
            donor.field_77994_a = 0;
        }

    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {

        // Items are spawned only on the server, at the block position under the player's
        // coordinates.
        if (!world.field_72995_K) {
            List<ItemStack> drops = ToolHelper.collateMatterClusterContents(getCybeRelClusterData(stack));

            for (ItemStack drop : drops) {
                ToolHelper.dropItem(drop, world, MathHelper.floor_double(player.field_70165_t), MathHelper.floor_double(player.field_70163_u), MathHelper.floor_double(player.field_70161_v));
            }

        }

        // The stack is emptied on both sides, so the client's held stack matches the server's.
        stack.field_77994_a = 0;
        return stack;
    }

    @Optional.Method(modid = "Avaritia")
    public IIcon getMaskTexture(ItemStack stack, EntityPlayer player) {
        int count = getCybeRelClusterSize(stack);
        // Only an exactly full cluster uses the full mask.
        if (count == CAPACITY) return cosmicIconFull;
        return cosmicIcon;
    }

    @Optional.Method(modid = "Avaritia")
    public float getMaskMultiplier(ItemStack stack, EntityPlayer player) {
        int count = getCybeRelClusterSize(stack);
        // Gives the fill fraction from 0 to 1; for example, 16384 items gives 0.25.
        return (float) count / CAPACITY;
    }

    @Override
    public IIcon getIcon(ItemStack stack, int pass) {
        int count = getCybeRelClusterSize(stack);
        if (count == CAPACITY) return iconFull;
        return super.getIcon(stack, pass);
    }

    @Override
    public IIcon func_77650_f(ItemStack stack) {
        return getIcon(stack, 0);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        int count = getCybeRelClusterSize(stack);
        // A full cluster gets a separate ".full" name key, so it can be given its own display
        // name.
        if (count == CAPACITY) return super.func_77667_c(stack) + ".full";
        return super.func_77667_c(stack);
    }
}
