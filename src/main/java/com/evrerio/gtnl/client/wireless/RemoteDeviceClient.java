/*
 * Keeps at most one client-side remote session in a static field, built by open either by adopting
 * the container already open under the window id or by rebuilding the device from a decoded NBT
 * snapshot in a mirror world and showing the screen its GUI handler returns. While that session's
 * container is still the player's open container, the draw handler, the click handler and the NEI
 * adapter each call placeButton before reading the shared RETURN button, so they agree on its
 * bounds. A left click on it sends request type 0, and a failed open sends type 1. rememberCard
 * and takeCardState carry a card state across a reopen.
 */
package com.evrerio.gtnl.client.wireless;

import codechicken.nei.api.API;
import codechicken.nei.api.INEIGuiAdapter;

import com.cleanroommc.modularui.api.event.MouseInputEvent;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.RemoteDeviceRequestPacket;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;
import com.evrerio.gtnl.common.wireless.remote.IRemoteDeviceGui;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceGuis;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceHost;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceMirror;
import com.evrerio.gtnl.mixins.early.minecraft.AccessorGuiContainer;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.metatileentity.BaseMetaTileEntity;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.event.world.WorldEvent;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

// Client side of remote device sessions: rebuilds the device from its mirror, draws a return button over its screen
// and sends the return request when that button is clicked.

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT)
public class RemoteDeviceClient {

    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 1;
    /**
     * Added to the label's text width, so a label 40 pixels wide gives a button 52 pixels wide.
     */
    private static final int BUTTON_PADDING = 12;
    private static final ResourceLocation CLICK = new ResourceLocation("gui.button.press");

    /**
     * Only this one button instance exists, and placeButton rewrites its position, width and label
     * before each use, so its bounds are only valid right after that call.
     */
    private static final GuiButton RETURN = new GuiButton(0, 0, 0, 0, BUTTON_HEIGHT, "");

    /**
     * The mirror field is null when the session adopted an existing container instead of building
     * a host.
     */
    private record Session(long id, RemoteDeviceHost mirror, Container container) {}

    @Nullable
    private static Session current;

    // Consumed by takeCardState and cleared when the client leaves the world
    @Nullable
    private static WirelessCardClientView.State cardState;

    /**
     * Set on the first open so the NEI handler is registered only once.
     */
    private static boolean neiExclusion;

    /**
     * Returns quietly when there is no player; every other path that does not return after opening
     * a screen falls through to the cleanup, including an exception, a null host, an unknown guiId
     * or a screen that is not a GuiContainer.
     */
    public static void open(Minecraft client, long sessionId, int windowId, String guiId, int screenId,
        WirelessChannelManager.Address target, @Nullable byte[] mirror) {
        EntityClientPlayerMP player = client.field_71439_g;
        if (player == null) return;
        try {
            if (!neiExclusion) {
                API.registerNEIGuiHandler(new NeiExclusion());
                neiExclusion = true;
            }
            if (mirror == null) {
                // Without a mirror, adopt the container already open under this window id
                if (player.field_71070_bA != null && player.field_71070_bA.field_75152_c == windowId) {
                    // No host is stored here, so a later mirrored open for the same session id
                    // builds a new one.
                    current = new Session(sessionId, null, player.field_71070_bA);
                    return;
                }
            } else {
                byte[] data = mirror;
                World world = client.field_71441_e;
                NBTTagCompound state = RemoteDeviceMirror.decode(data);
                // Reuse the host already built for this session instead of rebuilding it
                RemoteDeviceHost host = current != null && current.id == sessionId && current.mirror != null
                    ? current.mirror
                    : build(world, target, state);
                IRemoteDeviceGui gui = RemoteDeviceGuis.byId(guiId);
                Object screen = host != null && gui != null ? gui.clientScreen(player, host, screenId, state) : null;
                if (screen instanceof GuiContainer container) {
                    // Giving the container the server's window id lets window-tagged slot updates
                    // and clicks match this container.
                    container.field_147002_h.field_75152_c = windowId;
                    client.func_147108_a(container);
                    // The player's open container is read after the screen is shown; remoteScreen
                    // later compares it against the stored one.
                    current = new Session(sessionId, host, player.field_71070_bA);
                    return;
                }
            }
        } catch (RuntimeException failure) {
            ScienceNotLeisure.LOG
                .error("Cannot build remote device screen {} through {} at {}", screenId, guiId, target, failure);
        }
        // No screen could be opened: drop the local state and ask the server to end the session
        current = null;
        // The card state is dropped as well, so it cannot be taken by another session.
        cardState = null;
        ScienceNotLeisure.network.sendToServer(new RemoteDeviceRequestPacket(1, sessionId, windowId));
    }

    /**
     * Returns null when the stored block id resolves to no block or the block has no tile entity
     * for the stored meta.
     */
    @Nullable
    private static RemoteDeviceHost build(World client, WirelessChannelManager.Address target, NBTTagCompound state) {
        Block block = Block.func_149729_e(state.func_74762_e("block"));
        int meta = state.func_74762_e("meta");
        if (block == null || !block.hasTileEntity(meta)) return null;
        RemoteDeviceMirrorWorld mirror = new RemoteDeviceMirrorWorld(client, target, block, meta);
        // A machine tag means a GregTech machine, which is loaded from NBT into a fresh
        // BaseMetaTileEntity; otherwise the block creates its own tile entity.
        if (state.func_74764_b("machine")) {
            BaseMetaTileEntity carrier = new BaseMetaTileEntity();
            carrier.setInitialValuesAsNBT(null, state.func_74765_d("machine"));
            mirror.place(carrier);
        } else {
            TileEntity seed = mirror.place(block.createTileEntity(mirror, meta));
            // The description tag is fed through a built update packet at the target coordinates,
            // with the stored action value as the packet's action id.
            if (seed != null && state.func_74764_b("description")) seed.onDataPacket(
                Minecraft.func_71410_x()
                    .func_147114_u()
                    .func_147298_b(),
                new S35PacketUpdateTileEntity(
                    target.x(),
                    target.y(),
                    target.z(),
                    state.func_74762_e("action"),
                    state.func_74775_l("description")));
        }
        // The host is resolved from the tile now in the mirror world, facing the target's side.
        return RemoteDeviceHost.resolve(mirror.tile(), target.side());
    }

    // Hand the card state over to the coming reopen and give up the host screen for good
    public static void rememberCard(WirelessCardClientView.State state) {
        cardState = state;
        // Because current is cleared here, takeCardState yields nothing until open has set up a
        // session with the matching id.
        current = null;
    }

    // Hands out the stored card state once, and only to the current session
    @Nullable
    public static WirelessCardClientView.State takeCardState(long sessionId) {
        if (current == null || current.id != sessionId || cardState == null) return null;
        WirelessCardClientView.State state = cardState;
        cardState = null;
        // Clearing current also stops the return button from drawing on that screen.
        current = null;
        return state;
    }

    @Nullable
    private static GuiContainer remoteScreen(GuiScreen screen) {
        // Both the screen's container and the player's open container must be the session's, so a
        // replaced container hides the button even if the screen object lingers.
        return current != null && screen instanceof GuiContainer container && container.field_147002_h == current.container
            && Minecraft.func_71410_x().field_71439_g.field_71070_bA == current.container ? container : null;
    }

    // Place the button above the GUI, or below it when there is no room above
    private static void placeButton(GuiContainer screen) {
        Minecraft client = Minecraft.func_71410_x();
        AccessorGuiContainer accessor = (AccessorGuiContainer) screen;
        String label = StatCollector.func_74838_a("gtnl.wireless.gui.remote.return");
        int width = client.field_71466_p.func_78256_a(label) + BUTTON_PADDING;
        int y = accessor.gtnl$getGuiTop() - BUTTON_HEIGHT - BUTTON_GAP;
        // With guiTop 10, y is 10 - 20 - 1 = -11, so the button moves below: 10 + ySize 166 + 1 =
        // 177.
        if (y < 0) y = accessor.gtnl$getGuiTop() + accessor.gtnl$getYSize() + BUTTON_GAP;
        // Kept within the screen bounds
        RETURN.field_146128_h = Math.max(0, Math.min(accessor.gtnl$getGuiLeft(), screen.field_146294_l - width));
        // With a screen height of 240 the top is capped at 220, keeping the whole button visible.
        RETURN.field_146129_i = Math.min(y, screen.field_146295_m - BUTTON_HEIGHT);
        RETURN.field_146120_f = width;
        RETURN.field_146126_j = label;
    }

    @SubscribeEvent
    public static void draw(GuiScreenEvent.DrawScreenEvent.Post event) {
        GuiContainer screen = remoteScreen(event.gui);
        if (screen == null) return;
        placeButton(screen);
        // Reset colour and lighting before drawing the button
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_LIGHTING);
        // Drawn after the screen's own drawing, so the button sits on top of it.
        RETURN.func_146112_a(Minecraft.func_71410_x(), event.mouseX, event.mouseY);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void click(MouseInputEvent.Pre event) {
        // Only left-button presses pass; releases and other buttons are ignored.
        if (!Mouse.getEventButtonState() || Mouse.getEventButton() != 0) return;
        GuiContainer screen = remoteScreen(event.gui);
        if (screen == null) return;
        placeButton(screen);
        Minecraft client = Minecraft.func_71410_x();
        // Scales raw display pixels to GUI coordinates: a display 854 wide with a GUI width of 427
        // turns x 200 into 100.
        int mouseX = Mouse.getEventX() * screen.field_146294_l / client.field_71443_c;
        // LWJGL counts y from the bottom, so it is flipped: with heights 480 and 240, event y 100
        // becomes 240 - 50 - 1 = 189.
        int mouseY = screen.field_146295_m - Mouse.getEventY() * screen.field_146295_m / client.field_71440_d - 1;
        if (!RETURN.func_146116_c(client, mouseX, mouseY)) return;
        // A click on the button is consumed so it doesn't reach the host's own slots
        event.setCanceled(true);
        client.func_147118_V()
            .func_147682_a(PositionedSoundRecord.func_147674_a(CLICK, 1.0F));
        // Request type 0 asks for the return, naming the session and its container's window id.
        ScienceNotLeisure.network.sendToServer(
            new RemoteDeviceRequestPacket(0, current.id, current.container.field_75152_c));
    }

    // Keeps NEI's item panel off the return button
    private static class NeiExclusion extends INEIGuiAdapter {

        @Override
        public boolean hideItemPanelSlot(GuiContainer screen, int x, int y, int w, int h) {
            // Slots are hidden only on the remote screen, after the button has been placed.
            if (remoteScreen(screen) == null) return false;
            placeButton(screen);
            // Axis-aligned overlap test with strict inequalities, so a slot that only touches the
            // button's edge stays visible.
            return x < RETURN.field_146128_h + RETURN.field_146120_f && x + w > RETURN.field_146128_h
                && y < RETURN.field_146129_i + RETURN.field_146121_g
                && y + h > RETURN.field_146129_i;
        }
    }

    // Leaving the server drops the session and the card state
    @SubscribeEvent
    public static void disconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        current = null;
        cardState = null;
    }

    // Also drops them when the client world unloads
    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        // Only a client-side world unload clears the state; server-side world unloads leave it
        // untouched.
        if (event.world.field_72995_K) {
            current = null;
            cardState = null;
        }
    }
}
