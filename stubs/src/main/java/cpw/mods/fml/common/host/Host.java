// Host (no Minecraft counterpart of this name): the stand-in client with its integrated server, one world and one player.
package cpw.mods.fml.common.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.launchwrapper.host.HostLaunch;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.S03PacketTimeUpdate;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.util.MovementInputFromOptions;
import net.minecraft.world.WorldProviderSurface;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.api.event.KeyboardInputEvent;
import com.cleanroommc.modularui.api.event.MouseInputEvent;
import com.cleanroommc.modularui.overlay.OverlayStack;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;

import me.eigenraven.lwjgl3ify.api.InputEvents;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerAboutToStartEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

public final class Host {

    private static final Logger LOG = LogManager.getLogger("Host");
    private static final long START_TIMEOUT_SECONDS = 120;

    /** The host's settings; {@link #fromSystemProperties()} reads them from -Dhost.* properties. */
    public record Options(File runDir, String playerName, Set<String> absentMods, boolean cheats,
        WorldSettings.GameType gameType, long seed) {

        public static Options fromSystemProperties() {
            Set<String> absent = new LinkedHashSet<>();
            for (String id : System.getProperty("host.absentMods", "").split(",")) if (!id.isBlank()) absent.add(id.trim());
            return new Options(new File(System.getProperty("host.runDir", "run")), System.getProperty("host.player", "Player"),
                absent, Boolean.parseBoolean(System.getProperty("host.cheats", "true")),
                WorldSettings.GameType.valueOf(System.getProperty("host.gameType", "SURVIVAL")),
                Long.getLong("host.seed", 0L));
        }
    }

    private static Host current;
    private static ModLoader modLoader;

    private final Options options;
    private final Thread clientThread = Thread.currentThread();
    private final AtomicLong serverTicks = new AtomicLong();
    private final CompletableFuture<Void> started = new CompletableFuture<>();
    private final CompletableFuture<Void> stopped = new CompletableFuture<>();
    private volatile boolean running = true;
    private Thread serverThread;
    private MinecraftServer server;
    private WorldServer world;
    private EntityPlayerMP player;
    private Minecraft minecraft;
    private EntityClientPlayerMP clientPlayer;
    private NetworkManager clientConnection;
    private NetworkManager serverConnection;

    private Host(Options options) {
        this.options = options;
    }

    /**
     * Starts the host in this JVM and returns it when the server runs and the player is in the world. The FML
     * lifecycle runs once per JVM; after {@link #stop()} a new boot starts a new server session. The calling thread
     * is the client thread: it runs {@link #clientTick()}.
     */
    public static synchronized Host boot(Options options) {
        if (current != null && current.running) return current;
        if (Launch.blackboard.get("fml.deobfuscatedEnvironment") == null) {
            Launch.blackboard.put("fml.deobfuscatedEnvironment", true);
        }
        if (!(Host.class.getClassLoader() instanceof LaunchClassLoader) || !HostLaunch.mixinsApplied()) {
            LOG.warn("Mixins are NOT applied: the host runs in {} (start through net.minecraft.client.main.Main, "
                + "or load the caller through Launch.classLoader)", Host.class.getClassLoader());
        }
        Host host = new Host(options);
        host.minecraft = Minecraft.func_71410_x();
        Keyboard.create();
        Mouse.create();
        SimpleNetworkWrapper.dispatcher = host::dispatch;
        if (modLoader == null) {
            File configDir = new File(options.runDir(), "config");
            configDir.mkdirs();
            Loader.instance().setConfigDir(configDir);
            ModLoader mods = new ModLoader(Side.CLIENT, options.absentMods());
            modLoader = mods;
            mods.discover();
            mods.registerStoodInMods();
            mods.construct();
            mods.registerSubscribers(Phase.PRE);
            mods.fire(new FMLPreInitializationEvent(configDir));
            mods.registerSubscribers(Phase.INIT);
            mods.fire(new FMLInitializationEvent());
            mods.fire(new FMLPostInitializationEvent());
            mods.fire(new FMLLoadCompleteEvent());
            // The items' atlas loads: each item registers its icons.
            new TextureMap().func_110573_f();
        }
        current = host;
        try {
            host.startServer();
        } catch (RuntimeException e) {
            host.running = false;
            if (host.serverThread != null) {
                try {
                    host.serverThread.join(TimeUnit.SECONDS.toMillis(START_TIMEOUT_SECONDS));
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            throw e;
        }
        return host;
    }

    private void startServer() {
        serverThread = new Thread(this::runServer, "Server thread");
        serverThread.setContextClassLoader(Host.class.getClassLoader());
        serverThread.start();
        await(started, "the integrated server to start");
        serverConnection = new NetworkManager();
        clientConnection = new NetworkManager();
        NetworkManager.connect(clientConnection, serverConnection);
        NetHandlerPlayClient clientHandler = new NetHandlerPlayClient(minecraft, clientConnection);
        EntityPlayerMP joined = callOnServer(this::login);
        WorldClient clientWorld = new WorldClient(new WorldSettings(options.seed(), options.gameType()),
            new WorldProviderSurface(), new Profiler());
        clientWorld.field_73011_w.func_76558_a(clientWorld);
        EntityClientPlayerMP local = new EntityClientPlayerMP(minecraft, clientWorld, options.playerName(), clientHandler);
        local.func_145769_d(joined.func_145782_y());
        local.field_71158_b = new MovementInputFromOptions(minecraft.field_71474_y);
        local.func_70012_b(joined.field_70165_t, joined.field_70163_u, joined.field_70161_v, 0.0F, 0.0F);
        local.field_71075_bZ.field_75098_d = joined.field_71075_bZ.field_75098_d;
        local.field_71075_bZ.field_75101_c = joined.field_71075_bZ.field_75101_c;
        local.field_71075_bZ.field_75102_a = joined.field_71075_bZ.field_75102_a;
        minecraft.field_71441_e = clientWorld;
        minecraft.field_71439_g = local;
        minecraft.field_71451_h = local;
        minecraft.field_71442_b = new PlayerControllerMP(minecraft, clientHandler);
        clientWorld.func_72838_d(local);
        clientPlayer = local;
        // In the world, the game has the mouse: no screen shows.
        minecraft.func_147108_a(null);
        LOG.info("{} joined the world (entity {})", options.playerName(), joined.func_145782_y());
    }

    private void runServer() {
        boolean starting = false;
        try {
            ServerThreadUtil.setup(Thread.currentThread());
            modLoader.fire(new FMLServerAboutToStartEvent());
            server = new MinecraftServer(false);
            File worldDir = new File(new File(options.runDir(), "saves"), "world");
            world = new WorldServer(server, new HostSaveHandler(worldDir), "world", 0,
                new WorldSettings(options.seed(), options.gameType()), new Profiler());
            server.field_71305_c = new WorldServer[] { world };
            server.func_71203_ab().func_72364_a(server.field_71305_c);
            DimensionManager.setWorld(0, world);
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
            world.loadLevel();
            server.func_71203_ab().field_72407_n = options.cheats();
            starting = true;
            modLoader.fire(new FMLServerStartingEvent(server));
            LOG.info("Integrated server started: overworld, cheats {}", options.cheats() ? "on" : "off");
            started.complete(null);
            long next = System.nanoTime();
            while (running) {
                tickServer();
                next += TimeUnit.MILLISECONDS.toNanos(millisPerTick());
                long wait = next - System.nanoTime();
                if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
                else if (wait < -TimeUnit.SECONDS.toNanos(2)) next = System.nanoTime();
            }
        } catch (Throwable e) {
            if (!started.isDone()) started.completeExceptionally(e);
            else LOG.error("The integrated server stopped on an error", e);
        } finally {
            try {
                if (starting) modLoader.fire(new FMLServerStoppingEvent());
            } catch (Throwable e) {
                LOG.error("FMLServerStoppingEvent failed", e);
                stopped.completeExceptionally(e);
            }
            if (player != null && server != null) server.func_71203_ab().func_72367_e(player());
            try {
                if (server != null) server.func_71267_a(false);
            } catch (Throwable e) {
                LOG.error("Saving the world failed", e);
            }
            try {
                if (world != null) MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(world));
            } catch (Throwable e) {
                LOG.error("WorldEvent.Unload failed", e);
            }
            DimensionManager.setWorld(0, null);
            if (server != null) server.func_71263_m();
            running = false;
            stopped.complete(null);
            LOG.info("Integrated server stopped");
        }
    }

    private EntityPlayerMP login() {
        ItemInWorldManager manager = new ItemInWorldManager(world);
        EntityPlayerMP joined = new EntityPlayerMP(server, world, options.playerName(), manager);
        manager.func_73076_a(options.gameType());
        joined.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        server.func_71203_ab().func_72380_a(joined);
        new NetHandlerPlayServer(server, serverConnection, joined);
        server.func_71203_ab().func_72377_c(joined);
        joined.field_71135_a.func_147359_a(new S03PacketTimeUpdate(world.func_82737_E()));
        player = joined;
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    /** One server tick, on the server thread: scheduled tasks, arrived packets, the worlds, the FML tick events. */
    private void tickServer() {
        ServerThreadUtil.runJobs();
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        if (serverConnection != null) serverConnection.func_74428_b();
        server.func_71217_p();
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        synchronized (serverTicks) {
            serverTicks.incrementAndGet();
            serverTicks.notifyAll();
        }
    }

    /** The server's tick length: 50 ms, or what the class named by -Dhost.tickSource gives (getMillisecondsPerTick). */
    private static long millisPerTick() {
        Number millis = fromTickSource("getMillisecondsPerTick");
        return millis == null ? 50L : Math.max(1L, millis.longValue());
    }

    /** The client's tick length: 50 ms, or one second over the rate the tick source gives (getClientTickrate). */
    private static long clientMillisPerTick() {
        Number rate = fromTickSource("getClientTickrate");
        return rate == null ? 50L : Math.max(1L, Math.round(1000.0 / rate.doubleValue()));
    }

    private static Number fromTickSource(String getter) {
        String source = System.getProperty("host.tickSource");
        if (source == null || source.isBlank()) return null;
        try {
            return (Number) Class.forName(source, true, Host.class.getClassLoader()).getMethod(getter).invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** One client tick, on the client thread: FML tick events, scheduled tasks and the packets from the server. */
    public void clientTick() {
        checkClientThread();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        minecraft.func_71407_l();
        if (clientConnection != null) clientConnection.func_74428_b();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame on the client thread, as the game draws it (the stand-in GL draws nothing), between FML's render tick
     * START and END: the world (its entities and tile entities through their renderers, then its last render event),
     * the held item (or the empty arm) in first person, the in-game overlay's events (ALL around each element's Pre and
     * Post), then the open screen at the mouse, in its scaled coordinates, between Forge's draw screen events.
     */
    public void renderFrame(float partialTicks) {
        checkClientThread();
        minecraft.field_71428_T.field_74281_c = partialTicks;
        FMLCommonHandler.instance().bus().post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
        minecraft.field_71460_t.func_78471_a(partialTicks, 0L);
        minecraft.field_71460_t.field_78516_c.func_78440_a(partialTicks);
        ScaledResolution scaled = new ScaledResolution(minecraft, minecraft.field_71443_c, minecraft.field_71440_d);
        RenderGameOverlayEvent frame = new RenderGameOverlayEvent(partialTicks, scaled);
        if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(frame, ElementType.ALL))) {
            for (ElementType type : ElementType.values()) {
                if (type == ElementType.ALL || MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(frame, type))) continue;
                MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(frame, type));
            }
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(frame, ElementType.ALL));
        }
        GuiScreen screen = minecraft.field_71462_r;
        if (screen != null) {
            int x = Mouse.getX() * scaled.func_78326_a() / minecraft.field_71443_c;
            int y = scaled.func_78328_b() - Mouse.getY() * scaled.func_78328_b() / minecraft.field_71440_d - 1;
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Pre(screen, x, y))) screen.func_73863_a(x, y, partialTicks);
            MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen, x, y));
        }
        FMLCommonHandler.instance().bus().post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
    }

    /** Carries a mod channel's packet through the connection to the other side. */
    private void dispatch(SimpleNetworkWrapper channel, SimpleNetworkWrapper.Outgoing out) {
        if (out.to() == Side.SERVER) {
            if (clientPlayer != null) clientPlayer().field_71174_a.func_147297_a(out.packet());
            else LOG.warn("Packet to the server dropped: not connected");
        } else if (out.player() != null) {
            if (out.player().field_71135_a != null) out.player().field_71135_a.func_147359_a(out.packet());
        } else if (server != null && out.point() != null) {
            NetworkRegistry.TargetPoint point = out.point();
            for (EntityPlayerMP target : server.func_71203_ab().field_72404_b) {
                if (target.field_71093_bK != point.dimension || target.field_71135_a == null) continue;
                double dx = target.field_70165_t - point.x, dy = target.field_70163_u - point.y, dz = target.field_70161_v - point.z;
                if (dx * dx + dy * dy + dz * dz < point.range * point.range) target.field_71135_a.func_147359_a(out.packet());
            }
        } else if (server != null) {
            server.func_71203_ab().func_148540_a(out.packet());
        }
    }

    /**
     * What the player types in chat, on the client thread: a command runs as a client command when one has the name,
     * else it goes to the server with any other chat line.
     */
    public void chat(String line) {
        checkClientThread();
        if (line.isBlank()) return;
        if (line.startsWith("/") && ClientCommandHandler.instance.func_71556_a(clientPlayer(), line) != 0) return;
        clientPlayer().func_71165_d(line);
    }

    /**
     * A key goes down or up on the client thread: the keyboard holds it, its bindings follow it, an open screen takes
     * it as its keyboard input (ModularUI's input event, which may cancel it, and overlays first), with none open a press is
     * the game's key ({@link #keyInGame}), and FML's key input event is posted. With
     * lwjgl3ify present, a character typed while a field takes text is also lwjgl3ify's text event.
     */
    public void key(int keyCode, boolean down) {
        checkClientThread();
        Keyboard.setKey(keyCode, down);
        KeyBinding.func_74510_a(keyCode, down);
        GuiScreen screen = minecraft.field_71462_r;
        if (screen != null) {
            if (!MinecraftForge.EVENT_BUS.post(new KeyboardInputEvent.Pre(screen)) && !OverlayStack.handleKeyboardInput(screen)) {
                screen.func_146282_l();
            }
            String typed = String.valueOf(Keyboard.getEventCharacter());
            if (down && typed.charAt(0) >= ' ' && Loader.isModLoaded("lwjgl3ify") && InputEvents.isTextInputActive()) {
                InputEvents.TextEvent text = new InputEvents.TextEvent(typed);
                if (!OverlayStack.onTextInput(screen, text)
                    && minecraft.field_71462_r instanceof IMuiScreen mui) mui.getScreen().onTextInput(text);
            }
        } else if (down) {
            keyInGame(keyCode);
        }
        FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
    }

    /**
     * A key pressed with no screen open, as the game's keyboard handling does: Escape opens the pause menu, F5 turns the
     * view (first person, behind, in front), a hotbar key selects its slot (the controller tells the server on the next
     * tick), the inventory key opens the inventory and the chat key the chat, each through displayGuiScreen.
     */
    private void keyInGame(int keyCode) {
        GameSettings settings = minecraft.field_71474_y;
        if (keyCode == Keyboard.KEY_ESCAPE) minecraft.func_71385_j();
        else if (keyCode == Keyboard.KEY_F5) settings.field_74320_O = (settings.field_74320_O + 1) % 3;
        for (int slot = 0; slot < 9; slot++) {
            if (keyCode == settings.field_151456_ac[slot].func_151463_i()) clientPlayer().field_71071_by.field_70461_c = slot;
        }
        if (keyCode == settings.field_151445_Q.func_151463_i()) minecraft.func_147108_a(new GuiInventory(clientPlayer()));
        else if (keyCode == settings.field_74310_D.func_151463_i()) minecraft.func_147108_a(new GuiChat());
    }

    /**
     * A mouse event on the client thread (button -1 for a wheel turn or a move; x and y in display pixels, Y up from
     * the bottom): Forge's mouse event first (cancelled, the game does nothing with it), then the button's key binding
     * (attack -100, use -99, pick block -98) follows it; over an open screen it is ModularUI's mouse input event and
     * then the screen's mouse input (the overlays over it first), else FML's, and a left or right button press clicks
     * on what the player looks at (Minecraft's left and right click). Answers whether a handler cancelled it. A move
     * over a container screen is MouseTweaks' drag while that mod counts as present.
     */
    public boolean mouse(int button, boolean down, int x, int y, int dWheel) {
        checkClientThread();
        Mouse.setEvent(button, down, x, y, dWheel);
        if (MinecraftForge.EVENT_BUS.post(new MouseEvent(button, down, dWheel))) return true;
        if (button >= 0) KeyBinding.func_74510_a(button - 100, down);
        GuiScreen screen = minecraft.field_71462_r;
        if (screen == null) {
            boolean cancelled = FMLCommonHandler.instance().bus().post(new InputEvent.MouseInputEvent());
            if (down && (button == 0 || button == 1)) {
                minecraft.field_71460_t.func_78473_a(1.0F);
                if (button == 0) minecraft.func_147116_af();
                else minecraft.func_147121_ag();
            }
            return cancelled;
        }
        if (MinecraftForge.EVENT_BUS.post(new MouseInputEvent.Pre(screen))) return true;
        if (button == -1 && screen instanceof GuiContainer gui && Loader.isModLoaded("MouseTweaks")) {
            yalter.mousetweaks.Main.onMouseDrag(gui, x * screen.field_146294_l / minecraft.field_71443_c,
                screen.field_146295_m - y * screen.field_146295_m / minecraft.field_71440_d - 1);
        }
        if (!OverlayStack.handleMouseInput(screen)) screen.func_146274_d();
        return false;
    }

    /** Types a line in chat and waits until the server has handled it and its answer has reached the client. */
    public void command(String line) {
        chat(line);
        awaitServerTicks(2);
        clientTick();
    }

    /** Runs a task on the server thread and waits for its result. */
    public <T> T callOnServer(Callable<T> task) {
        if (Thread.currentThread() == serverThread) {
            try {
                return task.call();
            } catch (Exception e) {
                throw new HostException("A task on the server thread failed", e);
            }
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        ServerThreadUtil.addScheduledTask(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return await(result, "a task on the server thread");
    }

    public void runOnServer(Runnable task) {
        callOnServer(() -> {
            task.run();
            return null;
        });
    }

    /** Waits until the server thread has ticked {@code count} more times. */
    public void awaitServerTicks(int count) {
        long target;
        synchronized (serverTicks) {
            target = serverTicks.get() + count;
            long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(START_TIMEOUT_SECONDS);
            while (serverTicks.get() < target && running) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) throw new HostException("The server did not tick within " + START_TIMEOUT_SECONDS + " s");
                try {
                    serverTicks.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new HostException("Interrupted while waiting for server ticks", e);
                }
            }
        }
    }

    /** Stops the server session: FMLServerStoppingEvent runs on the server thread, the player logs out, the world saves, the client disconnects. */
    public void stop() {
        if (serverThread == null) return;
        running = false;
        await(stopped, "the integrated server to stop");
        FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        minecraft.field_71439_g = null;
        minecraft.field_71441_e = null;
        minecraft.field_71451_h = null;
        minecraft.field_71442_b = null;
        SimpleNetworkWrapper.dispatcher = null;
    }

    public boolean isRunning() {
        return running;
    }

    public MinecraftServer server() {
        return server;
    }

    public WorldServer world() {
        return world;
    }

    /** The player's entity on the server (after a respawn, the new one). */
    public EntityPlayerMP player() {
        return player != null && player.field_71135_a != null ? player.field_71135_a.field_147369_b : player;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public EntityClientPlayerMP clientPlayer() {
        return minecraft.field_71439_g != null ? minecraft.field_71439_g : clientPlayer;
    }

    public long serverTicks() {
        return serverTicks.get();
    }

    public static boolean mixinsApplied() {
        return Host.class.getClassLoader() instanceof LaunchClassLoader && HostLaunch.mixinsApplied();
    }

    private void checkClientThread() {
        if (Thread.currentThread() != clientThread) {
            throw new IllegalStateException("Call this on the client thread " + clientThread.getName());
        }
    }

    private <T> T await(CompletableFuture<T> future, String what) {
        try {
            return future.get(START_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof HostException h) throw h;
            throw new HostException("Failed waiting for " + what + ": " + cause, cause);
        } catch (TimeoutException e) {
            throw new HostException("Timed out after " + START_TIMEOUT_SECONDS + " s waiting for " + what);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new HostException("Interrupted while waiting for " + what, e);
        }
    }

    /**
     * The console: each line of standard input is typed in chat (a {@code /name args} line runs that command as the
     * player); chat sent to the player is printed; end of input stops the server. Returns the exit status.
     */
    public static int runConsole(String[] args) {
        Host host;
        try {
            host = boot(Options.fromSystemProperties());
        } catch (HostException e) {
            LOG.fatal("The start stopped: {}", e.getMessage(), e);
            return 1;
        }
        LOG.info("Ready. Type /name args to run a command as {}; end of input stops the server.",
            host.options.playerName());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String endOfInput = new String("<end of input>");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;) lines.add(line);
            } catch (Exception e) {
                LOG.warn("Console input failed: {}", e.toString());
            }
            lines.add(endOfInput);
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        int status = 0;
        try {
            while (host.running) {
                long start = System.nanoTime();
                for (String line; (line = lines.poll()) != null;) {
                    if (line == endOfInput) {
                        host.awaitServerTicks(2);
                        host.clientTick();
                        host.stop();
                        return status;
                    }
                    try {
                        host.chat(line.strip());
                    } catch (RuntimeException e) {
                        LOG.error("'{}' failed", line, e);
                    }
                }
                host.clientTick();
                host.renderFrame(0.0F);
                long left = TimeUnit.MILLISECONDS.toNanos(clientMillisPerTick()) - (System.nanoTime() - start);
                if (left > 0) TimeUnit.NANOSECONDS.sleep(left);
            }
            LOG.error("The integrated server stopped by itself");
            status = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            LOG.error("The client loop failed", e);
            status = 1;
        }
        host.stop();
        return status;
    }

    @Override
    public String toString() {
        return "Host" + Arrays.asList(options.runDir(), options.playerName(), running ? "running" : "stopped");
    }
}
