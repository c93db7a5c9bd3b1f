// Stand-in of the host (Minecraft 1.21.1): small shared helpers (clock, ...).
package net.minecraft;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return getNanos() / 1_000_000L;
    }

    /**
     * This reads System.nanoTime directly, where Minecraft reads it through its replaceable
     * Util.timeSource.
     */
    public static long getNanos() {
        return System.nanoTime();
    }

    public static long getEpochMillis() {
        return System.currentTimeMillis();
    }

    public static String makeDescriptionId(String type, @javax.annotation.Nullable net.minecraft.resources.ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
