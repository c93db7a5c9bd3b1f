// Stand-in of the host (NeoForge 21.1 FML): the transforming class loader. It defines the game, stand-in and mod classes
// itself (parent-last) and passes each one's bytes through the Mixin transformer; libraries come from the parent.
package net.neoforged.fml.startup;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines game and mod classes itself, parent-last. Names under PARENT_FIRST go straight to the
 * parent. Any other name is handled under its class-loading lock: it is refused if Mixin marked it
 * invalid or if its OTHER_MODS prefix belongs to a mod not passed to setPresentMods. Otherwise its
 * bytes are read from the parent's resources, passed through the transformer once setTransformer
 * has supplied one, and defined here. When no bytes result, loading falls back to ordinary parent
 * delegation.
 */
public final class GameClassLoader extends ClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    /** Served libraries, the JDK and this loader's own package: always from the parent. */
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "com.llamalad7.", "org.objectweb.", "net.neoforged.bus.", "org.slf4j.", "com.google.",
            "io.netty.", "org.lwjgl.", "com.electronwill.", "org.jetbrains.", "org.intellij.", "org.junit.",
            "org.opentest4j.", "org.apiguardian.", "net.neoforged.fml.startup.");

    /** The packages of the other mods' stand-ins, by mod id: hidden unless that mod is named present at start. */
    private static final java.util.Map<String, String> OTHER_MODS = java.util.Map.ofEntries(
            java.util.Map.entry("mezz.jei.", "jei"), java.util.Map.entry("dev.emi.emi.", "emi"),
            java.util.Map.entry("top.theillusivec4.curios.", "curios"),
            java.util.Map.entry("io.wispforest.accessories.", "accessories"),
            java.util.Map.entry("com.aetherteam.aether.", "aether"),
            java.util.Map.entry("lain.mods.cos.", "cosmeticarmorreworked"),
            java.util.Map.entry("com.breakinblocks.neosync.", "neosync"),
            java.util.Map.entry("com.illusivesoulworks.polymorph.", "polymorph"),
            java.util.Map.entry("de.maxhenkel.corpse.", "corpse"),
            java.util.Map.entry("dev.ftb.mods.ftblibrary.", "ftblibrary"), java.util.Map.entry("dev.galvimex.slate.", "slate"),
            java.util.Map.entry("io.redspace.irons_artifice.", "irons_artifice"),
            java.util.Map.entry("net.bettercombat.", "bettercombat"),
            java.util.Map.entry("net.cloud.improved_damage.", "improved_damage"),
            java.util.Map.entry("org.violetmoon.quark.", "quark"),
            java.util.Map.entry("org.anti_ad.mc.ipn.", "inventoryprofilesnext"));

    private final Set<String> invalid = ConcurrentHashMap.newKeySet();
    private Set<String> presentMods = Set.of();
    private volatile IMixinTransformer transformer;

    public GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    void setPresentMods(java.util.Collection<String> mods) {
        presentMods = Set.copyOf(mods);
    }

    private boolean hidden(String name) {
        return OTHER_MODS.entrySet().stream().anyMatch(m -> name.startsWith(m.getKey()) && !presentMods.contains(m.getValue()));
    }

    void registerInvalidClass(String name) {
        invalid.add(name);
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    /** The class file as it stands on the class path, untransformed; null when there is none. */
    byte[] originalBytes(String name) throws IOException {
        if (hidden(name)) {
            return null;
        }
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
                if (hidden(name)) {
                    throw new ClassNotFoundException(name + ": its mod is not present");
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
