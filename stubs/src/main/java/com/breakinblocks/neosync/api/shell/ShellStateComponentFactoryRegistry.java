// Stand-in of NeoSync's API (com.breakinblocks.neosync for 1.21.1): the factories of the parts every shell keeps.
package com.breakinblocks.neosync.api.shell;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public final class ShellStateComponentFactoryRegistry {
    private static final ShellStateComponentFactoryRegistry INSTANCE = new ShellStateComponentFactoryRegistry();

    private final List<ShellStateComponentFactory> factories = new CopyOnWriteArrayList<>();

    public static ShellStateComponentFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ShellStateComponentFactory factory) {
        factories.add(factory);
    }

    public Collection<ShellStateComponentFactory> getValues() {
        return factories;
    }

    public interface ShellStateComponentFactory {
        /** A part holding nothing, for a new shell. */
        ShellStateComponent empty();

        /** A part reading and writing the player's live state. */
        ShellStateComponent of(ServerPlayer player);
    }
}
