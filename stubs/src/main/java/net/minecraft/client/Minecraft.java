// Stand-in for Minecraft 1.7.10's Minecraft: only what this mod calls.
package net.minecraft.client;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiGameOver;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.MovementInputFromOptions;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Timer;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.lwjgl.input.Mouse;

public class Minecraft {

    private static Minecraft theMinecraft;

    private final Thread mcThread = Thread.currentThread();
    private final Queue<ListenableFutureTask<?>> scheduledTasks = new ArrayDeque<>();
    private final IReloadableResourceManager resourceManager = new SimpleReloadableResourceManager();
    private final SoundHandler soundHandler = new SoundHandler();

    public final File field_71412_D;
    public EntityClientPlayerMP field_71439_g;
    public WorldClient field_71441_e;
    public GuiScreen field_71462_r;
    public PlayerControllerMP field_71442_b;
    public EntityLivingBase field_71451_h;
    public boolean field_71415_G;
    public MovingObjectPosition field_71476_x;
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public Timer field_71428_T = new Timer(20.0F);
    public GameSettings field_71474_y = new GameSettings();
    public FontRenderer field_71466_p = new FontRenderer();
    public TextureManager field_71446_o = new TextureManager();
    public GuiIngame field_71456_v = new GuiIngame(this);
    public EntityRenderer field_71460_t = new EntityRenderer(this);
    public RenderGlobal field_71438_f = new RenderGlobal(this);

    public Minecraft(File gameDir) {
        this.field_71412_D = gameDir;
        theMinecraft = this;
        RenderManager.field_78727_a.field_78721_f = new ItemRenderer(this);
    }

    public static synchronized Minecraft func_71410_x() {
        // Builds a game over the current folder when none exists yet; vanilla only returns the
        // instance made at startup.
        if (theMinecraft == null) new Minecraft(new File("."));
        return theMinecraft;
    }

    public static long func_71386_F() {
        return System.nanoTime() / 1_000_000L;
    }

    public TextureManager func_110434_K() {
        return field_71446_o;
    }

    public IResourceManager func_110442_L() {
        return resourceManager;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    public NetHandlerPlayClient func_147114_u() {
        return field_71439_g != null ? field_71439_g.field_71174_a : null;
    }

    public boolean func_71356_B() {
        return MinecraftServer.func_71276_C() != null;
    }

    public boolean func_147113_T() {
        return func_71356_B() && field_71462_r != null && field_71462_r.func_73868_f();
    }

    /** Opens the screen (none: the game; the death screen while the player is dead), unless a GuiOpenEvent refuses it. */
    public void func_147108_a(GuiScreen screen) {
        // Vanilla turns a null screen into the main menu when no world is loaded; here it stays
        // null.
        if (screen == null && field_71439_g != null && field_71439_g.func_110143_aJ() <= 0.0F) screen = new GuiGameOver();
        GuiScreen old = field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.gui;
        if (old != null && screen != old) old.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            // Leaving the game for a screen lets the mouse go, in the middle of the window.
            if (field_71415_G) Mouse.setCursorPosition(field_71443_c / 2, field_71440_d / 2);
            field_71415_G = false;
            ScaledResolution resolution = new ScaledResolution(this, field_71443_c, field_71440_d);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        } else {
            // Vanilla takes focus only while the window is active, grabbing the mouse and resuming
            // sounds; here the flag is set outright.
            field_71415_G = true;
        }
    }

    /** Escape in the game: the pause menu. */
    public void func_71385_j() {
        // Vanilla also pauses sounds here in single player not opened to LAN.
        if (field_71462_r == null) func_147108_a(new GuiIngameMenu());
    }

    /** After a respawn: the client player is made anew in the world, under the old one's id and name. */
    public void func_71354_a(int dimension) {
        EntityClientPlayerMP old = field_71439_g;
        field_71441_e.func_72900_e(old);
        field_71439_g = new EntityClientPlayerMP(this, field_71441_e, old.func_70005_c_(), old.field_71174_a);
        field_71439_g.field_71093_bK = dimension;
        field_71439_g.field_71158_b = new MovementInputFromOptions(field_71474_y);
        field_71451_h = field_71439_g;
        field_71439_g.func_145769_d(old.func_145782_y());
        field_71441_e.func_72838_d(field_71439_g);
        if (field_71462_r instanceof GuiGameOver) func_147108_a(null);
    }

    public ListenableFuture<Object> func_152344_a(Runnable task) {
        if (Thread.currentThread() == mcThread) {
            try {
                task.run();
                return Futures.immediateFuture(null);
            } catch (RuntimeException e) {
                return Futures.immediateFailedFuture(e);
            }
        }
        ListenableFutureTask<Object> future = ListenableFutureTask.create(task, null);
        synchronized (scheduledTasks) {
            scheduledTasks.add(future);
        }
        return future;
    }

    /**
     * One client tick's share of the game loop: runs the tasks scheduled from other threads, finds what the player looks
     * at, stops the item in use once the use key is up, with no screen open drops from the held slot for each press of the
     * drop key (all of it with Ctrl), digs on while the attack button is held in the game, opens the death screen over the
     * game once the player is dead, ticks the world and updates the screen.
     */
    public void func_71407_l() {
        // Vanilla drains this queue once per frame in its game loop, not inside the tick.
        synchronized (scheduledTasks) {
            while (!scheduledTasks.isEmpty()) scheduledTasks.poll().run();
        }
        field_71460_t.func_78473_a(1.0F);
        if (field_71442_b != null) field_71442_b.func_78765_e();
        if (field_71439_g != null && field_71442_b != null && field_71439_g.func_71039_bw() && !field_71474_y.field_74313_G.func_151470_d()) {
            field_71442_b.func_78766_c(field_71439_g);
        }
        while (field_71462_r == null && field_71439_g != null && field_71474_y.field_74316_C.func_151468_f()) {
            field_71439_g.func_71040_bB(GuiScreen.func_146271_m());
        }
        if (field_71439_g != null) func_147115_a(field_71462_r == null && field_71474_y.field_74312_F.func_151470_d() && field_71415_G);
        // Vanilla also opens the sleep screen for a sleeping living player.
        if (field_71462_r == null && field_71439_g != null && field_71439_g.func_110143_aJ() <= 0.0F) func_147108_a(null);
        // Vanilla skips entity updates while paused; here they run each tick.
        if (field_71441_e != null) field_71441_e.func_72939_s();
        if (field_71441_e != null) field_71441_e.func_72835_b();
        // Vanilla first has the screen handle mouse and keyboard input.
        if (field_71462_r != null) field_71462_r.func_73876_c();
    }

    /** A left click: the player swings and hits the entity or the block it looks at. */
    public void func_147116_af() {
        if (field_71439_g == null) return;
        field_71439_g.func_71038_i();
        MovingObjectPosition over = field_71476_x;
        if (over == null || field_71442_b == null) return;
        if (over.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY) {
            field_71442_b.func_78764_a(field_71439_g, over.field_72308_g);
        } else if (over.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
            && !field_71441_e.func_147437_c(over.field_72311_b, over.field_72312_c, over.field_72309_d)) {
            field_71442_b.func_78743_b(over.field_72311_b, over.field_72312_c, over.field_72309_d, over.field_72310_e);
        }
    }

    /** A right click: on the block looked at (Forge's interact event, then the controller), else the held item in air. */
    public void func_147121_ag() {
        if (field_71439_g == null || field_71442_b == null) return;
        boolean inAir = true;
        ItemStack stack = field_71439_g.field_71071_by.func_70448_g();
        MovingObjectPosition over = field_71476_x;
        // Vanilla also interacts with an entity looked at and sets a 4-tick right-click delay;
        // here an entity falls through to using the held item.
        if (over != null && over.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
            && !field_71441_e.func_147437_c(over.field_72311_b, over.field_72312_c, over.field_72309_d)) {
            boolean allowed = !ForgeEventFactory.onPlayerInteract(field_71439_g, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK,
                over.field_72311_b, over.field_72312_c, over.field_72309_d, over.field_72310_e, field_71441_e).isCanceled();
            if (allowed && field_71442_b.func_78760_a(field_71439_g, field_71441_e, stack, over.field_72311_b, over.field_72312_c,
                over.field_72309_d, over.field_72310_e, over.field_72307_f)) {
                inAir = false;
                field_71439_g.func_71038_i();
            }
            if (stack == null) return;
            if (stack.field_77994_a == 0) field_71439_g.field_71071_by.field_70462_a[field_71439_g.field_71071_by.field_70461_c] = null;
        }
        if (inAir) {
            ItemStack held = field_71439_g.field_71071_by.func_70448_g();
            boolean allowed = !ForgeEventFactory.onPlayerInteract(field_71439_g, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, 0, 0, 0, -1,
                field_71441_e).isCanceled();
            if (allowed && held != null) field_71442_b.func_78769_a(field_71439_g, field_71441_e, held);
        }
    }

    /** The attack button held on a block digs it on (the player swings); otherwise digging stops. */
    public void func_147115_a(boolean leftClick) {
        if (field_71442_b == null) return;
        MovingObjectPosition over = field_71476_x;
        if (leftClick && over != null && over.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
            && !field_71441_e.func_147437_c(over.field_72311_b, over.field_72312_c, over.field_72309_d)) {
            field_71442_b.func_78759_c(over.field_72311_b, over.field_72312_c, over.field_72309_d, over.field_72310_e);
            // Vanilla swings only when the held tool may break the block in adventure mode, adding
            // hit particles; here it swings on every such call.
            field_71439_g.func_71038_i();
        } else {
            field_71442_b.func_78767_c();
        }
    }
}
