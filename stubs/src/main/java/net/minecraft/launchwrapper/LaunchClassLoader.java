// Stand-in for LaunchWrapper's LaunchClassLoader: loads the game and the mods itself, through the registered transformers.
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LaunchClassLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    private final List<URL> sources;
    private final ClassLoader parent = getClass().getClassLoader();
    private final List<IClassTransformer> transformers = new CopyOnWriteArrayList<>();
    private final Map<String, Class<?>> cachedClasses = new ConcurrentHashMap<>();
    private final Set<String> invalidClasses = ConcurrentHashMap.newKeySet();
    private final Set<String> classLoaderExceptions = ConcurrentHashMap.newKeySet();
    private final Set<String> transformerExceptions = ConcurrentHashMap.newKeySet();
    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();

    public LaunchClassLoader(URL[] sources) {
        super(sources, ClassLoader.getPlatformClassLoader());
        this.sources = List.of(sources);
        // LaunchWrapper's loader delegates only java., sun., org.lwjgl., org.apache.logging. and
        // its own package, and keeps org.objectweb.asm., com.google.common. and others from
        // transformers; here no name skips them until addTransformerExclusion.
        for (String prefix : new String[] { "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.",
            "net.minecraft.launchwrapper.", "org.spongepowered.", "org.objectweb.asm.", "org.apache.logging.",
            "org.lwjgl.", "net.java.games.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "junit.",
            "org.apache.maven.surefire.", "lombok." }) {
            classLoaderExceptions.add(prefix);
        }
    }

    public void registerTransformer(IClassTransformer transformer) {
        transformers.add(transformer);
    }

    public void registerTransformer(String transformerClassName) {
        try {
            // A transformer that cannot be made throws here; LaunchWrapper's loader logs the error
            // and goes on.
            registerTransformer((IClassTransformer) loadClass(transformerClassName).getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot register the transformer " + transformerClassName, e);
        }
    }

    public List<IClassTransformer> getTransformers() {
        return List.copyOf(transformers);
    }

    public void addClassLoaderExclusion(String prefix) {
        classLoaderExceptions.add(prefix);
    }

    public void addTransformerExclusion(String prefix) {
        transformerExceptions.add(prefix);
    }

    public List<URL> getSources() {
        return sources;
    }

    /** Whether this loader has defined the class already. */
    public boolean isClassLoaded(String name) {
        return cachedClasses.containsKey(name);
    }

    public void registerInvalidClass(String name) {
        invalidClasses.add(name);
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        if (invalidClasses.contains(name)) throw new ClassNotFoundException(name);
        for (String prefix : classLoaderExceptions) {
            if (name.startsWith(prefix)) return parent.loadClass(name);
        }
        Class<?> cached = cachedClasses.get(name);
        if (cached != null) return cached;
        synchronized (getClassLoadingLock(name)) {
            cached = cachedClasses.get(name);
            if (cached != null) return cached;
            String path = name.replace('.', '/') + ".class";
            URL url = findResource(path);
            try {
                byte[] bytes = url == null ? null : read(url);
                if (!isTransformerExcluded(name)) {
                    for (IClassTransformer transformer : transformers) {
                        bytes = transformer.transform(name, name, bytes);
                    }
                }
                if (bytes == null) {
                    invalidClasses.add(name);
                    throw new ClassNotFoundException(name);
                }
                definePackageFor(name);
                Class<?> type = defineClass(name, bytes, 0, bytes.length, url == null ? null : domainOf(url, path));
                cachedClasses.put(name, type);
                return type;
            } catch (IOException e) {
                invalidClasses.add(name);
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    /** The class's bytes as found on the class path, before any transformer; null when absent. */
    public byte[] getClassBytes(String name) throws IOException {
        URL url = findResource(name.replace('.', '/') + ".class");
        return url == null ? null : read(url);
    }

    private boolean isTransformerExcluded(String name) {
        for (String prefix : transformerExceptions) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    private void definePackageFor(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return;
        String pkg = name.substring(0, dot);
        if (getDefinedPackage(pkg) != null) return;
        try {
            // No manifest and no code signers are used, where LaunchWrapper reads both from the
            // class's jar.
            definePackage(pkg, null, null, null, null, null, null, null);
        } catch (IllegalArgumentException alreadyDefined) {
            // another thread defined it first
        }
    }

    private ProtectionDomain domainOf(URL url, String path) throws IOException {
        URL root;
        URLConnection connection = url.openConnection();
        if (connection instanceof JarURLConnection jar) {
            root = jar.getJarFileURL();
        } else {
            String text = url.toString();
            root = new URL(text.substring(0, text.length() - path.length()));
        }
        return domains.computeIfAbsent(root.toString(),
            k -> new ProtectionDomain(new CodeSource(root, (CodeSigner[]) null), null, this, null));
    }

    private static byte[] read(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
