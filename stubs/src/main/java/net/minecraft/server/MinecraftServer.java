// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server): the server the host drives tick by tick: queued tasks, levels, players, commands, recipes.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;

public abstract class MinecraftServer implements CommandSource, Executor, AutoCloseable {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    @Nullable
    private Commands commands;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private volatile boolean running = true;
    @Nullable
    private volatile Thread serverThread;

    protected MinecraftServer(RegistryAccess registryAccess, RecipeManager recipeManager) {
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
        // Only the overworld is created here, while the real server makes a level for every
        // dimension the world holds (by default the nether and the end too), so getLevel returns
        // null for those here.
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        this.playerList = new PlayerList(this, 8);
    }

    public abstract boolean isDedicatedServer();

    /** Builds the command tree, which posts RegisterCommandsEvent; the host calls this once mods are loaded. */
    public Commands loadCommands() {
        commands = new Commands(isDedicatedServer() ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
        return commands;
    }

    public Commands getCommands() {
        if (commands == null) {
            loadCommands();
        }
        return commands;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** The rules every level of this server shares. */
    public GameRules getGameRules() {
        return gameRules;
    }

    /** Used by ServerLevel while the server is being built. */
    public GameRules getWorldGameRules() {
        return gameRules;
    }

    public Difficulty getWorldDifficulty() {
        return difficulty;
    }

    /**
     * The difficulty is set even when forced is false, and nothing is sent to players; the real
     * server leaves a locked difficulty alone unless forced.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    public int getTickCount() {
        return tickCount;
    }

    public int getPlayerCount() {
        return playerList.getPlayerCount();
    }

    /**
     * Every profile gets owner level here, while the real server reads the level from its operator
     * list and gives 0 to everyone else.
     */
    public int getProfilePermissions(GameProfile profile) {
        return Commands.LEVEL_OWNERS;
    }

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean waitForServer) {
        running = false;
    }

    // ---- tasks ----

    public boolean isSameThread() {
        // Until the first tick records a thread, every thread counts as the server thread here,
        // while the real server knows its thread from the start.
        Thread thread = serverThread;
        return thread == null || Thread.currentThread() == thread;
    }

    public Thread getRunningThread() {
        return serverThread;
    }

    /** Runs the task now on the server thread, or at the start of the next tick from any other thread. */
    @Override
    public void execute(Runnable task) {
        if (isSameThread() && serverThread != null) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    public CompletableFuture<Void> submit(Runnable task) {
        return submit(() -> {
            task.run();
            return null;
        });
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        // The task is always queued, even on the server thread, where the real server runs the
        // supplier at once and returns a completed future.
        CompletableFuture<V> future = new CompletableFuture<>();
        pendingTasks.add(() -> {
            try {
                future.complete(task.get());
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    public void tell(Runnable task) {
        pendingTasks.add(task);
    }

    private void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task on the server", e);
            }
        }
    }

    // ---- the tick ----

    /** One server tick: queued tasks, then every level, then every player's connection. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        if (serverThread == null) {
            serverThread = Thread.currentThread();
        }
        tickCount++;
        runAllTasks();
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            player.connection.tick();
        }
    }

    public void stopServer() {
        running = false;
        runAllTasks();
        playerList.removeAll();
        for (ServerLevel level : levels.values()) {
            level.close();
        }
    }

    @Override
    public void close() {
        stopServer();
    }

    // ---- as a command source (the console) ----

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(level.getSharedSpawnPos()), Vec2.ZERO, level,
                Commands.LEVEL_OWNERS, "Server", Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    public List<ServerPlayer> getPlayers() {
        return playerList.getPlayers();
    }
}
