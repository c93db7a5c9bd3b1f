// Stand-in of the host (Minecraft 1.21.1): the client's entry point. It starts a client with an integrated server, logs
// the player in over the loopback connection, and reads one action a line (keys, mouse, menu slots, chat commands,
// ticks, printouts, relog) in place of a keyboard, a mouse and a window. The server runs on its own thread, lock-stepped
// with the client: each tick the server ticks first, then the client. The default start plays the world folder world/
// (nothing is saved); with -Dstandin.title=true the title screen shows, and WorldOpenFlows opens or creates a world in
// saves/<name>/ (level.dat, playerdata/), saved at quit.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.startup.Launcher;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.lwjgl.glfw.GLFW;

/**
 * Takes the place of Minecraft's client entry point, which parses launch options and runs a
 * windowed loop timed by the clock. Here run builds the client, starts a world at once or once the
 * title flow opens one, and gives tick and handle to the console, so the game moves on only when
 * the console calls tick. Serverbound actions go through Link into the server's task queue.
 * Vanilla clientbound packets wait in TO_CLIENT until the next tick passes them to apply.
 */
public final class Main {
    private static final GameProfile PROFILE = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");

    private static Minecraft minecraft;
    private static MinecraftServer server;
    private static ServerPlayer serverPlayer;
    private static final ExecutorService SERVER_THREAD = Executors.newSingleThreadExecutor(r -> new Thread(r, "Server thread"));
    /** Vanilla packets from the server, applied on the client at its next tick. */
    private static final Queue<Packet<?>> TO_CLIENT = new ConcurrentLinkedQueue<>();
    /** The title flow's saves/ folder, the world it opens at the next tick, the world played and its level.dat. */
    private static LevelStorageSource saves;
    private static Path opening;
    private static Path world;
    private static CompoundTag levelData;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Launcher.launch("CLIENT", args);
    }

    /** Inside the game class loader, once the mods are loaded. */
    public static void run(Path gameDir, String[] args) throws Exception {
        minecraft = new Minecraft(gameDir.toFile());
        loadLanguage();
        minecraft.setGameThread(Thread.currentThread());
        ModLoader.finishLoading(() -> {
            ModLoader.postEvent(new RegisterKeyMappingsEvent(minecraft.options));
            minecraft.options.load();
            minecraft.setResourcePackRepository(clientPacks());
            minecraft.options.loadSelectedResourcePacks(minecraft.getResourcePackRepository());
            minecraft.resizeDisplay();
            ModLoader.postEvent(new RegisterMenuScreensEvent());
            ModLoader.postEvent(minecraft.gui.registerLayersEvent());
            ModLoader.postEvent(new EntityRenderersEvent.AddLayers(
                    minecraft.gameRenderer.getEntityRenderDispatcher().getSkinMap()));
        });
        if (Boolean.getBoolean("standin.title")) {
            saves = LevelStorageSource.createDefault(gameDir.resolve("saves"));
            minecraft.setLevelSource(saves);
            minecraft.setWorldOpenFlows(new WorldOpenFlows(new TitleFlow()));
            minecraft.setScreen(null);
        } else {
            play(gameDir.resolve("world"), null);
        }
        net.minecraft.server.Main.console(args, Main::tick, Main::handle);
        if (server != null) {
            if (levelData != null) {
                save();
            }
            onServer(() -> {
                server.stopServer();
                ServerLifecycleHooks.setCurrentServer(null);
                return null;
            });
        }
        SERVER_THREAD.shutdown();
        minecraft.stop();
    }

    /** Starts the integrated server on a world folder and joins it; level is the title flow's level.dat, else null. */
    private static void play(Path folder, CompoundTag level) throws java.io.IOException {
        RegistryAccess access = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        server = new IntegratedServer(access, new RecipeManager(access));
        minecraft.setSingleplayerServer(server);
        ServerGamePacketListenerImpl.setPacketSink((player, packet) -> TO_CLIENT.add(packet));
        world = folder;
        levelData = level;
        onServer(() -> {
            if (level != null) {
                server.getGameRules().loadFromTag(level.getCompound("GameRules"));
                server.setDifficulty(Difficulty.byId(level.getInt("Difficulty")), true);
            }
            net.minecraft.server.Main.start(server, folder);
            return null;
        });
        Path player = playerFile();
        join(level != null && java.nio.file.Files.isRegularFile(player) ? NbtIo.readCompressed(player) : null);
        if (level != null) {
            onServer(() -> serverPlayer.setGameMode(GameType.byId(level.getInt("GameType"))));
        }
    }

    private static Path playerFile() {
        return world.resolve("playerdata/" + PROFILE.getId() + ".dat");
    }

    /** At quit the title flow's world is saved: level.dat with the rules and difficulty it has now, and the player. */
    private static void save() {
        onServer(() -> {
            levelData.put("GameRules", server.getGameRules().createTag());
            levelData.putInt("Difficulty", server.getWorldDifficulty().getId());
            NbtIo.writeCompressed(levelData, world.resolve("level.dat"));
            NbtIo.writeCompressed(serverPlayer.saveWithoutId(new CompoundTag()), playerFile());
            return null;
        });
    }

    /** The title flow: a world is a folder in saves/ with its level.dat (name, game type, difficulty, game rules). */
    private static final class TitleFlow implements WorldOpenFlows.Loader {
        @Override
        public void openWorld(String levelId, Runnable onCancel) {
            if (java.nio.file.Files.isRegularFile(saves.getLevelPath(levelId).resolve("level.dat"))) {
                opening = saves.getLevelPath(levelId);
            } else {
                onCancel.run();
            }
        }

        @Override
        public void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options,
                java.util.function.Function<RegistryAccess, WorldDimensions> dimensions, Screen parent) {
            CompoundTag level = new CompoundTag();
            level.putString("LevelName", settings.levelName());
            level.putInt("GameType", settings.gameType().getId());
            level.putInt("Difficulty", settings.difficulty().getId());
            level.put("GameRules", settings.gameRules().createTag());
            try {
                NbtIo.writeCompressed(level, saves.getLevelPath(levelId).resolve("level.dat"));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            opening = saves.getLevelPath(levelId);
        }
    }

    /** The client's resource packs: those the mods offer through AddPackFindersEvent that their resources hold. */
    private static net.minecraft.server.packs.repository.PackRepository clientPacks() {
        var event = new net.neoforged.neoforge.event.AddPackFindersEvent(net.minecraft.server.packs.PackType.CLIENT_RESOURCES);
        ModLoader.postEvent(event);
        var repository = new net.minecraft.server.packs.repository.PackRepository();
        for (var pack : event.getPacks()) {
            if (Main.class.getClassLoader().getResource(pack.packLocation().getPath() + "/pack.mcmeta") != null) {
                repository.addAvailable(new net.minecraft.server.packs.repository.Pack("mod/" + pack.packLocation(),
                        pack.title(), pack.source(), pack.packType(), pack.alwaysActive(), pack.position()));
            }
        }
        return repository;
    }

    /** The English texts of every assets/<namespace>/lang/en_us.json on the class path. */
    private static void loadLanguage() throws java.io.IOException {
        for (Path assets : net.minecraft.server.Main.classPathFolders("assets")) {
            try (var namespaces = java.nio.file.Files.list(assets)) {
                for (Path lang : (Iterable<Path>) namespaces.map(n -> n.resolve("lang/en_us.json"))::iterator) {
                    if (java.nio.file.Files.isRegularFile(lang)) {
                        java.util.Map<String, String> texts = new java.util.HashMap<>();
                        com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(lang)).getAsJsonObject()
                                .entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
                        net.minecraft.network.chat.contents.TranslatableContents.addTranslations(texts);
                    }
                }
            }
        }
    }

    /** Runs work on the server thread and waits for it. */
    private static <T> T onServer(java.util.concurrent.Callable<T> work) {
        try {
            return SERVER_THREAD.submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException("Server work failed", e);
        }
    }

    /** Logs the player in on both sides; saved is the player's saved data on a relog, null on first login. */
    private static void join(CompoundTag saved) {
        serverPlayer = onServer(() -> {
            ServerPlayer player = net.minecraft.server.Main.newPlayer(server, PROFILE);
            if (saved != null) {
                player.load(saved);
            }
            NetworkRegistry.connect(player.getUUID());
            server.getPlayerList().placeNewPlayer(player);
            return player;
        });
        ClientPacketListener connection = new ClientPacketListener(new Link());
        ClientLevel level = new ClientLevel(Level.OVERWORLD, server.registryAccess(),
                new RecipeManager(server.registryAccess()));
        // What the login's chunk and spawn packets carry: the spawn, and the blocks the client sees around it.
        onServer(() -> {
            Level from = server.overworld();
            BlockPos spawn = from.getSharedSpawnPos();
            level.setDefaultSpawnPos(spawn, from.getSharedSpawnAngle());
            from.changedBlocks = new java.util.LinkedHashSet<>();
            int reach = net.minecraft.server.Main.FLOOR;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = -reach; x <= reach; x++) {
                for (int z = -reach; z <= reach; z++) {
                    for (int y = from.getMinBuildHeight(); y < from.getMaxBuildHeight(); y++) {
                        BlockState state = from.getBlockState(pos.set(spawn.getX() + x, y, spawn.getZ() + z));
                        if (!state.isAir()) {
                            level.setBlock(pos, state, 3);
                            BlockEntity entity = from.getBlockEntity(pos);
                            if (entity != null) handleUpdateTag(level, pos, entity.getUpdateTag(from.registryAccess()));
                        }
                    }
                }
            }
            return null;
        });
        level.getRecipeManager().replaceRecipes(server.getRecipeManager().getRecipes());
        LocalPlayer player = new LocalPlayer(minecraft, level, PROFILE, connection);
        player.setId(serverPlayer.getId());
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), 0.0F, 0.0F);
        minecraft.level = level;
        minecraft.gameMode = new MultiPlayerGameMode(minecraft, connection);
        minecraft.player = player;
        level.addEntity(player);
        NetworkRegistry.setClientPlayer(player);
        minecraft.setScreen(null);
        tick();
    }

    /** One game tick: the server (with the payloads the client sent), then the client (with what the server sent). */
    private static void tick() {
        if (server == null) {
            // The title screen: the client alone ticks until the title flow opens a world.
            minecraft.tick();
            if (opening != null) {
                Path folder = opening;
                opening = null;
                try {
                    play(folder, NbtIo.readCompressed(folder.resolve("level.dat")));
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
            return;
        }
        onServer(() -> {
            // A changed config file is read before the tick, so what the tick sends already follows it.
            ConfigTracker.INSTANCE.reloadChanged();
            server.tickServer(() -> true);
            serverPlayer = serverPlayer.connection.player;
            NetworkRegistry.deliverToServer(serverPlayer);
            return null;
        });
        for (Packet<?> packet; (packet = TO_CLIENT.poll()) != null; ) {
            apply(packet);
        }
        NetworkRegistry.deliverToClient();
        // Movement has no packets in the stand-in (and no physics): the client player stands where the server's does,
        // on the ground when a block is under it. Nor has the game mode: the client takes the server player's.
        boolean grounded = onServer(() -> !serverPlayer.level().getBlockState(serverPlayer.blockPosition().below()).isAir());
        serverPlayer.setOnGround(grounded);
        minecraft.player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        minecraft.player.setOnGround(grounded);
        // Nor health: the client's follows the server player's, and a death opens the death screen, a respawn closes it.
        boolean wasDead = minecraft.player.isDeadOrDying();
        minecraft.player.setHealth(serverPlayer.getHealth());
        if (wasDead != minecraft.player.isDeadOrDying()) {
            minecraft.setScreen(wasDead ? null : new net.minecraft.client.gui.screens.DeathScreen(null, false));
        }
        // Nor the item in use: the client's follows the server player's (a bow drawn).
        if (serverPlayer.isUsingItem() != minecraft.player.isUsingItem()) {
            if (serverPlayer.isUsingItem()) minecraft.player.startUsingItem(serverPlayer.getUsedItemHand());
            else minecraft.player.stopUsingItem();
        }
        mirrorServer();
        if (minecraft.gameMode.getPlayerMode() != serverPlayer.gameMode.getGameModeForPlayer()) {
            minecraft.gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
        }
        minecraft.tick();
        // One frame a tick: nothing is drawn, but the screens, HUD layers and renderers run.
        minecraft.gameRenderer.render(net.minecraft.client.DeltaTracker.ONE,
                (int) minecraft.mouseHandler.guiX(), (int) minecraft.mouseHandler.guiY());
    }

    /**
     * What the server's packets carry to the client each tick: its creatures, changed blocks (with the update tag of
     * each one's block entity that has an update packet) and the player's effects.
     */
    private record Updates(java.util.List<LivingEntity> creatures, java.util.List<java.util.Map.Entry<BlockPos, BlockState>> blocks,
                           java.util.Map<BlockPos, CompoundTag> blockTags, java.util.List<MobEffectInstance> effects) {
    }

    /** The client's block entity at pos takes the server's update tag, as from a chunk or block entity data packet. */
    private static void handleUpdateTag(ClientLevel level, BlockPos pos, CompoundTag tag) {
        BlockEntity entity = level.getBlockEntity(pos);
        if (entity != null) entity.handleUpdateTag(tag, level.registryAccess());
    }

    /**
     * Nor entity, block or effect packets: the client keeps a copy of each creature the server has (id, place and
     * health), takes the blocks that changed on the server, and copies the server player's effects.
     */
    private static void mirrorServer() {
        Updates updates = onServer(() -> {
            ServerLevel from = server.overworld();
            java.util.List<LivingEntity> creatures = new java.util.ArrayList<>();
            for (Entity entity : from.getAllEntities()) {
                if (entity instanceof LivingEntity creature && !(entity instanceof Player) && !entity.isRemoved()) {
                    creatures.add(creature);
                }
            }
            java.util.List<java.util.Map.Entry<BlockPos, BlockState>> blocks = new java.util.ArrayList<>();
            java.util.Map<BlockPos, CompoundTag> tags = new java.util.HashMap<>();
            from.changedBlocks.forEach(pos -> {
                blocks.add(java.util.Map.entry(pos, from.getBlockState(pos)));
                BlockEntity entity = from.getBlockEntity(pos);
                if (entity != null && entity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket data) tags.put(pos, data.getTag());
            });
            from.changedBlocks.clear();
            return new Updates(creatures, blocks, tags, serverPlayer.getActiveEffects().stream().map(MobEffectInstance::new).toList());
        });
        ClientLevel level = minecraft.level;
        for (Entity copy : level.entitiesForRendering()) {
            if (!(copy instanceof Player) && updates.creatures().stream().noneMatch(c -> c.getId() == copy.getId())) {
                level.removeEntity(copy.getId(), Entity.RemovalReason.DISCARDED);
            }
        }
        for (LivingEntity creature : updates.creatures()) {
            Entity copy = level.getEntity(creature.getId());
            if (copy == null) {
                copy = creature.getType().create(level);
                copy.setId(creature.getId());
                level.addEntity(copy);
            }
            copy.moveTo(creature.getX(), creature.getY(), creature.getZ(), creature.getYRot(), creature.getXRot());
            ((LivingEntity) copy).setHealth(creature.getHealth());
        }
        updates.blocks().forEach(change -> level.setBlock(change.getKey(), change.getValue(), 3));
        updates.blockTags().forEach((pos, tag) -> handleUpdateTag(level, pos, tag));
        minecraft.player.removeAllEffects();
        updates.effects().forEach(minecraft.player::addEffect);
    }

    /** The client's handling of the vanilla packets the stand-in's server sends. */
    private static void apply(Packet<?> packet) {
        LocalPlayer player = minecraft.player;
        // Only the packet types below are handled, and any other vanilla packet from the server is
        // dropped here, where Minecraft's client listener handles every game packet.
        if (packet instanceof ClientboundOpenScreenPacket open && open.extraData() != null) {
            openWithData(open.getType(), open);
        } else if (packet instanceof ClientboundOpenScreenPacket open) {
            MenuScreens.create(open.getType(), minecraft, open.getContainerId(), open.getTitle());
        } else if (packet instanceof ClientboundContainerSetContentPacket content) {
            AbstractContainerMenu menu = menu(content.containerId());
            if (menu != null) {
                menu.initializeContents(content.stateId(), content.items(), content.carriedItem());
            }
        } else if (packet instanceof ClientboundContainerSetSlotPacket slot) {
            // Slot -1 sets the carried stack, as in Minecraft, but Minecraft leaves the carried
            // stack alone while the creative screen is open, which this does not. Minecraft also
            // takes container -2 as the player's inventory, which here finds no menu and is
            // dropped.
            if (slot.containerId() == -1) {
                player.containerMenu.setCarried(slot.itemStack());
            } else {
                AbstractContainerMenu menu = menu(slot.containerId());
                if (menu != null && slot.slot() >= 0 && slot.slot() < menu.slots.size()) {
                    menu.setItem(slot.slot(), slot.stateId(), slot.itemStack());
                }
            }
        } else if (packet instanceof ClientboundContainerSetDataPacket data) {
            AbstractContainerMenu menu = menu(data.containerId());
            if (menu != null) {
                menu.setData(data.id(), data.value());
            }
        } else if (packet instanceof ClientboundContainerClosePacket) {
            player.clientSideCloseContainer();
        } else if (packet instanceof ClientboundSetCarriedItemPacket carried) {
            player.getInventory().selected = carried.getSlot();
        } else if (packet instanceof ClientboundSystemChatPacket chat) {
            player.displayClientMessage(chat.content(), chat.overlay());
        } else if (packet instanceof ClientboundUpdateRecipesPacket recipes) {
            minecraft.level.getRecipeManager().replaceRecipes(recipes.getRecipes());
        }
    }

    /** NeoForge's open-screen with extra data: the client menu reads the bytes the server's openMenu wrote. */
    private static <T extends AbstractContainerMenu> void openWithData(MenuType<T> type, ClientboundOpenScreenPacket open) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(open.extraData()),
                minecraft.level.registryAccess());
        try {
            Inventory inventory = minecraft.player.getInventory();
            MenuScreens.getScreenFactory(type).ifPresent(factory -> {
                var screen = factory.create(type.create(open.getContainerId(), inventory, buf), inventory, open.getTitle());
                minecraft.player.containerMenu = screen.getMenu();
                minecraft.setScreen(screen);
            });
        } finally {
            buf.release();
        }
    }

    private static AbstractContainerMenu menu(int containerId) {
        LocalPlayer player = minecraft.player;
        if (containerId == 0) {
            return player.inventoryMenu;
        }
        return player.containerMenu.containerId == containerId ? player.containerMenu : null;
    }

    /** One input line; false when it is not an action. */
    private static boolean handle(String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "key" -> press(w[1], true, true);
            case "hold" -> press(w[1], true, false);
            case "release" -> {
                if (w.length > 2) {
                    minecraft.mouseHandler.moveToGui(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                    minecraft.mouseHandler.onPress(0, w.length > 3 ? Integer.parseInt(w[3]) : 0, GLFW.GLFW_RELEASE, 0);
                } else {
                    press(w[1], false, true);
                }
            }
            case "click" -> {
                int button = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                minecraft.mouseHandler.moveToGui(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                minecraft.mouseHandler.onPress(0, button, GLFW.GLFW_PRESS, 0);
                minecraft.mouseHandler.onPress(0, button, GLFW.GLFW_RELEASE, 0);
            }
            case "move" -> minecraft.mouseHandler.moveToGui(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "scroll" -> minecraft.mouseHandler.onScroll(0, 0, Double.parseDouble(w[1]));
            case "slot" -> {
                boolean shift = w.length > 2 && w[2].equals("shift");
                int button = w.length > 2 && !shift ? Integer.parseInt(w[2]) : 0;
                AbstractContainerMenu menu = minecraft.player.containerMenu;
                minecraft.gameMode.handleInventoryMouseClick(menu.containerId, Integer.parseInt(w[1]), button,
                        shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
            }
            // The mods list's Config button for a mod: its config screen factory's screen, if it registered one.
            case "config" -> net.neoforged.fml.ModList.get().getModContainerById(w[1]).ifPresent(mod -> mod
                    .getCustomExtension(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class)
                    .ifPresent(factory -> minecraft.setScreen(factory.createScreen(mod, minecraft.screen))));
            case "look" -> {
                float yaw = Float.parseFloat(w[1]), pitch = Float.parseFloat(w[2]);
                minecraft.player.setYRot(yaw);
                minecraft.player.setXRot(pitch);
                onServer(() -> {
                    serverPlayer.setYRot(yaw);
                    serverPlayer.setXRot(pitch);
                    return null;
                });
            }
            // The tooltip of a menu slot's stack, as the pointer over it shows.
            case "tooltip" -> minecraft.player.containerMenu.getSlot(Integer.parseInt(w[1])).getItem()
                    .getTooltipLines(net.minecraft.world.item.Item.TooltipContext.of(minecraft.level), minecraft.player,
                            net.minecraft.world.item.TooltipFlag.NORMAL)
                    .forEach(text -> System.out.println("tooltip " + text.getString()));
            case "screen" -> printScreen();
            case "inv" -> printInventory();
            case "relog" -> relog();
            default -> {
                if (!line.startsWith("/")) {
                    return false;
                }
                minecraft.player.connection.sendCommand(line.substring(1));
            }
        }
        return true;
    }

    /** Presses and/or releases the key of a key mapping, with its modifier key held around it. */
    private static void press(String name, boolean down, boolean up) {
        KeyMapping mapping = KeyMapping.byName(name);
        if (mapping == null) {
            throw new IllegalArgumentException("No key mapping " + name);
        }
        InputConstants.Key key = mapping.getKey();
        int modifierKey = switch (mapping.getKeyModifier()) {
            case CONTROL -> GLFW.GLFW_KEY_LEFT_CONTROL;
            case SHIFT -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case ALT -> GLFW.GLFW_KEY_LEFT_ALT;
            default -> -1;
        };
        int mods = switch (mapping.getKeyModifier()) {
            case CONTROL -> GLFW.GLFW_MOD_CONTROL;
            case SHIFT -> GLFW.GLFW_MOD_SHIFT;
            case ALT -> GLFW.GLFW_MOD_ALT;
            default -> 0;
        };
        boolean mouse = key.getType() == InputConstants.Type.MOUSE;
        if (down) {
            if (modifierKey >= 0) {
                minecraft.keyboardHandler.keyPress(0, modifierKey, 0, GLFW.GLFW_PRESS, mods);
            }
            if (mouse) {
                minecraft.mouseHandler.onPress(0, key.getValue(), GLFW.GLFW_PRESS, mods);
            } else {
                minecraft.keyboardHandler.keyPress(0, key.getValue(), 0, GLFW.GLFW_PRESS, mods);
            }
        }
        if (up) {
            if (mouse) {
                minecraft.mouseHandler.onPress(0, key.getValue(), GLFW.GLFW_RELEASE, mods);
            } else {
                minecraft.keyboardHandler.keyPress(0, key.getValue(), 0, GLFW.GLFW_RELEASE, mods);
            }
            if (modifierKey >= 0) {
                minecraft.keyboardHandler.keyPress(0, modifierKey, 0, GLFW.GLFW_RELEASE, 0);
            }
        }
    }

    private static void printScreen() {
        System.out.println("screen " + (minecraft.screen == null ? "none" : minecraft.screen.getClass().getName()));
        System.out.println("packs " + String.join(" ", minecraft.getResourcePackRepository().getSelectedIds()));
        if (minecraft.screen != null) {
            // A widget's place and size (where `click` finds it) and its text follow its class.
            minecraft.screen.renderables.forEach(widget -> System.out.println(("widget " + widget.getClass().getName()
                    + (widget instanceof net.minecraft.client.gui.components.AbstractWidget w ? " " + w.getX() + " "
                    + w.getY() + " " + w.getWidth() + "x" + w.getHeight() + " " + w.getMessage().getString() : ""))
                    .stripTrailing()));
        }
        if (minecraft.player == null) {
            return;
        }
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        System.out.println("menu " + menu.getClass().getName() + " id " + menu.containerId + " carried "
                + describe(menu.getCarried()));
        for (Slot slot : menu.slots) {
            System.out.println("slot " + slot.index + " " + slot.getClass().getSimpleName() + " "
                    + (slot.isActive() ? "" : "(inactive) ") + describe(slot.getItem()));
        }
    }

    private static void printInventory() {
        Inventory inventory = minecraft.player.getInventory();
        System.out.println("selected " + inventory.selected);
        System.out.println("hand " + describe(minecraft.gameRenderer.itemInHandRenderer.mainHandItem()));
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) {
                System.out.println("inv " + i + " " + describe(inventory.getItem(i)));
            }
        }
        CompoundTag attachments = onServer(() -> serverPlayer.serializeAttachments(server.registryAccess()));
        System.out.println("loadout " + (attachments == null ? "{}" : attachments));
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount();
    }

    /** Saves the player (attachments through their serializers) and logs it back in. */
    private static void relog() {
        CompoundTag saved = onServer(() -> {
            CompoundTag tag = serverPlayer.saveWithoutId(new CompoundTag());
            server.getPlayerList().remove(serverPlayer);
            NetworkRegistry.disconnect(serverPlayer.getUUID());
            return tag;
        });
        minecraft.setScreen(null);
        NetworkRegistry.setClientPlayer(null);
        join(saved);
    }

    /** The serverbound side of the loopback connection: each action is handled on the server at its next tick. */
    private static final class Link implements ClientPacketListener.Link {
        private static void toServer(java.util.function.Consumer<ServerGamePacketListenerImpl> action) {
            server.execute(() -> action.accept(serverPlayer.connection));
        }

        @Override
        public void sendCommand(String command) {
            toServer(c -> c.handleChatCommand(new ServerboundChatCommandPacket(command)));
        }

        @Override
        public void sendChat(String message) {
            // The message is only printed and never reaches the server, where Minecraft sends it
            // to the server, which then broadcasts it to the players.
            System.out.println("[chat] <" + PROFILE.getName() + "> " + message);
        }

        @Override
        public void sendPayload(CustomPacketPayload payload) {
            NetworkRegistry.sendToServer(payload);
        }

        @Override
        public void containerClick(int containerId, int stateId, int slot, int button, ClickType type, ItemStack carried) {
            toServer(c -> c.handleContainerClick(new ServerboundContainerClickPacket(containerId, stateId, slot, button, type)));
        }

        @Override
        public void containerButtonClick(int containerId, int buttonId) {
            toServer(c -> c.handleContainerButtonClick(new ServerboundContainerButtonClickPacket(containerId, buttonId)));
        }

        @Override
        public void containerClose(int containerId) {
            toServer(c -> c.handleContainerClose(new ServerboundContainerClosePacket(containerId)));
        }

        @Override
        public void creativeSlot(int slot, ItemStack stack) {
            toServer(c -> c.handleSetCreativeModeSlot(new ServerboundSetCreativeModeSlotPacket((short) slot, stack)));
        }

        @Override
        public void setCarriedItem(int hotbarSlot) {
            toServer(c -> c.handleSetCarriedItem(new ServerboundSetCarriedItemPacket(hotbarSlot)));
        }

        @Override
        public void swapOffhand() {
            toServer(c -> c.handlePlayerAction(new ServerboundPlayerActionPacket(
                    ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND, BlockPos.ZERO, Direction.DOWN)));
        }

        @Override
        public void drop(boolean fullStack) {
            toServer(c -> c.handlePlayerAction(new ServerboundPlayerActionPacket(fullStack
                    ? ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS : ServerboundPlayerActionPacket.Action.DROP_ITEM,
                    BlockPos.ZERO, Direction.DOWN)));
        }

        @Override
        public void useItem(InteractionHand hand) {
            // Calls the item's use at once and drops its result, where Minecraft's server goes
            // through the player's game mode, which also checks the item cooldown and puts the
            // resulting stack in the hand.
            toServer(c -> c.player.getItemInHand(hand).use(c.player.level(), c.player, hand));
        }

        @Override
        public void attack(int entityId) {
            toServer(c -> {
                Entity target = c.player.level().getEntity(entityId);
                if (target != null) {
                    // The target is attacked with no reach check and no check on its type, where
                    // Minecraft's server checks both before it carries out an attack sent by the
                    // client.
                    c.player.attack(target);
                }
            });
        }

        @Override
        public void pickItem(int slot) {
            // Swaps the picked slot with the selected hotbar slot as it stands, where Minecraft's
            // pickSlot first moves the selection to a suitable hotbar slot and prefers an empty
            // one.
            toServer(c -> {
                Inventory inventory = c.player.getInventory();
                ItemStack picked = inventory.getItem(slot);
                inventory.setItem(slot, inventory.getSelected());
                inventory.setItem(inventory.selected, picked);
                c.player.inventoryMenu.broadcastChanges();
            });
        }

        @Override
        public void openInventory() {
        }

        @Override
        public void respawn() {
            toServer(c -> c.handleClientCommand(new ServerboundClientCommandPacket(
                    ServerboundClientCommandPacket.Action.PERFORM_RESPAWN)));
        }

        @Override
        public void abilities(boolean flying) {
            // Flying is set as the client asks, where Minecraft's server allows it only when the
            // player's abilities include mayfly.
            toServer(c -> c.player.getAbilities().flying = flying);
        }

        @Override
        public void shiftKey(boolean down) {
            toServer(c -> c.player.setShiftKeyDown(down));
        }

        @Override
        public void useItemOn(InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
            toServer(c -> {
                ItemStack stack = c.player.getItemInHand(hand);
                // When the block use does not consume the action, the server falls back here to
                // the item's own use, where in Minecraft the client sends a separate use-item
                // packet for that case.
                if (!c.player.gameMode.useItemOn(c.player, c.player.level(), stack, hand, hit).consumesAction()) {
                    stack.use(c.player.level(), c.player, hand);
                }
            });
        }

        @Override
        public void blockAction(ServerboundPlayerActionPacket.Action action, BlockPos pos, Direction face) {
            toServer(c -> c.handlePlayerAction(new ServerboundPlayerActionPacket(action, pos, face)));
        }
    }
}
