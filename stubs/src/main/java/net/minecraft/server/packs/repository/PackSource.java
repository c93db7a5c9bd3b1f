// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.packs.repository): where a pack comes from.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public interface PackSource {
    PackSource DEFAULT = create("default", true);
    PackSource BUILT_IN = create("builtin", true);
    PackSource FEATURE = create("feature", false);
    PackSource WORLD = create("world", true);
    PackSource SERVER = create("server", true);

    Component decorate(Component name);

    boolean shouldAddAutomatically();

    static PackSource create(String name, boolean addAutomatically) {
        return new PackSource() {
            @Override
            public Component decorate(Component packName) {
                // Returns the name unchanged; real sources add a note of where the pack comes
                // from.
                return packName;
            }

            @Override
            public boolean shouldAddAutomatically() {
                return addAutomatically;
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
