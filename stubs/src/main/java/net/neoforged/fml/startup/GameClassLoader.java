// Stand-in of the host (NeoForge 21.1 FML): the transforming class loader. It defines the game, stand-in and mod classes
// itself (parent-last) and passes each one's bytes through the Mixin transformer; libraries come from the parent.
package net.neoforged.fml.startup;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class GameClassLoader extends ClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    /** Served libraries, the JDK and this loader's own package: always from the parent. */
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "com.llamalad7.", "org.objectweb.", "net.neoforged.bus.", "org.slf4j.", "com.google.",
            "io.netty.", "org.lwjgl.", "com.electronwill.", "org.jetbrains.", "org.intellij.", "org.junit.",
            "org.opentest4j.", "org.apiguardian.", "net.neoforged.fml.startup.");

    private final Set<String> invalid = ConcurrentHashMap.newKeySet();
    private volatile IMixinTransformer transformer;

    public GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    void registerInvalidClass(String name) {
        invalid.add(name);
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    /** The class file as it stands on the class path, untransformed; null when there is none. */
    byte[] originalBytes(String name) throws IOException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT_FIRST.stream().anyMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                if (invalid.contains(name)) {
                    throw new ClassNotFoundException(name + " is marked invalid by Mixin");
                }
                byte[] bytes;
                try {
                    bytes = originalBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                IMixinTransformer t = transformer;
                if (t != null) {
                    bytes = t.transformClassBytes(name, name, bytes);
                }
                if (bytes == null) {
                    return super.loadClass(name, resolve);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
