/*
 * Builds and caches display names for the machines on a wireless link, resolving each grid node to
 * its machine and describing what that machine faces. Interfaces take the name of the one GregTech
 * hatch they face, or else their own display item. Buses and P2P parts take the name of the block
 * they face, once a storage handler exists for one of their stack types. Any lookup gives null
 * when a needed tile or chunk is missing or invalid, and three per-instance maps cache results and
 * nulls alike, so an instance keeps showing the world as it was when first queried.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.AEApi;
import appeng.api.crafting.ICraftingIconProvider;
import appeng.api.interfaces.IInterfaceNameProvider;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.MachineSource;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IStorageBus;
import appeng.api.storage.IExternalStorageRegistry;
import appeng.api.storage.data.IAEStackType;
import appeng.api.util.IInterfaceViewable;
import appeng.helpers.ICustomNameObject;
import appeng.helpers.IInterfaceHost;
import appeng.parts.AEBasePart;
import appeng.parts.automation.PartSharedItemBus;
import appeng.parts.p2p.IPartGT5Power;
import appeng.parts.p2p.PartP2PTunnel;
import appeng.parts.p2p.PartP2PTunnelME;

import com.gtnewhorizon.gtnhlib.capability.Capabilities;
import com.evrerio.gtnl.api.mixinHelper.IDualityInterface;
import com.evrerio.gtnl.common.part.PartUniversalExportBus;
import com.evrerio.gtnl.common.part.PartUniversalImportBus;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.common.part.universal.UniversalBusHelper;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.util.GTUtility;
import gregtech.crossmod.ae2.ChatComponentGhostCircuitSuffix;
import gregtech.crossmod.ae2.ChatComponentNonConsumedItemsSuffix;

import it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class WirelessInterfaceView {

    /**
     * Keyed by object identity and may hold null values, meaning the targets could not be read. No
     * method removes entries.
     */
    private final Map<Object, List<MTEHatch>> targets = new Reference2ObjectOpenHashMap<>();
    /**
     * Keyed by set equality, so two links with equal member sets share one name list.
     */
    private final Map<Set<IGridNode>, List<Name>> names = new Object2ObjectOpenHashMap<>();
    private final Map<Object, Name> deviceNames = new Reference2ObjectOpenHashMap<>();

    /**
     * Decides which parts get a face-target lookup. ME P2P tunnels are left out, while other P2P
     * tunnels and GT5 power parts are kept.
     */
    static boolean attached(Object device) {
        return device instanceof IInterfaceHost || device instanceof AEBasePart part && attachedPart(part);
    }

    private static boolean attachedPart(AEBasePart part) {
        return part instanceof IStorageBus || part instanceof PartSharedItemBus
            || part instanceof IPartGT5Power
            || part instanceof PartP2PTunnel && !(part instanceof PartP2PTunnelME);
    }

    List<MTEHatch> hatches(Object device) {
        // containsKey is used instead of computeIfAbsent so that a null result is cached too and
        // is not read again on each call.
        if (!targets.containsKey(device)) targets.put(device, readHatches(device));
        return targets.get(device);
    }

    private static List<MTEHatch> readHatches(Object device) {
        // An interface checks every side it targets, while a part checks only the side it is
        // mounted on.
        if (device instanceof IInterfaceHost host) return readHatches(host.getTileEntity(), host.getTargets());
        if (device instanceof AEBasePart part && part.getSide() != null) {
            IPartHost host = part.getHost();
            return readHatches(host == null ? null : host.getTile(), EnumSet.of(part.getSide()));
        }
        return null;
    }

    private static List<MTEHatch> readHatches(TileEntity tile, Set<ForgeDirection> sides) {
        // An invalid tile or one with no world yields null, not an empty list, so callers can tell
        // "not readable" from "no hatches".
        if (tile == null || tile.func_145837_r() || tile.func_145831_w() == null) return null;
        World world = tile.func_145831_w();
        List<MTEHatch> hatches = new ObjectArrayList<>();
        for (ForgeDirection side : sides) {
            // UNKNOWN has zero offsets and would point back at the tile itself.
            if (side == ForgeDirection.UNKNOWN) continue;
            int x = tile.field_145851_c + side.offsetX;
            int y = tile.field_145848_d + side.offsetY;
            int z = tile.field_145849_e + side.offsetZ;
            // One unloaded side makes the whole result null rather than a partial list, so the
            // name is not built from half of the targets.
            if (!world.func_72899_e(x, y, z)) return null;
            TileEntity target = world.func_147438_o(x, y, z);
            if (target != null && target.func_145837_r()) return null;
            // a chest may join with neighbours, so those must be loaded as well
            if (target instanceof TileEntityChest && !world.func_72904_c(x - 1, y, z - 1, x + 1, y, z + 1)) return null;
            // Only GregTech hatches are collected; any other neighbour is skipped but still counts
            // as readable.
            if (target instanceof IGregTechTileEntity base && base.getMetaTileEntity() instanceof MTEHatch hatch)
                hatches.add(hatch);
        }
        return hatches;
    }

    List<Name> names(IWirelessLinkView link) {
        return names.computeIfAbsent(link.members(), this::readNames);
    }

    Name name(IGridNode node) {
        Object machine = machine(node);
        // Null names are cached here too, in the same way as in hatches.
        if (!deviceNames.containsKey(machine)) deviceNames.put(machine, readName(machine));
        return deviceNames.get(machine);
    }

    private List<Name> readNames(Set<IGridNode> members) {
        Set<Object> seen = new ReferenceOpenHashSet<>();
        // A sorted map keyed by the raw name, suffix and custom name joined by NUL characters, so
        // equal-looking entries collapse into one and the list comes out in string order.
        Map<String, Name> result = new Object2ObjectAVLTreeMap<>();
        for (IGridNode node : members) {
            Object machine = machine(node);
            // Several nodes can belong to one machine, and each machine is named once.
            if (!seen.add(machine)) continue;
            Name name = name(node);
            // putIfAbsent keeps the first name found for a key, and later duplicates are dropped.
            if (name != null) result.putIfAbsent(name.rawName() + '\0' + name.suffix() + '\0' + name.customName(), name);
        }
        return List.copyOf(result.values());
    }

    private static Object machine(IGridNode node) {
        Object machine = node.getMachine();
        // A GregTech tile that is not itself viewable is replaced by its meta tile entity, so
        // hatches reach the MTEHatch branch of readName.
        return machine instanceof IInterfaceViewable ? machine
            : machine instanceof IGregTechTileEntity base ? base.getMetaTileEntity() : machine;
    }

    private Name readName(Object machine) {
        if (machine instanceof IInterfaceHost host) {
            // The cast assumes every interface duality implements IDualityInterface; the read runs
            // inside its gtnl$withoutCustomName wrapper.
            IDualityInterface duality = (IDualityInterface) host.getInterfaceDuality();
            return duality.gtnl$withoutCustomName(() -> readInterfaceName(host));
        }
        if (machine instanceof IInterfaceViewable host) return readInterfaceName(host);
        if (machine instanceof AEBasePart part && attachedPart(part)) return readTargetName(part, busTypes(part));
        // A bare hatch is marked not connected, unlike hatches reached through an interface or
        // part.
        if (machine instanceof MTEHatch hatch) return hatchName(hatch, null, false);
        return null;
    }

    /**
     * Returns null for P2P and GT5 power parts, which makes readTargetName skip the
     * storage-handler check.
     */
    private static List<IAEStackType<?>> busTypes(AEBasePart part) {
        if (part instanceof PartUniversalStorageBus || part instanceof PartUniversalImportBus
            || part instanceof PartUniversalExportBus) return UniversalBusHelper.getTypes();
        if (part instanceof IStorageBus bus) return List.of(bus.getStackType());
        return part instanceof PartSharedItemBus<?> bus ? List.of(bus.getStackType()) : null;
    }

    private static Name hatchName(MTEHatch hatch, IChatComponent suffix, boolean connected) {
        ItemStack icon = hatch.getStackForm(1);
        if (icon == null || icon.func_77973_b() == null) return null;
        // Uses the hatch's custom name only when it implements ICustomNameObject and has one set,
        // otherwise an empty string.
        String customName = hatch instanceof ICustomNameObject named && named.hasCustomName() ? named.getCustomName()
            : "";
        // A suffix passed in by the caller takes precedence over the hatch's own.
        if (suffix == null && hatch.getBaseMetaTileEntity() instanceof IInterfaceNameProvider provider)
            suffix = provider.getInterfaceNameSuffix();
        return new Name(icon.func_77977_a(), suffix, icon, connected, customName);
    }

    private static ItemStack configurationIcon(IChatComponent suffix) {
        if (suffix == null) return null;
        Integer circuit = null;
        // Walks the component and its siblings. The first non-consumed item stack found returns at
        // once, even after a circuit has been seen. With only a ghost circuit numbered 3, the
        // result is integrated circuit 3.
        for (Object entry : suffix)
            if (entry instanceof ChatComponentNonConsumedItemsSuffix items) {
                for (ItemStack stack : items.items) if (stack != null && stack.func_77973_b() != null) return stack;
            } else if (circuit == null && entry instanceof ChatComponentGhostCircuitSuffix circuits
                && !circuits.circuitNumbers.isEmpty()) circuit = circuits.circuitNumbers.get(0);
        return circuit == null ? null : GTUtility.getIntegratedCircuit(circuit);
    }

    private Name readInterfaceName(IInterfaceViewable host) {
        TileEntity tile = host.getTileEntity();
        if (tile == null || tile.func_145837_r() || tile.func_145831_w() == null) return null;
        // hatches must run first: a non-null result proves the chunk one block out on each side is
        // loaded, which canReadIcons relies on.
        if (host instanceof IInterfaceHost iface && (hatches(iface) == null || !canReadIcons(iface))) return null;
        // A viewable that is neither an interface host nor a hatch gets an empty list and falls
        // through to its own display item.
        List<MTEHatch> hatches = host instanceof IInterfaceHost iface ? hatches(iface)
            : host instanceof MTEHatch hatch ? List.of(hatch) : List.of();
        // With exactly one hatch, the interface takes that hatch's name and icon but keeps the
        // host's suffix.
        if (hatches.size() == 1) return hatchName(hatches.get(0), host.getNameSuffix(), host instanceof IInterfaceHost);
        ItemStack icon = host.getDisplayRep();
        // An interface host must have a display item. Other viewables fall back to their own item.
        if (host instanceof IInterfaceHost && (icon == null || icon.func_77973_b() == null)) return null;
        if (icon == null) icon = host.getSelfRep();
        String rawName = host.getRawName();
        if (rawName == null || rawName.isEmpty()) return null;
        Name name = new Name(rawName, host.getNameSuffix(), icon, host instanceof IInterfaceHost);
        // When the host's suffix gives no configuration icon, the tile's name-provider suffix is
        // tried instead, while the host's suffix text is kept.
        if (name.configurationIcon != null || !(tile instanceof IInterfaceNameProvider provider)) return name;
        return new Name(name.rawName, name.suffix, icon, configurationIcon(provider.getInterfaceNameSuffix()),
            name.connected, name.customName);
    }

    private static Name readTargetName(AEBasePart part, List<IAEStackType<?>> types) {
        IPartHost host = part.getHost();
        TileEntity tile = host == null ? null : host.getTile();
        ForgeDirection side = part.getSide();
        // Applies the same tile, chunk and chest-neighbour loading checks as readHatches, and also
        // requires that a tile entity exists at the target.
        if (tile == null || tile.func_145837_r() || tile.func_145831_w() == null || side == null
            || side == ForgeDirection.UNKNOWN) return null;
        World world = tile.func_145831_w();
        int x = tile.field_145851_c + side.offsetX;
        int y = tile.field_145848_d + side.offsetY;
        int z = tile.field_145849_e + side.offsetZ;
        if (!world.func_72899_e(x, y, z)) return null;
        TileEntity target = world.func_147438_o(x, y, z);
        if (target == null || target.func_145837_r()) return null;
        if (target instanceof TileEntityChest && !world.func_72904_c(x - 1, y, z - 1, x + 1, y, z + 1)) return null;
        if (types != null) {
            IExternalStorageRegistry storage = AEApi.instance().registries().externalStorage();
            MachineSource source = new MachineSource(part);
            // The handler is asked from the side facing the part, so a bus only gets a name when
            // it can really reach the target for at least one of its types.
            if (types.stream().noneMatch(
                type -> storage.getHandler(target, side.getOpposite(), type, source) != null
            )) return null;
        }
        // A hatch target is named like any other hatch but flagged connected.
        if (target instanceof IGregTechTileEntity base && base.getMetaTileEntity() instanceof MTEHatch hatch)
            return hatchName(hatch, null, true);
        ICraftingIconProvider iconProvider = Capabilities
            .getCapability(target, ICraftingIconProvider.class);
        ItemStack icon = iconProvider == null ? null : iconProvider.getMachineCraftingIcon();
        // Without a crafting icon, the block's own item, with its metadata-derived damage, stands
        // in as the icon.
        if (icon == null || icon.func_77973_b() == null) {
            Block block = world.func_147439_a(x, y, z);
            icon = new ItemStack(block, 1, block.func_149643_k(world, x, y, z));
        }
        // Blocks with no item form give no name.
        if (icon.func_77973_b() == null) return null;
        IInterfaceNameProvider nameProvider = Capabilities
            .getCapability(target, IInterfaceNameProvider.class);
        return new Name(
            icon.func_77977_a(),
            nameProvider == null ? null : nameProvider.getInterfaceNameSuffix(),
            icon,
            true
        );
    }

    // the blocks two steps out on each target side must lie in loaded chunks
    private static boolean canReadIcons(IInterfaceHost host) {
        TileEntity tile = host.getTileEntity();
        for (ForgeDirection side : host.getTargets()) {
            int x = tile.field_145851_c + side.offsetX * 2;
            int z = tile.field_145849_e + side.offsetZ * 2;
            // Skips the check when two blocks out lies in the same chunk column as one block out,
            // which is already known to be loaded. With the tile at x 15 facing east, 17 and 16
            // both lie in chunk 1 and are skipped. At x 14, 16 and 15 lie in different chunks, so
            // 16 is checked.
            if (x >> 4 == x - side.offsetX >> 4 && z >> 4 == z - side.offsetZ >> 4
                || tile.func_145831_w().func_72899_e(x, tile.field_145848_d + side.offsetY * 2, z)) continue;
            return false;
        }
        return true;
    }

    /**
     * suffix holds the serialized JSON of the chat suffix, or an empty string when there is none.
     * configurationIcon is null when the suffix has no item or circuit part.
     */
    record Name(String rawName, String suffix, ItemStack icon, ItemStack configurationIcon, boolean connected,
        String customName) {

        /**
         * Leaves the custom name empty.
         */
        Name(String rawName, IChatComponent suffix, ItemStack icon, boolean connected) {
            this(rawName, suffix, icon, connected, "");
        }

        /**
         * Derives both the JSON text and the configuration icon from the same chat suffix.
         */
        Name(String rawName, IChatComponent suffix, ItemStack icon, boolean connected, String customName) {
            this(
                rawName,
                suffix == null ? "" : IChatComponent.Serializer.func_150696_a(suffix),
                icon,
                WirelessInterfaceView.configurationIcon(suffix),
                connected,
                customName
            );
        }
    }
}
