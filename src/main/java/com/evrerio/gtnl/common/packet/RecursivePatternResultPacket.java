/*
 * Carries the cycles found for one crafting target from server to client as a single NBT compound,
 * then hands them to the open screen. write flattens the target, the manual flag and up to 32
 * cycles into tags; each cycle holds up to 24 items and 64 pattern locations. read rebuilds the
 * same shape and skips items and patterns whose stacks fail to load. On the client the result goes
 * to an ICraftingCycleHost screen if one is open; otherwise it goes to a standalone report, but
 * only for manual requests.
 */
package com.evrerio.gtnl.common.packet;

import appeng.api.storage.data.IAEStack;
import appeng.api.util.DimensionalCoord;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.quantum.ICraftingCycleHost;
import com.evrerio.gtnl.client.quantum.RecursivePatternReport;
import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

/** Carries the recursive cycle scan result to the client that issued the query. */
public class RecursivePatternResultPacket extends ClientboundPacket {

    /**
     * These caps bound the payload, and anything past them is dropped on write in list order; for
     * example, a scan that finds 40 cycles sends only the first 32.
     */
    private static final int MAX_CYCLES = 32;
    private static final int MAX_ITEMS = 24;
    /**
     * Patterns are capped per cycle, but each pattern's machine list is written in full.
     */
    private static final int MAX_PATTERNS = 64;

    /**
     * On the server these come from the constructor; on the client read fills them.
     */
    private IAEStack<?> target;
    private List<RecursivePatternFinder.Cycle> cycles;
    private boolean manual;

    public RecursivePatternResultPacket() {}

    public RecursivePatternResultPacket(IAEStack<?> target, List<RecursivePatternFinder.Cycle> cycles,
        boolean manual) {
        this.target = target;
        this.cycles = cycles;
        this.manual = manual;
    }

    @Override
    protected void write(ByteBuf buf) {
        NBTTagCompound root = new NBTTagCompound();
        // target is dereferenced here, so it must be non-null; the query handler only builds this
        // packet after checking it.
        root.func_74782_a("request", target.toNBTGeneric());
        root.func_74757_a("manual", manual);

        NBTTagList cyclesList = new NBTTagList();
        // Math.min keeps the subList end in range when the list is shorter than the cap, and an
        // empty list writes an empty "cycles" tag.
        for (RecursivePatternFinder.Cycle cycle : cycles.subList(0, Math.min(MAX_CYCLES, cycles.size()))) {
            NBTTagCompound cntag = new NBTTagCompound();
            cntag.func_74757_a("net", cycle.netOutput());

            NBTTagList items = new NBTTagList();
            for (IAEStack<?> it : cycle.items()
                .subList(0, Math.min(MAX_ITEMS, cycle.items().size())))
                items.func_74742_a(it.toNBTGeneric());
            cntag.func_74782_a("items", items);

            NBTTagList patterns = new NBTTagList();
            for (RecursivePatternFinder.PatternLocation p : cycle.patterns()
                .subList(0, Math.min(MAX_PATTERNS, cycle.patterns().size()))) {
                NBTTagCompound pt = new NBTTagCompound();
                // Icon and pattern stacks are optional, so their keys are omitted when null, and
                // read tests for each key before loading.
                if (p.icon() != null) pt.func_74782_a("icon", p.icon()
                    .func_77955_b(new NBTTagCompound()));
                if (p.pattern() != null) pt.func_74782_a(
                    "pattern",
                    p.pattern()
                        .func_77955_b(new NBTTagCompound()));
                // output is written unconditionally, so every pattern location must carry a
                // non-null output.
                pt.func_74782_a("output", p.output().toNBTGeneric());
                NBTTagList machines = new NBTTagList();
                for (DimensionalCoord c : p.machines()) {
                    NBTTagCompound ct = new NBTTagCompound();
                    // Each coordinate gets its own compound, so read can fetch the machine list by
                    // compound tag type.
                    c.writeToNBT(ct);
                    machines.func_74742_a(ct);
                }
                pt.func_74782_a("machines", machines);
                patterns.func_74742_a(pt);
            }
            cntag.func_74782_a("patterns", patterns);
            cyclesList.func_74742_a(cntag);
        }
        root.func_74782_a("cycles", cyclesList);

        ByteBufUtils.writeTag(buf, root);
    }

    @Override
    protected void read(ByteBuf buf) {
        NBTTagCompound root = ByteBufUtils.readTag(buf);
        // read mirrors write key for key; a missing list key yields an empty list, so a shortened
        // tag gives fewer entries rather than an exception.
        this.target = IAEStack.fromNBTGeneric(root.func_74775_l("request"));
        this.manual = root.func_74767_n("manual");
        this.cycles = new ObjectArrayList<>();

        NBTTagList cyclesList = root.func_150295_c("cycles", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < cyclesList.func_74745_c(); i++) {
            NBTTagCompound cntag = cyclesList.func_150305_b(i);
            ObjectArrayList<IAEStack<?>> items = new ObjectArrayList<>();
            NBTTagList itemList = cntag.func_150295_c("items", Constants.NBT.TAG_COMPOUND);
            for (int j = 0; j < itemList.func_74745_c(); j++) {
                IAEStack<?> it = IAEStack.fromNBTGeneric(itemList.func_150305_b(j));
                // Stacks that fail to load come back null and are left out, so the client's item
                // list can be shorter than what was written.
                if (it != null) items.add(it);
            }

            ObjectArrayList<RecursivePatternFinder.PatternLocation> patterns = new ObjectArrayList<>();
            NBTTagList patternList = cntag.func_150295_c("patterns", Constants.NBT.TAG_COMPOUND);
            for (int j = 0; j < patternList.func_74745_c(); j++) {
                NBTTagCompound pt = patternList.func_150305_b(j);
                IAEStack<?> output = IAEStack.fromNBTGeneric(pt.func_74775_l("output"));
                ObjectArrayList<DimensionalCoord> machines = new ObjectArrayList<>();
                NBTTagList machineList = pt.func_150295_c("machines", Constants.NBT.TAG_COMPOUND);
                for (int k = 0; k < machineList.func_74745_c(); k++)
                    machines.add(DimensionalCoord.readFromNBT(machineList.func_150305_b(k)));
                ItemStack encoded = pt.func_74764_b("pattern") ? ItemStack.func_77949_a(pt.func_74775_l("pattern"))
                    : null;
                ItemStack icon = pt.func_74764_b("icon") ? ItemStack.func_77949_a(pt.func_74775_l("icon")) : null;
                // A pattern whose output cannot be restored is dropped whole, together with its
                // machines and stacks.
                if (output != null) patterns
                    .add(new RecursivePatternFinder.PatternLocation(encoded, output, machines, icon));
            }
            // A cycle is still added even if all of its items and patterns were dropped, and its
            // net flag is kept.
            cycles.add(
                new RecursivePatternFinder.Cycle(cntag.func_74767_n("net"), items, patterns));
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft mc) {
        // Runs on the client main thread, where the current screen can be read.
        mc.func_152344_a(() -> {
            GuiScreen screen = mc.field_71462_r;
            if (screen instanceof ICraftingCycleHost host) {
                // A host screen receives the result whether or not the request was manual.
                host.gtnl$cyclesFound(target, cycles, manual);
            } else if (manual) {
                RecursivePatternReport.show(mc, target, cycles);
            }
        });
    }
}
