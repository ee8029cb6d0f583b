package com.evrerio.gtnl.common.wireless.remote;

import appeng.api.networking.IGridNode;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.RemoteDeviceOpenPacket;
import com.evrerio.gtnl.common.wireless.WirelessAutoConnect;
import com.evrerio.gtnl.common.wireless.WirelessCardBinding;
import com.evrerio.gtnl.common.wireless.WirelessCardInventory;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;
import com.evrerio.gtnl.common.wireless.WirelessClusterManager;
import com.evrerio.gtnl.common.wireless.WirelessFrequencies;
import com.evrerio.gtnl.common.wireless.WirelessFrequency;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.event.entity.player.PlayerOpenContainerEvent;
import net.minecraftforge.event.world.ChunkEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Remote device session registry and container window lifecycle.
 * 远程设备会话注册表和容器窗口生命周期。
 */
@EventBusSubscriber
public class RemoteDeviceSessions {

    private static final String MESSAGE = "gtnl.wireless.gui.remote.";

    /**
     * Keys are compared by reference, not equals, so a respawned player entity is a different key;
     * respawn() removes entries left under older entities.
     */
    private static final Map<EntityPlayerMP, RemoteDeviceSession> SESSIONS = new Reference2ObjectOpenHashMap<>();

    // Sessions of players returning to the card screen, handed over to the screen opened during the return.
    // 正在返回卡片界面的玩家会话，在返回期间交给新打开的界面。
    private static final Map<EntityPlayerMP, RemoteDeviceSession> RETURNS = new Reference2ObjectOpenHashMap<>();

    private static long nextId;

    /**
     * The device location resolved at one instant. 某一时刻解析出的设备位置。
     */
    public record Located(RemoteDeviceState state, @Nullable WirelessChannelManager.Address address,
        @Nullable RemoteDeviceHost host) {

        /**
         * This overrides the record accessor only to mark it nullable; the value is null for every
         * state except OPEN.
         */
        @Nullable
        public WirelessChannelManager.Address address() {
            return address;
        }

        @Nullable
        public RemoteDeviceHost host() {
            return host;
        }
    }

    /**
     * One observation of the destination front-end screen and network access. 一次目标前端界面和网络访问观测。
     */
    public record Availability(boolean hasScreen, RemoteDeviceState state) {}

    private RemoteDeviceSessions() {}

    /**
     * Resolve the target node to its device address and loaded host in one step. 将目标节点一次性解析为设备地址和已加载设备宿主。
     */
    public static Located locate(IGridNode node) {
        WirelessChannelManager.Address address = WirelessClusterManager.deviceAddress(node);
        if (address == null) {
            return new Located(RemoteDeviceState.STALE, null, null);
        }
        var world = DimensionManager.getWorld(address.dimension());
        // The address is kept with UNLOADED so callers can still report where the device is.
        if (world == null || !world.func_72899_e(address.x(), address.y(), address.z())) {
            return new Located(RemoteDeviceState.UNLOADED, address, null);
        }
        var host = RemoteDeviceHost.resolve(world.func_147438_o(address.x(), address.y(), address.z()), address.side());
        // A host at the address that does not own this node is a different device, reported as
        // STALE.
        if (host == null || !host.owns(node)) {
            return new Located(RemoteDeviceState.STALE, address, null);
        }
        return new Located(RemoteDeviceState.OPEN, address, host);
    }

    /**
     * Observe the destination front-end screen and network access. 观测目标前端界面和网络访问。
     */
    public static Availability probe(EntityPlayer player, WirelessFrequency frequency, IGridNode node) {
        var located = locate(node);
        if (located.host() == null) {
            return new Availability(false, located.state());
        }
        var device = located.host().device();
        // Access is only checked when the device has a screen; without one the state comes from
        // withoutScreen.
        return RemoteDeviceGuis.find(device, player) == null ? new Availability(false, RemoteDeviceGuis.withoutScreen(device))
            : new Availability(true, checkAccess(player, frequency, node));
    }

    /**
     * Open one remote device screen and establish a session only after the complete request is valid.
     * 打开一个远程设备界面，并仅在完整请求有效后建立会话。
     */
    public static RemoteDeviceState open(EntityPlayerMP player, WirelessCardInventory.TrackedCard card,
        WirelessCardBinding binding, IGridNode node) {
        // The card check runs first, so a missing card is reported before device or access
        // problems.
        if (!card.carriedBy(player)) {
            return RemoteDeviceState.CARD;
        }
        var located = locate(node);
        if (located.host() == null) {
            return located.state();
        }

        var access = checkAccess(player, binding.frequency(), node);
        if (access != RemoteDeviceState.OPEN) {
            return access;
        }
        var device = located.host().device();
        var match = RemoteDeviceGuis.find(device, player);
        if (match == null) {
            return RemoteDeviceGuis.withoutScreen(device);
        }

        // Ids start at 1 and clear() never resets nextId, so an id is never reused while the
        // server runs.
        var session = new RemoteDeviceSession(
            ++nextId,
            player,
            card,
            binding,
            node,
            located.address(),
            located.host());
        // The container before opening, used to detect a window left behind by a failed open.
        // 打开前的容器，用于检测打开失败后遗留的窗口。
        var prior = player.field_71070_bA;
        try {
            return match.gui().open(session, match.screen());
        } catch (RuntimeException e) {
            // A registered factory may fail after it has already replaced the player's container,
            // so both the session and that window are rolled back.
            // 已注册工厂可能在替换玩家容器后才失败，因此同时回滚会话和窗口。
            close(session);
            // The window is rolled back only when the factory already swapped the container;
            // otherwise the player's existing window is left alone.
            if (player.field_71070_bA != prior) {
                try {
                    player.func_71053_j();
                } catch (RuntimeException rollback) {
                    e.addSuppressed(rollback);
                } finally {
                    // Runs even if the close call throws, so the player never keeps the
                    // half-opened container from the failed factory.
                    player.field_71070_bA = player.field_71069_bz;
                }
            }
            ScienceNotLeisure.LOG.error(
                "Cannot open remote device screen {} of {} through {} at {}",
                match.screen(),
                device.getClass().getName(),
                match.gui().id(),
                located.address(),
                e);
            return RemoteDeviceState.FAILED;
        }
    }

    // Every authorization check used by opening and retaining a session.
    // 每次打开和保留会话使用的授权检查。
    static RemoteDeviceState checkAccess(EntityPlayer player, WirelessFrequency frequency, IGridNode node) {
        if (!WirelessClusterManager.isLinked(frequency, node)) {
            return RemoteDeviceState.STALE;
        }
        var source = WirelessFrequencies.controllerNode(frequency);
        // A missing controller, or one without a grid, counts as STALE rather than DENIED.
        if (source == null || source.getGrid() == null) {
            return RemoteDeviceState.STALE;
        }
        // The player must pass canBuild on both the controller node and the device node.
        return WirelessChannelManager.canBuild(source, player) && WirelessChannelManager.canBuild(node, player)
            ? RemoteDeviceState.OPEN
            : RemoteDeviceState.DENIED;
    }

    /**
     * Switch to another one of the device's front-end screens after the session is checked again.
     * 在重新检查会话后切换到设备的另一个前端界面。
     */
    public static void reopen(RemoteDeviceSession session, IRemoteDeviceGui gui, int screen) {
        var state = session.check();
        if (state != RemoteDeviceState.OPEN) {
            closeWindow(session, state);
            return;
        }
        try {
            state = gui.open(session, screen);
            if (state != RemoteDeviceState.OPEN) {
                // A refused switch only sends a message; the current window stays open.
                message(session.player, "refused", state);
            }
        } catch (RuntimeException e) {
            // A failed switch closes the remote window as a whole.
            // 切换失败会整体关闭远程窗口。
            ScienceNotLeisure.LOG.error(
                "Cannot switch remote device {} to screen {} through {} at {}",
                session.host.device()
                    .getClass()
                    .getName(),
                screen,
                gui.id(),
                session.address,
                e);
            closeWindow(session, RemoteDeviceState.FAILED);
        }
    }

    /**
     * Return the player's session if it is still open. 返回玩家仍处于打开状态的会话。
     */
    @Nullable
    public static RemoteDeviceSession of(EntityPlayerMP player) {
        var session = SESSIONS.get(player);
        return session != null && session.isOpen() ? session : null;
    }

    /**
     * Open the replacement screen with a fresh mirror. The payload is encoded before the window is changed,
     * so an encoding failure leaves the current window in place. 使用新的镜像打开替换界面。载荷在窗口变更前编码，
     * 因此编码失败时保留当前窗口。
     */
    public static RemoteDeviceState show(RemoteDeviceSession session, IRemoteDeviceGui gui, Container container,
        int screen) {
        var player = session.player;
        var mirror = RemoteDeviceMirror.describe(session.host.tile());
        gui.describe(session.host.device(), mirror);
        final byte[] data;
        try {
            // Encoding happens before anything about the player's window changes, so a failure
            // returns with the current window untouched.
            data = RemoteDeviceMirror.encode(mirror);
        } catch (IllegalArgumentException e) {
            ScienceNotLeisure.LOG.warn("Cannot encode remote device data at {}", session.address, e);
            return RemoteDeviceState.FAILED;
        }

        // Take the next window id and close the current container before installing the replacement.
        // 获取下一个窗口 ID 并关闭当前容器，然后安装替换容器。
        player.func_71117_bO();
        player.func_71128_l();
        final int windowId = player.field_71139_cq;
        // The session is registered again with the new container, which replaces any earlier entry
        // for this player.
        session.container = container;
        player.field_71070_bA = container;
        container.field_75152_c = windowId;
        SESSIONS.put(player, session);

        ScienceNotLeisure.network
            .sendTo(new RemoteDeviceOpenPacket(session.id, windowId, gui.id(), screen, session.address, data), player);
        container.func_75132_a(player);
        return RemoteDeviceState.OPEN;
    }

    /**
     * Bind a container the GUI opened by itself and tell the client about it without mirror data.
     * 绑定界面自行打开的容器，并在不附带镜像数据的情况下通知客户端。
     */
    public static boolean attach(RemoteDeviceSession session, IRemoteDeviceGui gui, Container previous, int screen) {
        var player = session.player;
        var container = player.field_71070_bA;
        // An unchanged container, or one equal to field_71069_bz, means the GUI opened no window,
        // so no session is bound.
        if (container == previous || container == player.field_71069_bz) {
            return false;
        }
        session.container = container;
        SESSIONS.put(player, session);
        ScienceNotLeisure.network.sendTo(
            new RemoteDeviceOpenPacket(session.id, container.field_75152_c, gui.id(), screen, session.address, null),
            player);
        return true;
    }

    /**
     * Return to the card (kind 0) or close the window (kind 1), only when the id and window match the
     * current session. 返回卡片（类型 0）或关闭窗口（类型 1），仅当 ID 和窗口与当前会话匹配时生效。
     */
    public static void request(EntityPlayerMP player, int kind, long id, int windowId) {
        var session = of(player);
        // Requests carrying an old session id or window id are ignored, so a late packet from a
        // replaced window cannot act on the current one.
        if (session == null || session.id != id || session.container.field_75152_c != windowId) {
            return;
        }
        // Kinds other than 0 and 1 are ignored.
        if (kind == 0) {
            returnToCard(player, session);
        } else if (kind == 1) {
            close(session);
            player.func_71053_j();
            message(player, "closed", RemoteDeviceState.FAILED);
        }
    }

    // Reopen the card screen, provided the card is still carried and not held on the cursor.
    // 重新打开卡片界面，前提是卡片仍被携带且未被光标拿起。
    private static void returnToCard(EntityPlayerMP player, RemoteDeviceSession session) {
        if (!session.card.carriedBy(player)) {
            closeWindow(session, RemoteDeviceState.CARD);
            return;
        }
        var card = session.card.stack();
        // Integer.MIN_VALUE is treated as the card being on the cursor; the session and window
        // stay open and only a message is sent.
        if (WirelessCardInventory.location(player, card) == Integer.MIN_VALUE) {
            player.func_145747_a(new ChatComponentTranslation(MESSAGE + "card_cursor"));
            return;
        }
        // The session leaves SESSIONS before the card screen opens, and survives only through
        // RETURNS for the length of this call.
        close(session);
        RETURNS.put(player, session);
        try {
            WirelessAutoConnect.openGui(player, card);
        } finally {
            // The hand-over entry is always removed, whether or not the card screen claimed it
            // with takeReturn or openGui threw.
            RETURNS.remove(player);
        }
    }

    // Hands the returning session to the card screen opened during the same call.
    // 将返回中的会话交给同一调用中打开的卡片界面。
    @Nullable
    public static RemoteDeviceSession takeReturn(EntityPlayer player) {
        // The isEmpty test avoids a map lookup on every call when no return is in progress.
        return !(player instanceof EntityPlayerMP serverPlayer) || RETURNS.isEmpty() ? null
            : RETURNS.remove(serverPlayer);
    }

    /**
     * Close the remote window before a packet is handled if the session is no longer valid.
     * 在处理数据包前，如果会话已失效则关闭远程窗口。
     */
    public static void beforePacket(INetHandler handler) {
        // This runs before every packet, so it returns early when no session exists.
        if (SESSIONS.isEmpty() || !(handler instanceof NetHandlerPlayServer server)) {
            return;
        }
        var session = of(server.field_147369_b);
        if (session == null) {
            return;
        }
        var state = session.check();
        if (state != RemoteDeviceState.OPEN) {
            closeWindow(session, state);
        }
    }

    /**
     * Enforce the remote device container contract: allow a valid session regardless of distance and
     * deny it otherwise. 强制执行远程设备容器契约：有效会话不受距离限制，否则拒绝。
     */
    @SubscribeEvent
    public static void interact(PlayerOpenContainerEvent event) {
        if (SESSIONS.isEmpty() || !(event.entityPlayer instanceof EntityPlayerMP player)) {
            return;
        }
        var session = SESSIONS.get(player);
        if (session == null) {
            return;
        }
        // A registered but no longer open session is dropped without setting a result, so the
        // normal interaction check decides.
        if (!session.isOpen()) {
            close(session);
            return;
        }
        var state = session.check();
        // ALLOW needs only a passing session check, whatever the distance; anything else denies
        // and closes the session.
        if (state == RemoteDeviceState.OPEN) {
            event.setResult(Event.Result.ALLOW);
            return;
        }
        event.setResult(Event.Result.DENY);
        close(session);
        // A session that passed its check but was still denied is reported as STALE rather than
        // OPEN.
        message(player, "closed", state == RemoteDeviceState.OPEN ? RemoteDeviceState.STALE : state);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player instanceof EntityPlayerMP player) {
            // Both maps are cleared for the player, so nothing keeps a reference to the logged-out
            // entity.
            SESSIONS.remove(player);
            RETURNS.remove(player);
        }
    }

    @SubscribeEvent
    public static void changeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.player instanceof EntityPlayerMP player && of(player) != null) {
            // The of() guard means the get below returns an open, non-null session.
            closeWindow(SESSIONS.get(player), RemoteDeviceState.STALE);
        }
    }

    // A respawn replaces the player entity; drop sessions still held by older entities of the same player.
    // 重生会替换玩家实体；移除同一玩家旧实体仍持有的会话。
    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        var id = event.player.func_110124_au();
        // The current entity is kept even though it has the same id as the entities being removed.
        SESSIONS.keySet()
            .removeIf(player -> player != event.player && player.func_110124_au()
                .equals(id));
    }

    // Close sessions whose device lies in the unloading chunk.
    // 关闭设备位于正在卸载区块中的会话。
    @SubscribeEvent
    public static void chunkUnload(ChunkEvent.Unload event) {
        if (SESSIONS.isEmpty()) {
            return;
        }
        var chunk = event.getChunk();
        // Matches are collected into a list first because closeWindow and close remove entries
        // from SESSIONS, which would break iteration over its live view.
        var unloaded = SESSIONS.values()
            .stream()
            .filter(session -> inChunk(session.host.tile(), chunk))
            .toList();
        for (var session : unloaded) {
            // Open sessions also have their window closed and get a message; sessions that are no
            // longer open are only removed.
            if (session.isOpen()) {
                closeWindow(session, RemoteDeviceState.UNLOADED);
            } else {
                close(session);
            }
        }
    }

    private static boolean inChunk(TileEntity tile, Chunk chunk) {
        // A shift by 4 floors a block coordinate to its chunk coordinate even when negative: 37 >>
        // 4 = 2, -1 >> 4 = -1, and -16 >> 4 = -1.
        return tile.func_145831_w() == chunk.field_76637_e && (tile.field_145851_c >> 4) == chunk.field_76635_g
            && (tile.field_145849_e >> 4) == chunk.field_76647_h;
    }

    /**
     * Clear every volatile session. 清除所有可变会话。
     */
    public static void clear() {
        // nextId is left as is, so ids issued after a clear still differ from earlier ones.
        SESSIONS.clear();
        RETURNS.clear();
    }

    private static void closeWindow(RemoteDeviceSession session, RemoteDeviceState reason) {
        close(session);
        session.player.func_71053_j();
        message(session.player, "closed", reason);
    }

    private static void close(RemoteDeviceSession session) {
        // The two-argument remove only drops the entry while it still maps to this session, so
        // closing an outdated session never removes a newer one for the same player.
        SESSIONS.remove(session.player, session);
    }

    private static void message(EntityPlayerMP player, String key, RemoteDeviceState reason) {
        if (player.func_70089_S()) {
            player.func_145747_a(
                new ChatComponentTranslation(
                    MESSAGE + key,
                    new ChatComponentTranslation(MESSAGE + reason.key())));
        }
    }
}
