// Stand-in of the host (Minecraft 1.21.1): the dedicated server's entry point, the server start shared with the
// integrated server (data files, a floor to stand on, the start events, commands), and the console that reads one line
// at a time from standard input or a --script file while the game ticks 20 times a second.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.mojang.authlib.GameProfile;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.startup.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.VillagerTradingManager;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public final class Main {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final long TICK_NANOS = 50_000_000L;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Launcher.launch("SERVER", args);
    }

    /** Inside the game class loader, once the mods are loaded: the dedicated server and its console. */
    public static void run(Path gameDir, String[] args) throws Exception {
        ModLoader.finishLoading(null);
        RegistryAccess access = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        MinecraftServer server = new DedicatedServer(access, new RecipeManager(access));
        start(server, gameDir.resolve("world"));
        console(args, () -> {
            ConfigTracker.INSTANCE.reloadChanged();
            server.tickServer(() -> true);
        }, line -> {
            // "login <name>" lets a player in with no client; a line with "/" is then typed by that player, one
            // without at the console.
            String[] words = line.split("\\s+");
            if (words[0].equals("login") && words.length > 1) {
                server.getPlayerList().placeNewPlayer(newPlayer(server,
                        new GameProfile(UUIDUtil.createOfflinePlayerUUID(words[1]), words[1])));
                return true;
            }
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            server.getCommands().performPrefixedCommand(line.startsWith("/") && !players.isEmpty()
                    ? players.get(players.size() - 1).createCommandSourceStack() : server.createCommandSourceStack(), line);
            return true;
        });
        server.stopServer();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** How far the floor reaches from the spawn, and the client's copy of the world with it. */
    public static final int FLOOR = 48;

    /** A player of the given profile standing at the spawn, not yet logged in. */
    public static ServerPlayer newPlayer(MinecraftServer server, GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        return player;
    }

    /** The folder named child in each class-path folder that has one (child "" for the class-path folders themselves). */
    public static List<Path> classPathFolders(String child) {
        List<Path> folders = new java.util.ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path folder = Path.of(entry, child);
            if (Files.isDirectory(folder)) {
                folders.add(folder);
            }
        }
        return folders;
    }

    /**
     * What both servers do at start: data files (the class path's, then the data packs in the world folder's
     * datapacks/), a floor at the spawn, the start events and the command tree.
     */
    public static void start(MinecraftServer server, Path world) throws IOException {
        ServerLifecycleHooks.setCurrentServer(server);
        List<Path> data = new java.util.ArrayList<>(classPathFolders("data"));
        data.addAll(dataPacks(world.resolve("datapacks")));
        Map<ResourceLocation, JsonElement> recipes = new HashMap<>();
        readData(data, "recipe", (id, json) -> recipes.put(id, json));
        Map<ResourceLocation, List<ResourceLocation>> nested = new HashMap<>();
        readData(data, "tags/item", (id, json) -> json.getAsJsonObject().getAsJsonArray("values").forEach(value -> {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) {
                nested.computeIfAbsent(id, tag -> new java.util.ArrayList<>()).add(ResourceLocation.parse(entry.substring(1)));
            } else {
                BuiltInRegistries.ITEM.addToTag(TagKey.create(BuiltInRegistries.ITEM.key(), id), ResourceLocation.parse(entry));
            }
        }));
        // A "#tag" entry brings in that tag's items, through any depth of nesting.
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Map.Entry<ResourceLocation, List<ResourceLocation>> tag : nested.entrySet()) {
                TagKey<Item> into = TagKey.create(BuiltInRegistries.ITEM.key(), tag.getKey());
                for (ResourceLocation from : tag.getValue()) {
                    for (ResourceLocation item : BuiltInRegistries.ITEM.keySet()) {
                        if (BuiltInRegistries.ITEM.isInTag(TagKey.create(BuiltInRegistries.ITEM.key(), from), item)
                                && !BuiltInRegistries.ITEM.isInTag(into, item)) {
                            BuiltInRegistries.ITEM.addToTag(into, item);
                            grew = true;
                        }
                    }
                }
            }
        }
        server.getRecipeManager().apply(recipes);
        ServerLevel level = server.overworld();
        // As wide as the client sees (three chunks each way), so a spot some way off spawn has ground too.
        for (int x = -FLOOR; x <= FLOOR; x++) {
            for (int z = -FLOOR; z <= FLOOR; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0), 0.0F);
        VillagerTradingManager.loadTrades();
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        server.loadCommands();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        LOGGER.info("Server started");
    }

    /** The data/ folder of each pack in datapacks/ (a folder with pack.mcmeta and data/), by name; the pack is file/<name>. */
    private static List<Path> dataPacks(Path datapacks) throws IOException {
        if (!Files.isDirectory(datapacks)) {
            return List.of();
        }
        try (Stream<Path> packs = Files.list(datapacks)) {
            List<Path> found = packs.sorted().filter(p -> Files.isRegularFile(p.resolve("pack.mcmeta")))
                    .map(p -> p.resolve("data")).filter(Files::isDirectory).toList();
            found.forEach(d -> LOGGER.info("Data pack file/{}", d.getParent().getFileName()));
            return found;
        }
    }

    /** Every JSON file under data/<namespace>/<folder>/ in the given data folders, by its resource id. */
    private static void readData(List<Path> folders, String folder,
            java.util.function.BiConsumer<ResourceLocation, JsonElement> sink) throws IOException {
        for (Path data : folders) {
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                    Path dir = namespace.resolve(folder);
                    if (!Files.isDirectory(dir)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                            String path = dir.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                                    path.substring(0, path.length() - ".json".length()));
                            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                sink.accept(id, JsonParser.parseReader(in));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads one line at a time (from --script or standard input) and hands it to handle; between lines the game
     * ticks 20 times a second. "tick [n]" runs n ticks at once, "wait [n]" runs n ticks at that pace (so a file can
     * change meanwhile), "quit" or the end of the input stops. handle returns false for a line it does not know.
     * After each handled line one tick runs, so its effect is seen.
     */
    public static void console(String[] args, Runnable tick, Predicate<String> handle) throws Exception {
        String script = Launcher.option(args, "--script", null);
        BufferedReader in = new BufferedReader(script == null
                ? new InputStreamReader(System.in, StandardCharsets.UTF_8)
                : Files.newBufferedReader(Path.of(script), StandardCharsets.UTF_8));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = new String("end of input");
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                LOGGER.error("Input failed", e);
            }
            lines.add(end);
        }, "Input");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line == null) {
                tick.run();
                next += TICK_NANOS;
                continue;
            }
            if (line == end) {
                return;
            }
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            if (words[0].equals("quit")) {
                return;
            }
            if (words[0].equals("tick")) {
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < n; i++) {
                    tick.run();
                }
            } else if (words[0].equals("wait")) {
                // "wait [n]": n ticks at the game's pace (20 a second), as if no line came for that long.
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < n; i++) {
                    TimeUnit.NANOSECONDS.sleep(Math.max(0, next - System.nanoTime()));
                    tick.run();
                    next += TICK_NANOS;
                }
            } else {
                try {
                    if (!handle.test(line)) {
                        System.out.println("Unknown input: " + line);
                    }
                } catch (RuntimeException e) {
                    LOGGER.error("Input failed: {}", line, e);
                }
                tick.run();
            }
            System.out.flush();
            next = System.nanoTime() + TICK_NANOS;
        }
    }
}
