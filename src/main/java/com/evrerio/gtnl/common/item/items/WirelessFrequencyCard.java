/*
 * Implements a wireless card item that players carry or wear as a bauble to link AE grids to a
 * controller-backed frequency. The binding lives in the stack's NBT as a WirelessCardBinding, and
 * each handler re-reads it before acting. Sneak-using a supported controller binds or adopts.
 * Using the card on an AccessorTileController prints status, and using it on any other grid block
 * toggles a connection through WirelessOperations. Right-clicking into the air opens the ModularUI
 * panel, or clears the binding when sneaking. While the card is carried or worn, the server
 * upgrades the binding once per 20 ticks and refreshes its visualisation.
 */
package com.evrerio.gtnl.common.item.items;

import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.pathing.ControllerState;
import appeng.api.networking.pathing.IPathingGrid;
import appeng.api.parts.IPartHost;
import appeng.api.parts.SelectedPart;

import baubles.api.BaubleType;
import baubles.api.expanded.IBaubleExpanded;

import com.cleanroommc.modularui.api.IGuiHolder;
import com.cleanroommc.modularui.factory.GuiFactories;
import com.cleanroommc.modularui.factory.PlayerInventoryGuiData;
import com.cleanroommc.modularui.factory.inventory.InventoryTypes;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.gtnewhorizon.gtnhlib.item.ItemStackNBT;
import com.gtnllib.utils.HotbarMessages;
import com.evrerio.gtnl.client.wireless.WirelessCardGui;
import com.evrerio.gtnl.common.wireless.AutomaticWirelessEntrances;
import com.evrerio.gtnl.common.wireless.WirelessCardBinding;
import com.evrerio.gtnl.common.wireless.WirelessCardContainer;
import com.evrerio.gtnl.common.wireless.WirelessCardInventory;
import com.evrerio.gtnl.common.wireless.WirelessCardVisualisation;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;
import com.evrerio.gtnl.common.wireless.WirelessClusterManager;
import com.evrerio.gtnl.common.wireless.WirelessFrequencies;
import com.evrerio.gtnl.common.wireless.WirelessFrequency;
import com.evrerio.gtnl.common.wireless.WirelessOperations;
import com.evrerio.gtnl.mixins.late.appliedEnergistics.wireless.AccessorTileController;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.StatCollector;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class WirelessFrequencyCard extends Item implements IBaubleExpanded, IGuiHolder<PlayerInventoryGuiData> {

    /**
     * Prefix for every translation key passed to message and hint, so the key "denied" resolves to
     * LANG + "denied".
     */
    private static final String LANG = "item.gtnl.wireless_frequency_card.";
    /**
     * upgrade runs only on ticks where the world value from func_82737_E() is a multiple of this,
     * for example at 40 and 60 but not at 41.
     */
    private static final int UPGRADE_INTERVAL = 20;

    public WirelessFrequencyCard() {
        func_77625_d(1);
    }

    @Override
    public ModularPanel buildUI(PlayerInventoryGuiData guiData, PanelSyncManager syncManager, UISettings settings) {
        int slotIndex = guiData.getSlotIndex();
        // Baubles slots map to negative indices, the held slot to 0, other slots are shifted by one
        int containerSlotIndex = guiData.getInventoryType() == InventoryTypes.BAUBLES ? -slotIndex - 1
            : (slotIndex == guiData.getPlayer().field_71071_by.field_70461_c ? 0 : slotIndex + 1);
        WirelessCardContainer container = new WirelessCardContainer(guiData.getPlayer(), containerSlotIndex);
        // The same container instance serves as the custom container and as the interaction check,
        // so closing follows whatever its func_75145_c decides.
        settings.customContainer(() -> container);
        settings.canInteractWith(container::func_75145_c);
        // Registered before the client/server split so that both sides declare the "wireless" sync
        // value under the same key and can pair it.
        syncManager.syncValue("wireless", container.sync);
        // The server only needs a named, sized placeholder panel, while the client builds the real
        // WirelessCardGui, and only the client branch reaches the SideOnly createPanel.
        return syncManager.isClient() ? createPanel(container)
            : (ModularPanel) (Object) new ModularPanel("wireless_card").size(320, 232);
    }

    @SideOnly(Side.CLIENT)
    private ModularPanel createPanel(WirelessCardContainer container) {
        return new WirelessCardGui(container);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public ModularScreen createScreen(PlayerInventoryGuiData guiData, ModularPanel panel) {
        // The cast holds because on the client buildUI always returns the WirelessCardGui made by
        // createPanel.
        return ((WirelessCardGui) panel).screen();
    }

    @Override
    public BaubleType getBaubleType(ItemStack stack) {
        return BaubleType.RING;
    }

    @Override
    public String[] getBaubleTypes(ItemStack stack) {
        // Besides the ring type, the expanded bauble API gets the "universal" type, so the card is
        // not limited to ring slots there.
        return new String[] { "universal" };
    }

    @Override
    public void onWornTick(ItemStack stack, EntityLivingBase wearer) {
        // Works only for a server-side player, and the pattern both filters and binds the
        // EntityPlayerMP needed by upgrade.
        if (!(wearer instanceof EntityPlayerMP player) || wearer.field_70170_p.field_72995_K) return;
        upgrade(stack, player);
        // A worn card always passes slot 0 to the visualisation, while a carried card passes its
        // real slot and only when it is selected.
        WirelessCardVisualisation.update(stack, player, 0);
    }

    @Override
    public void onEquipped(ItemStack stack, EntityLivingBase wearer) {}

    @Override
    public void onUnequipped(ItemStack stack, EntityLivingBase wearer) {}

    @Override
    public boolean canEquip(ItemStack stack, EntityLivingBase wearer) {
        // Non-player wearers can never equip the card, an unbound card can be equipped by any
        // player, and a bound card only by its owner.
        if (!(wearer instanceof EntityPlayer player)) return false;
        WirelessCardBinding binding = WirelessCardBinding.read(stack.func_77978_p());
        return binding == null || binding.belongsTo(player.func_110124_au());
    }

    @Override
    public boolean canUnequip(ItemStack stack, EntityLivingBase wearer) {
        return true;
    }

    @Override
    public void func_77663_a(ItemStack stack, World world, Entity owner, int slot, boolean selected) {
        // Runs for every inventory slot on each tick; the upgrade is throttled, and the
        // visualisation only follows the selected card.
        if (world.field_72995_K || !(owner instanceof EntityPlayerMP player)) return;
        upgrade(stack, player);
        if (selected) WirelessCardVisualisation.update(stack, player, slot);
    }

    private static void upgrade(ItemStack stack, EntityPlayerMP player) {
        // Throttles binding upgrades so that the per-tick inventory and bauble callbacks don't
        // upgrade on every tick.
        if (player.field_70170_p.func_82737_E() % UPGRADE_INTERVAL == 0) {
            WirelessCardBinding.upgrade(stack, player);
        }
    }

    @Override
    public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ) {
        // On the client this returns false without acting, and every server path below returns
        // true, so the server handles the use here.
        if (world.field_72995_K) return false;

        WirelessCardBinding binding = WirelessCardBinding.read(stack.func_77978_p());
        // Ownership is checked first, so a card bound to another player does nothing here except
        // show the wrong_owner hint, even for binding.
        if (!ownerAllowed(binding, player)) return true;
        if (!player.func_82247_a(x, y, z, side, stack)) {
            hint(player, "denied");
            return true;
        }

        TileEntity tile = world.func_147438_o(x, y, z);
        // The sneaking branch only binds: a non-controller block gets bind_hint and never reaches
        // the toggle logic below.
        if (player.func_70093_af()) {
            if (WirelessChannelManager.isSupportedController(tile)) {
                // upgrade may rewrite the stack NBT, so the binding is re-read only when it
                // reports a change, letting bind and adopt see the upgraded data.
                if (WirelessCardBinding.upgrade(stack, player)) binding = WirelessCardBinding.read(stack.func_77978_p());
                bind(
                    stack,
                    player,
                    binding,
                    new WirelessChannelManager.Address(
                        world.field_73011_w.field_76574_g,
                        x,
                        y,
                        z,
                        ForgeDirection.UNKNOWN));
            } else hint(player, "bind_hint");
            return true;
        }

        // Status and toggling both need an existing binding; an unbound card stops here with the
        // unbound hint.
        if (binding == null) {
            hint(player, "unbound");
            return true;
        }
        // Status is keyed on the AccessorTileController type, which is a separate test from the
        // isSupportedController check used for binding.
        if (tile instanceof AccessorTileController) {
            showStatus(binding, player);
            return true;
        }

        WirelessChannelManager.Address target = selectTarget(world, x, y, z, side, hitX, hitY, hitZ);
        IGridNode targetNode = target == null ? null : target.node();
        // A null target means the part host had no part under the hit point; a null node means the
        // address resolves to no grid node.
        if (targetNode == null) {
            hint(player, "invalid_target");
            return true;
        }

        try {
            // Each result of toggle maps to one hotbar hint, and the three exception types become
            // a chat message with the failure text instead of escaping.
            switch (WirelessOperations.toggle(player, binding, target)) {
                case CONNECTED -> hint(player, "cluster_connected");
                case DISCONNECTED -> hint(player, "cluster_disconnected");
                case DENIED -> hint(player, "denied");
                case UNAVAILABLE -> hint(player, "unavailable");
            }
        } catch (IllegalArgumentException | IllegalStateException | FailedConnection failure) {
            message(player, "failed", failure.getMessage());
        }
        return true;
    }

    @Override
    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ) {
        // Always reports the use as handled and does nothing else.
        return true;
    }

    /**
     * Builds the address of the clicked block. For a part host, the face comes from the part under
     * the hit vector rather than from the clicked side, and the method returns null when no part
     * is hit. For example, hitting a part whose side is NORTH on the block's top face yields
     * NORTH.
     */
    private static WirelessChannelManager.Address selectTarget(World world, int x, int y, int z, int side, float hitX,
        float hitY, float hitZ) {
        ForgeDirection face = ForgeDirection.getOrientation(side);
        TileEntity tile = world.func_147438_o(x, y, z);
        if (tile instanceof IPartHost host) {
            SelectedPart selected = host.selectPart(Vec3.func_72443_a(hitX, hitY, hitZ));
            if (selected.part == null) return null;
            face = selected.side;
        }
        return new WirelessChannelManager.Address(world.field_73011_w.field_76574_g, x, y, z, face);
    }

    /**
     * Refuses when the controller has no node, when the player lacks build rights, or while the
     * network is booting or its controller is not online. An adoptable binding is handed to adopt;
     * otherwise a new frequency is bound under the player's UUID and written to the stack.
     */
    private static void bind(ItemStack stack, EntityPlayer player, WirelessCardBinding binding,
        WirelessChannelManager.Address source) {
        IGridNode node = source.node();
        if (node == null) {
            hint(player, "unavailable");
            return;
        }
        if (!canBuild(node, player)) return;
        IPathingGrid path = node.getGrid()
            .getCache(IPathingGrid.class);
        if (path.isNetworkBooting() || path.getControllerState() != ControllerState.CONTROLLER_ONLINE) {
            hint(player, "unstable");
            return;
        }
        TileEntity controller = source.tile();
        if (WirelessOperations.adoptable(binding)) {
            adopt(stack, player, binding, controller);
            return;
        }
        WirelessFrequency frequency = WirelessFrequencies.bind(controller, player.func_110124_au());
        // The stored location is the structure's representative address, which can differ from the
        // clicked controller, and the tooltip and hint show these coordinates.
        WirelessChannelManager.Address location = WirelessFrequencies.structure(controller)
            .representative();
        new WirelessCardBinding(
            frequency,
            location,
            WirelessFrequencies.creator(frequency),
            player.func_110124_au(),
            player.func_70005_c_()).write(ItemStackNBT.get(stack));
        // The NBT was changed in place through ItemStackNBT, so the inventory is synced afterwards
        // for the change to reach the client.
        WirelessCardInventory.sync(player, stack);
        hint(player, "bound", location.dimension(), location.x(), location.y(), location.z());
    }

    private static void adopt(ItemStack stack, EntityPlayer player, WirelessCardBinding binding, TileEntity controller) {
        // WAITING only shows a confirmation hint and leaves the stack untouched, whose wording
        // depends on whether the frequency is split, while DENIED goes to chat.
        switch (WirelessOperations.adopt(player, binding, controller)) {
            case DENIED -> message(player, "adopt_denied");
            case WAITING -> HotbarMessages.send(
                player,
                new ChatComponentTranslation(
                    LANG + (WirelessFrequencies.split(binding.frequency()) ? "adopt_confirm_split" : "adopt_confirm")),
                100);
            case APPLIED -> {
                WirelessChannelManager.Address location = WirelessFrequencies.structure(controller)
                    .representative();
                // Adoption keeps the old frequency, owner UUID and owner name, and updates only
                // the location and the creator.
                new WirelessCardBinding(
                    binding.frequency(),
                    location,
                    WirelessFrequencies.creator(binding.frequency()),
                    binding.owner(),
                    binding.ownerName()).write(ItemStackNBT.get(stack));
                WirelessCardInventory.sync(player, stack);
                hint(player, "adopted", location.dimension(), location.x(), location.y(), location.z());
            }
        }
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // On the client the stack is returned unchanged.
        if (world.field_72995_K) return stack;
        MovingObjectPosition hit = func_77621_a(world, player, false);
        // When the ray trace hits a block, the block path in onItemUseFirst handles the use
        // instead, so this only acts on clicks into the air.
        if (hit != null && hit.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK) return stack;
        WirelessCardBinding binding = WirelessCardBinding.read(stack.func_77978_p());
        if (!ownerAllowed(binding, player)) return stack;
        if (player.func_70093_af()) {
            // Sneaking clears the binding in the stack's tag in place, and the sync then pushes
            // the change to the client.
            WirelessCardBinding.clear(stack.func_77978_p());
            WirelessCardInventory.sync(player, stack);
            hint(player, "cleared");
        } else GuiFactories.playerInventory()
            .openFromMainHand(player);
        return stack;
    }

    private static boolean ownerAllowed(WirelessCardBinding binding, EntityPlayer player) {
        // An unbound card passes for anyone; a bound card passes only for its owner, and anyone
        // else gets the owner's name in the hint.
        if (binding == null || binding.belongsTo(player.func_110124_au())) return true;
        hint(player, "wrong_owner", binding.ownerName());
        return false;
    }

    private static boolean canBuild(IGridNode node, EntityPlayer player) {
        // Wraps WirelessChannelManager.canBuild and shows the denied hint on refusal, so callers
        // can simply return.
        if (WirelessChannelManager.canBuild(node, player)) return true;
        hint(player, "denied");
        return false;
    }

    /**
     * Returns null after telling the player why, either because the frequency has no controller
     * node (split or unavailable) or because the player lacks build rights.
     */
    private static IGridNode sourceNode(WirelessCardBinding binding, EntityPlayer player) {
        IGridNode node = WirelessFrequencies.controllerNode(binding.frequency());
        if (node == null) {
            message(player, WirelessFrequencies.split(binding.frequency()) ? "split" : "unavailable");
            return null;
        }
        return canBuild(node, player) ? node : null;
    }

    private static void showStatus(WirelessCardBinding binding, EntityPlayer player) {
        // The summary is read only after refreshIfStale, so the cluster counts come from a
        // refreshed scan whenever the stored one is stale.
        WirelessClusterManager.refreshIfStale();
        WirelessClusterManager.Summary summary = WirelessClusterManager.summary(binding.frequency());
        message(
            player,
            "cluster_status",
            summary.clusters(),
            summary.active(),
            summary.conflicted(),
            summary.waiting());
        if (summary.scanLimited()) message(player, "scan_limit");
        message(
            player,
            "planner_status",
            new ChatComponentTranslation(
                LANG + "planner."
                    + AutomaticWirelessEntrances.status(binding.frequency())
                        .name()
                        .toLowerCase(Locale.ROOT)));
        // Cluster and planner lines are printed even when this fails; the grid-specific lines
        // below need a reachable controller node.
        IGridNode node = sourceNode(binding, player);
        if (node == null) return;
        IGrid grid = node.getGrid();
        IPathingGrid path = grid.getCache(IPathingGrid.class);
        int entrances = 0;
        // Counts live entrances across every entrance whose source node sits on the same grid
        // object as the bound controller.
        for (WirelessChannelManager.Entrance entrance : WirelessChannelManager.entrances())
            if (entrance.isLive() && entrance.sourceNode()
                .getGrid() == grid) entrances++;
        message(player, "status", WirelessChannelManager.capacity(grid), entrances);
        // Only one of these lines prints: disabled channels first, then an unsettled path, and
        // otherwise allocation details.
        if (!WirelessChannelManager.channelsEnabled()) message(player, "channels_disabled");
        else if (!AutomaticWirelessEntrances.isSettled(path)) message(player, "unstable");
        else {
            WirelessChannelManager.Allocation allocation = WirelessChannelManager.allocation(grid);
            // Allocation figures are shown only if at least one entrance was counted and an
            // allocation exists; otherwise no_allocation is printed.
            if (entrances > 0 && allocation != null) message(player, "allocation", allocation.used(), allocation.capacity());
            else message(player, "no_allocation");
        }
    }

    private static void message(EntityPlayer player, String key, Object... arguments) {
        // Chat messages persist in the log and are used for multi-line status and failures.
        player.func_145747_a(new ChatComponentTranslation(LANG + key, arguments));
    }

    private static void hint(EntityPlayer player, String key, Object... arguments) {
        // Hotbar hints are used for short feedback on single actions.
        HotbarMessages.send(player, new ChatComponentTranslation(LANG + key, arguments));
    }

    @SideOnly(Side.CLIENT)
    @Override
    public boolean hasEffect(ItemStack stack, int pass) {
        // Bound cards render with the effect and unbound cards without it.
        return WirelessCardBinding.read(stack.func_77978_p()) != null;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> tooltip, boolean advanced) {
        // The tooltip lines are, in order: the automatic flag, source coordinates or unbound,
        // owner, visualisation mode, the bauble hint, and then the extended lines or more_hint.
        boolean automatic = WirelessCardBinding.automatic(stack.func_77978_p());
        tooltip.add(
            String.valueOf(automatic ? EnumChatFormatting.GREEN : EnumChatFormatting.GRAY)
                + StatCollector.func_74838_a(LANG + (automatic ? "auto_on" : "auto_off")));
        WirelessCardBinding binding = WirelessCardBinding.read(stack.func_77978_p());
        if (binding == null) tooltip.add(
            String.valueOf(EnumChatFormatting.YELLOW) + StatCollector.func_74838_a(LANG + "source_unbound"));
        else {
            WirelessChannelManager.Address source = binding.location();
            tooltip.add(
                String.valueOf(EnumChatFormatting.AQUA) + StatCollector.func_74837_a(
                    LANG + "bound",
                    source.dimension(),
                    source.x(),
                    source.y(),
                    source.z()));
        }
        tooltip.add(
            String.valueOf(EnumChatFormatting.GRAY) + StatCollector.func_74837_a(
                LANG + "owner",
                binding == null ? StatCollector.func_74838_a(LANG + "owner_none") : binding.ownerName()));
        // Mode 0 is drawn in gray and any other mode in aqua, with its label translated from
        // modeKey.
        int mode = WirelessCardVisualisation.mode(stack.func_77978_p());
        tooltip.add(
            String.valueOf(mode == 0 ? EnumChatFormatting.GRAY : EnumChatFormatting.AQUA)
                + StatCollector.func_74837_a(
                    "gtnl.wireless.gui.visualisation",
                    StatCollector.func_74838_a(WirelessCardVisualisation.modeKey(mode))));
        tooltip.add(
            String.valueOf(EnumChatFormatting.GRAY) + StatCollector.func_74838_a(LANG + "bauble_hint"));
        // The extended help lines are added only while GuiScreen.func_146272_n() returns true;
        // otherwise only the more_hint line is added.
        if (GuiScreen.func_146272_n()) {
            tooltip.add(
                String.valueOf(EnumChatFormatting.GRAY) + StatCollector.func_74838_a(LANG + "manage_hint"));
            tooltip.add(String.valueOf(EnumChatFormatting.GRAY) + StatCollector.func_74838_a(LANG + "tooltip.1"));
            tooltip.add(String.valueOf(EnumChatFormatting.GRAY) + StatCollector.func_74838_a(LANG + "tooltip.0"));
            tooltip.add(String.valueOf(EnumChatFormatting.GRAY) + StatCollector.func_74838_a(LANG + "tooltip.2"));
            tooltip.add(
                String.valueOf(EnumChatFormatting.GRAY)
                    + StatCollector.func_74838_a(LANG + "visualisation_scroll_hint"));
            tooltip.add(
                String.valueOf(EnumChatFormatting.GRAY) + StatCollector.func_74838_a("gtnl.wireless.gui.visualisation_hint"));
            tooltip.add(String.valueOf(EnumChatFormatting.GRAY) + StatCollector.func_74838_a(LANG + "tooltip.3"));
        } else tooltip.add(
            String.valueOf(EnumChatFormatting.YELLOW) + StatCollector.func_74838_a(LANG + "more_hint"));
    }
}
