// Host (no Minecraft counterpart): the sponge-mixin service for the stand-in launch, over Launch.classLoader.
package net.minecraft.launchwrapper.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.service.mojang.LoggerAdapterLog4j2;

/**
 * Serves sponge-mixin's class lookups, resource reads and class bytes from Launch.classLoader, and
 * throws IllegalStateException while that field is null; isValid reports the same condition. When
 * the loader has no bytes for a class, getClassNode reads the .class resource through this class's
 * own loader instead. offer keeps the transformer that a transformer factory builds, so
 * transformer() returns null until sponge-mixin offers one.
 */
public class HostMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IClassTracker {

    private static final int NEWEST_READABLE = 66;

    private static volatile IMixinTransformer transformer;

    /** The transformer that sponge-mixin hands to its service once it is set up; null before. */
    public static IMixinTransformer transformer() {
        return transformer;
    }

    private static LaunchClassLoader loader() {
        LaunchClassLoader loader = Launch.classLoader;
        if (loader == null) throw new IllegalStateException("Launch.classLoader is not set up");
        return loader;
    }

    @Override
    public String getName() {
        return "Stand-in LaunchWrapper host";
    }

    @Override
    public boolean isValid() {
        return Launch.classLoader != null;
    }

    @Override
    public MixinEnvironment.Phase getInitialPhase() {
        return MixinEnvironment.Phase.PREINIT;
    }

    @Override
    public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() {
        return MixinEnvironment.CompatibilityLevel.JAVA_22;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
        super.offer(internal);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new LoggerAdapterLog4j2(name);
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return this;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader().getResourceAsStream(name);
    }

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return loader().getSources().toArray(new URL[0]);
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return loader().findClass(name);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, HostMixinService.class.getClassLoader());
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
        throws ClassNotFoundException, IOException {
        byte[] bytes = loader().getClassBytes(name.replace('/', '.'));
        if (bytes == null) {
            try (InputStream in = HostMixinService.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                bytes = in.readAllBytes();
            }
        }
        // Bytes 6 and 7 of a class file hold its big-endian major version. A higher version is
        // lowered to NEWEST_READABLE on a copy, so ClassReader accepts the class and the loader's
        // array is not changed.
        if (bytes.length > 8 && ((bytes[6] & 0xFF) << 8 | bytes[7] & 0xFF) > NEWEST_READABLE) {
            // A class of the running JDK, newer than the served ASM reads; mixin only reads its members.
            bytes = bytes.clone();
            bytes[6] = (byte) (NEWEST_READABLE >> 8);
            bytes[7] = (byte) NEWEST_READABLE;
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    @Override
    public void registerInvalidClass(String name) {
        loader().registerInvalidClass(name);
    }

    @Override
    public boolean isClassLoaded(String name) {
        return loader().isClassLoaded(name);
    }

    @Override
    public String getClassRestrictions(String name) {
        return "";
    }
}
