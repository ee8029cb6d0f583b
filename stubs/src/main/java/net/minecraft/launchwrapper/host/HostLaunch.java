// Host (no Minecraft counterpart): the stand-in launch: Launch.blackboard, Launch.classLoader and sponge-mixin over it.
package net.minecraft.launchwrapper.host;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class HostLaunch {

    public static final String MIXIN_CONFIG = "mixins.sciencenotleisure.json";

    private static final Logger LOG = LogManager.getLogger("Launch");
    private static volatile boolean mixinsApplied;
    private static volatile Throwable mixinFailure;

    private HostLaunch() {}

    /** Whether the launch loader applies the mod's mixins. */
    public static boolean mixinsApplied() {
        return mixinsApplied;
    }

    /** Why mixins are not applied, or null. */
    public static Throwable mixinFailure() {
        return mixinFailure;
    }

    /**
     * Sets up the launch once: the blackboard, a {@link LaunchClassLoader} over the class path and, unless
     * {@code -Dhost.noMixins=true}, sponge-mixin with the mod's mixin config as that loader's transformer.
     */
    public static synchronized LaunchClassLoader setup() {
        if (Launch.classLoader != null) return Launch.classLoader;
        Launch.blackboard.put("fml.deobfuscatedEnvironment", true);
        // Only empty tweak lists are set up here, and no tweak class is loaded or run, unlike
        // LaunchWrapper's launch, which creates each named tweaker and has it inject into the
        // loader.
        Launch.blackboard.putIfAbsent("TweakClasses", new ArrayList<String>());
        Launch.blackboard.putIfAbsent("Tweaks", new ArrayList<Object>());
        // The URLs come from java.class.path, with manifest Class-Path references followed.
        // LaunchWrapper's Launch instead takes the URLs of its own class loader and also makes the
        // new loader the thread's context class loader.
        LaunchClassLoader loader = new LaunchClassLoader(classPath().toArray(new URL[0]));
        Launch.classLoader = loader;
        if (Boolean.getBoolean("host.noMixins")) {
            LOG.warn("Mixins are not applied: -Dhost.noMixins=true");
            return loader;
        }
        try {
            System.setProperty("mixin.service", HostMixinService.class.getName());
            System.setProperty("mixin.bootstrapService", HostMixinServiceBootstrap.class.getName());
            MixinBootstrap.init();
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Mixins.addConfiguration(MIXIN_CONFIG);
            gotoPhase(MixinEnvironment.Phase.INIT);
            gotoPhase(MixinEnvironment.Phase.DEFAULT);
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            IMixinTransformer transformer = HostMixinService.transformer();
            if (transformer == null) throw new IllegalStateException("sponge-mixin offered no transformer to the host service");
            loader.registerTransformer((name, transformedName, bytes) -> bytes == null
                ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), transformedName)
                : transformer.transformClassBytes(name, transformedName, bytes));
            mixinsApplied = true;
            LOG.info("Mixins: {} through sponge-mixin {} on the launch class loader", MIXIN_CONFIG,
                MixinBootstrap.VERSION);
        } catch (Throwable e) {
            mixinFailure = e;
            LOG.error("Mixins are NOT applied: sponge-mixin could not be set up", e);
        }
        return loader;
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) throws ReflectiveOperationException {
        Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        method.setAccessible(true);
        method.invoke(null, phase);
    }

    /** The class path's entries, with those a manifest-only jar (Maven Surefire's) names through Class-Path. */
    public static List<URL> classPath() {
        Set<File> files = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addEntry(new File(entry).getAbsoluteFile(), files);
        }
        List<URL> urls = new ArrayList<>();
        for (File file : files) {
            try {
                urls.add(file.toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        return urls;
    }

    private static void addEntry(File file, Set<File> files) {
        if (!file.exists() || !files.add(file) || !file.isFile()) return;
        try (JarFile jar = new JarFile(file)) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
            if (classPath == null) return;
            for (String ref : classPath.trim().split("\\s+")) {
                if (ref.isEmpty()) continue;
                URL url = new URL(file.toURI().toURL(), ref);
                if ("file".equals(url.getProtocol())) addEntry(new File(url.toURI()), files);
            }
        } catch (IOException | java.net.URISyntaxException e) {
            LOG.warn("Cannot read the class path entry {}: {}", file, e.toString());
        }
    }
}
