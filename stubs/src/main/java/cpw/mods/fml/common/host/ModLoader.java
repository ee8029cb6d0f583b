// Host (no FML counterpart of this name): FML's part of the start: finds the @Mod classes, injects, runs the lifecycle.
package cpw.mods.fml.common.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.launchwrapper.host.HostLaunch;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.relauncher.Side;

public final class ModLoader {

    private static final Logger LOG = LogManager.getLogger("FML");

    /** The mods stood in for in stubs/: each counts as loaded unless -Dhost.absentMods names it. */
    public static final List<String> STOOD_IN_MODS = List.of("mcp", "FML", "Forge", "gregtech", "bartworks", "miscutils",
        "tectech", "kubatech", "GoodGenerator", "galacticgreg", "gtneioreplugin", "dreamcraft", "appliedenergistics2",
        "ae2fc", "thaumicenergistics", "gtnhlib", "structurelib", "modularui", "modularui2", "gtnllib", "NotEnoughItems",
        "CodeChickenCore", "CodeChickenLib", "Thaumcraft", "ThaumicHorizons", "Baubles", "Botania", "Forestry", "IC2",
        "Avaritia", "avaritiaddons", "AWWayofTime", "BloodArsenal", "bogosorter", "matter-manipulator",
        "DraconicEvolution", "holoinventory", "lwjgl3ify", "TConstruct", "BuildCraft|Core", "BuildCraft|Transport",
        "CoFHAPI", "CoFHAPI|energy", "CoFHCore", "Waila", "craftingtweaks", "mobsinfo", "StorageDrawers", "enhancedlootbags",
        "GalaxySpace", "StevesCarts", "Railcraft", "irontank", "GraviSuite", "ThaumicTinkerer", "thaumicbases", "backhand",
        "ae2things", "nutrition", "betterquesting", "overpowered", "EnderIO", "HardcoreEnderExpansion", "nech", "MouseTweaks");

    private static final byte[] MOD = "Lcpw/mods/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SIDED_PROXY = "Lcpw/mods/fml/common/SidedProxy;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUBSCRIBER = "Lcom/gtnewhorizon/gtnhlib/eventbus/EventBusSubscriber;"
        .getBytes(StandardCharsets.UTF_8);

    /** A mod being loaded: its id, instance and the container that Loader keeps. */
    public record LoadedMod(String modid, Class<?> type, Object instance, ModContainer container) {}

    private final ClassLoader loader = ModLoader.class.getClassLoader();
    private final Side side;
    private final Set<String> absentMods;
    private final Map<String, LoadedMod> mods = new LinkedHashMap<>();
    private final List<String> modClasses = new ArrayList<>();
    private final List<String> proxyClasses = new ArrayList<>();
    private final List<String> subscriberClasses = new ArrayList<>();
    private final Set<Phase> scannedPhases = new LinkedHashSet<>();

    public ModLoader(Side side, Set<String> absentMods) {
        this.side = side;
        this.absentMods = absentMods;
    }

    public Map<String, LoadedMod> mods() {
        return mods;
    }

    /** Reads the class path once for @Mod, @SidedProxy and @EventBusSubscriber classes. */
    public void discover() {
        Set<String> classes = new TreeSet<>();
        for (URL url : sources()) {
            File root;
            try {
                root = new File(url.toURI());
            } catch (URISyntaxException | IllegalArgumentException e) {
                continue;
            }
            if (root.isDirectory()) scanDirectory(root.toPath(), classes);
            else if (root.isFile() && root.getName().endsWith(".jar") && !isLibrary(root)) scanJar(root, classes);
        }
    }

    private List<URL> sources() {
        return loader instanceof LaunchClassLoader launch ? launch.getSources() : HostLaunch.classPath();
    }

    private static boolean isLibrary(File jar) {
        String path = jar.getAbsolutePath().replace('\\', '/');
        return path.contains("/.m2/repository/") || path.startsWith(System.getProperty("java.home").replace('\\', '/'));
    }

    private void scanDirectory(Path root, Set<String> seen) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                name = name.substring(0, name.length() - ".class".length());
                if (seen.add(name)) classify(name, Files.readAllBytes(file));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
    }

    private void scanJar(File file, Set<String> seen) {
        try (JarFile jar = new JarFile(file)) {
            for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
                if (!entry.getName().endsWith(".class") || entry.getName().startsWith("META-INF/")) continue;
                String name = entry.getName().replace('/', '.');
                name = name.substring(0, name.length() - ".class".length());
                if (!seen.add(name)) continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    classify(name, in.readAllBytes());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + file, e);
        }
    }

    private void classify(String name, byte[] bytes) {
        if (name.endsWith("module-info") || name.endsWith("package-info")) return;
        // A class is listed when its bytes hold the annotation descriptor anywhere, unlike FML,
        // which reads each class's annotations with ASM. So a class that only mentions @Mod,
        // @SidedProxy or @EventBusSubscriber in its constant pool is listed too. Later steps then
        // check the real annotation and skip or fail on such classes.
        if (contains(bytes, MOD)) modClasses.add(name);
        if (contains(bytes, SIDED_PROXY)) proxyClasses.add(name);
        if (contains(bytes, SUBSCRIBER)) subscriberClasses.add(name);
    }

    private static boolean contains(byte[] bytes, byte[] what) {
        outer:
        for (int i = 0, end = bytes.length - what.length; i <= end; i++) {
            for (int j = 0; j < what.length; j++) {
                if (bytes[i + j] != what[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    /** Counts every stood-in mod as loaded, but those named absent, and registers what each one registers at its start. */
    public void registerStoodInMods() {
        for (String modid : STOOD_IN_MODS) {
            if (absentMods.contains(modid)) LOG.info("Mod {} counts as absent (-Dhost.absentMods)", modid);
            else {
                Loader.instance().addMod(modid, null);
                StoodInContent.register(modid);
            }
        }
    }

    /** Constructs each @Mod class in dependency order, then injects @Mod.Instance and @SidedProxy. */
    public void construct() {
        Map<String, Class<?>> found = new LinkedHashMap<>();
        Map<String, Mod> annotations = new LinkedHashMap<>();
        for (String name : modClasses) {
            Class<?> type = load(name);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || absentMods.contains(mod.modid())) continue;
            if (found.put(mod.modid(), type) != null) throw new HostException("Two @Mod classes have the id " + mod.modid());
            annotations.put(mod.modid(), mod);
        }
        LOG.info("Found {} @Mod classes: {}", found.size(), found.values().stream().map(Class::getName).toList());
        for (String modid : sorted(annotations)) {
            Class<?> type = found.get(modid);
            Object instance;
            try {
                var constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (InvocationTargetException e) {
                throw new HostException("Mod " + modid + " (" + type.getName() + ") failed in its constructor", e.getCause());
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new HostException("Mod " + modid + " (" + type.getName() + ") cannot be constructed", e);
            }
            ModContainer container = Loader.instance().addMod(modid, instance);
            mods.put(modid, new LoadedMod(modid, type, instance, container));
            LOG.info("Constructed mod {} ({} {})", modid, annotations.get(modid).name(), type.getName());
        }
        for (LoadedMod mod : mods.values()) injectInstances(mod);
        injectProxies();
    }

    private static List<String> sorted(Map<String, Mod> annotations) {
        List<String> order = new ArrayList<>();
        Set<String> visiting = new LinkedHashSet<>();
        for (String modid : annotations.keySet()) visit(modid, annotations, order, visiting);
        return order;
    }

    private static void visit(String modid, Map<String, Mod> annotations, List<String> order, Set<String> visiting) {
        if (order.contains(modid) || !annotations.containsKey(modid)) return;
        if (!visiting.add(modid)) throw new HostException("Mod dependencies form a cycle through " + modid);
        for (String dep : annotations.get(modid).dependencies().split(";")) {
            dep = dep.trim();
            int colon = dep.indexOf(':');
            // Only entries whose key ends in "after", such as after: and required-after:, order
            // the mods here. FML also honours before: and required-before:, but this code skips
            // them. A target not among the found @Mod ids, including "*", is ignored. For
            // "required-after:gregtech@[5,)" only "gregtech" is visited, and its version range is
            // never checked, unlike in FML.
            if (colon < 0 || !dep.substring(0, colon).endsWith("after")) continue;
            String target = dep.substring(colon + 1);
            int at = target.indexOf('@');
            visit(at < 0 ? target : target.substring(0, at), annotations, order, visiting);
        }
        order.add(modid);
    }

    private void injectInstances(LoadedMod mod) {
        for (Field field : mod.type().getDeclaredFields()) {
            Mod.Instance annotation = field.getAnnotation(Mod.Instance.class);
            if (annotation == null) continue;
            String target = annotation.value().isEmpty() ? mod.modid() : annotation.value();
            LoadedMod owner = mods.get(target);
            if (owner == null) {
                LOG.warn("@Mod.Instance {} in {}: no mod {}", field.getName(), mod.type().getName(), target);
                continue;
            }
            set(field, Modifier.isStatic(field.getModifiers()) ? null : mod.instance(), owner.instance());
        }
    }

    private void injectProxies() {
        for (String name : proxyClasses) {
            Class<?> type = load(name);
            for (Field field : type.getDeclaredFields()) {
                SidedProxy annotation = field.getAnnotation(SidedProxy.class);
                if (annotation == null) continue;
                String proxyClass = side == Side.CLIENT ? annotation.clientSide() : annotation.serverSide();
                if (proxyClass.isEmpty()) throw new HostException("@SidedProxy " + type.getName() + "." + field.getName()
                    + " names no " + side + " class");
                if (!Modifier.isStatic(field.getModifiers())) {
                    throw new HostException("@SidedProxy " + type.getName() + "." + field.getName() + " is not static");
                }
                Object proxy;
                try {
                    var constructor = load(proxyClass).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    proxy = constructor.newInstance();
                } catch (InvocationTargetException e) {
                    throw new HostException("The proxy " + proxyClass + " failed in its constructor", e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new HostException("The proxy " + proxyClass + " cannot be constructed", e);
                }
                set(field, null, proxy);
                LOG.info("Injected the {} proxy {} into {}.{}", side, proxyClass, type.getName(), field.getName());
            }
        }
    }

    /**
     * GTNHLib's @EventBusSubscriber scan for one phase: registers each annotated class of this side (and whose
     * {@code @Condition} holds) with its static handlers on the Forge bus and the FML bus.
     */
    public void registerSubscribers(Phase phase) {
        if (!scannedPhases.add(phase)) return;
        int count = 0;
        for (String name : subscriberClasses) {
            Class<?> type = load(name);
            EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
            if (annotation == null || annotation.phase() != phase || !Arrays.asList(annotation.side()).contains(side)) continue;
            if (!conditionHolds(type)) continue;
            MinecraftForge.EVENT_BUS.register(type);
            FMLCommonHandler.instance().bus().register(type);
            count++;
        }
        LOG.info("GTNHLib @EventBusSubscriber {}: {} classes registered", phase, count);
    }

    private static boolean conditionHolds(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(EventBusSubscriber.Condition.class)) continue;
            try {
                method.setAccessible(true);
                return (Boolean) method.invoke(null);
            } catch (InvocationTargetException e) {
                throw new HostException("The @EventBusSubscriber.Condition of " + type.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new HostException("Cannot call the @EventBusSubscriber.Condition of " + type.getName(), e);
            }
        }
        return true;
    }

    /** Calls every mod's @Mod.EventHandler methods that take this event, in mod order. */
    public void fire(Object event) {
        String phase = event.getClass().getSimpleName();
        for (LoadedMod mod : mods.values()) {
            for (Method method : mod.type().getDeclaredMethods()) {
                if (!method.isAnnotationPresent(Mod.EventHandler.class) || method.getParameterCount() != 1
                    || !method.getParameterTypes()[0].isInstance(event)) continue;
                Loader.instance().setActiveModContainer(mod.container());
                try {
                    method.setAccessible(true);
                    method.invoke(Modifier.isStatic(method.getModifiers()) ? null : mod.instance(), event);
                } catch (InvocationTargetException e) {
                    throw new HostException("Mod " + mod.modid() + " failed in " + phase + " (" + method.getName() + ")",
                        e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new HostException("Cannot call " + mod.modid() + "'s " + method.getName() + " for " + phase, e);
                } finally {
                    Loader.instance().setActiveModContainer(null);
                }
            }
        }
        LOG.info("{} done for {}", phase, mods.keySet());
    }

    private Class<?> load(String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new HostException("Cannot load " + name, e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new HostException("Cannot set " + field, e);
        } catch (ExceptionInInitializerError e) {
            throw new HostException("Class " + field.getDeclaringClass().getName() + " failed in its static init",
                e.getCause());
        }
    }
}
