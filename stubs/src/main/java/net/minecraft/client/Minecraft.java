// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): the client: player, level, screen, options, input and tick.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final Gui gui;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public final GameRenderer gameRenderer;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public HitResult hitResult;
    // Declared as Entity's supertype: the mod tests it with `instanceof Entity target`, a pattern
    // javac 17 rejects on an expression already typed Entity (allowed from Java 21, the game's own).
    public net.neoforged.neoforge.attachment.AttachmentHolder crosshairPickEntity;
    private Overlay overlay;
    /**
     * Fixed size; the game sizes its window from the launch settings.
     */
    private final Window window = new Window(854, 480);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final Tutorial tutorial = new Tutorial();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread gameThread = Thread.currentThread();
    private MinecraftServer singleplayerServer;
    private PackRepository resourcePackRepository;
    private LevelStorageSource levelSource;
    private WorldOpenFlows worldOpenFlows;
    private volatile boolean running = true;
    private boolean windowActive = true;
    private int rightClickDelay;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.options = new Options(this, gameDirectory);
        this.gui = new Gui(this);
        this.mouseHandler = new MouseHandler(this);
        this.mouseHandler.setup(window.getWindow());
        this.keyboardHandler = new KeyboardHandler(this);
        this.gameRenderer = new GameRenderer(this);
        resizeDisplay();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    // ---- screens ----

    public void setScreen(Screen guiScreen) {
        if (guiScreen == null && level == null) {
            guiScreen = new TitleScreen();
        } else if (guiScreen == null && player != null && player.isDeadOrDying()) {
            // Hardcore is always off here; the game reads the level's flag and respawns at once
            // when the death screen is turned off.
            guiScreen = new DeathScreen(null, false);
        }
        Screen old = this.screen;
        if (guiScreen != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, guiScreen));
            if (event.isCanceled()) return;
            guiScreen = event.getNewScreen();
        }
        if (old != null && guiScreen != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        this.screen = guiScreen;
        if (this.screen != null) this.screen.added();
        if (guiScreen != null) {
            mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            mouseHandler.grabMouse();
        }
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /** Applies options.guiScale and lays the open screen out again. */
    public void resizeDisplay() {
        // The game passes its force-Unicode-font option where this passes false.
        window.setGuiScale(window.calculateScale(options.guiScale().get(), false));
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // ---- the client tick ----

    public void tick() {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (rightClickDelay > 0) --rightClickDelay;
        // Pause is not modelled: false goes where the game passes its pause state.
        gui.tick(false);
        if (screen == null && player != null && player.isDeadOrDying() && !(screen instanceof DeathScreen)) {
            setScreen(null);
        }
        if (screen != null) screen.tick();
        if (level != null && player != null) gameRenderer.pick(1.0F);
        if (overlay == null && screen == null && player != null) handleKeybinds();
        if (level != null && player != null) {
            gameRenderer.tick();
            level.tickEntities();
        }
        if (gameMode != null) gameMode.tick();
        soundManager.tick(false);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) {
            options.setCameraType(options.getCameraType().cycle());
        }
        for (int i = 0; i < 9; ++i) {
            // Creative hotbar save/load (with the activator keys held) is not modelled.
            if (options.keyHotbarSlots[i].consumeClick() && !player.isSpectator()) {
                player.getInventory().selected = i;
            }
        }
        while (options.keyInventory.consumeClick()) {
            if (gameMode.isServerControlledInventory()) {
                player.sendOpenInventory();
            } else {
                tutorial.onOpenInventory();
                setScreen(new InventoryScreen(player));
            }
        }
        while (options.keySwapOffhand.consumeClick()) {
            if (!player.isSpectator()) getConnection().link().swapOffhand();
        }
        while (options.keyDrop.consumeClick()) {
            if (!player.isSpectator()) player.drop(Screen.hasControlDown());
        }
        while (options.keyAttack.consumeClick()) startAttack();
        continueAttack(options.keyAttack.isDown());
        // An item in use (a bow drawn) stays in use while the key is held and is released when it is let go.
        if (player.isUsingItem() && !options.keyUse.isDown()) gameMode.releaseUsingItem(player);
        while (options.keyUse.consumeClick()) if (!player.isUsingItem()) startUseItem();
        while (options.keyPickItem.consumeClick()) pickBlock();
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) startUseItem();
    }

    /**
     * No miss cooldown, no attack-strength reset on a miss and no arm swing, unlike the game.
     */
    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        if (event.isCanceled()) return;
        if (hitResult instanceof EntityHitResult hit && hitResult.getType() == HitResult.Type.ENTITY) {
            gameMode.attack(player, hit.getEntity());
        } else if (hitResult instanceof BlockHitResult hit && hitResult.getType() == HitResult.Type.BLOCK) {
            gameMode.startDestroyBlock(hit.getBlockPos(), hit.getDirection());
        }
    }

    /** Digging goes on while the attack key is held at a block. */
    private void continueAttack(boolean down) {
        // The game stops digging while an item is in use and swings the arm as it digs; this does
        // neither.
        if (down && hitResult instanceof BlockHitResult hit && hitResult.getType() == HitResult.Type.BLOCK) {
            gameMode.continueDestroyBlock(hit.getBlockPos(), hit.getDirection());
        } else {
            gameMode.stopDestroyBlock();
        }
    }

    private void startUseItem() {
        rightClickDelay = 4;
        // No entity interaction or arm swing, where the game tries the entity under the crosshair
        // first.
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
            if (event.isCanceled()) return;
            if (hitResult instanceof BlockHitResult hit && hitResult.getType() == HitResult.Type.BLOCK
                    && gameMode.useItemOn(player, hand, hit).consumesAction()) {
                return;
            }
            if (!player.getItemInHand(hand).isEmpty()) {
                gameMode.useItem(player, hand);
                // Returns after any use, so a non-empty main hand keeps the off hand from being
                // tried, where the game goes on unless the use consumed the action.
                return;
            }
        }
    }

    private void pickBlock() {
        if (hitResult == null || hitResult.getType() == HitResult.Type.MISS) return;
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(2, options.keyPickItem,
                InteractionHand.MAIN_HAND)).isCanceled()) {
            return;
        }
        // Entity targets end here; the game picks their items too.
        if (!(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (state.isAir()) return;
        ItemStack stack = state.getCloneItemStack(hit, level, hit.getBlockPos(), player);
        if (stack.isEmpty()) return;
        Inventory inventory = player.getInventory();
        int slot = inventory.findSlotMatchingItem(stack);
        if (slot >= 0 && slot < 9) {
            inventory.selected = slot;
        } else if (player.getAbilities().instabuild) {
            inventory.setItem(inventory.selected, stack);
            gameMode.handleCreativeModeItemAdd(stack, 36 + inventory.selected);
        } else if (slot >= 0) {
            gameMode.handlePickItem(slot);
        }
    }

    // ---- threads ----

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** The host sets the thread that runs the client tick. */
    public void setGameThread(Thread thread) {
        this.gameThread = thread;
    }

    public void execute(Runnable task) {
        // Always queues, where the game runs the task at once on its own thread outside another
        // task.
        tasks.add(task);
    }

    public void tell(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    public void setWindowActive(boolean active) {
        this.windowActive = active;
    }

    // ---- parts ----

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public MobEffectTextureManager getMobEffectTextures() {
        return mobEffectTextures;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        // A new sprite for any name, where the game looks it up in the loaded atlas, giving the
        // missing sprite when unknown.
        return sprite -> new TextureAtlasSprite(atlas, sprite);
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Host side: the integrated server this client plays on, or null. */
    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public void setResourcePackRepository(PackRepository repository) {
        this.resourcePackRepository = repository;
    }

    /** Client resources are not loaded (nothing renders), so a reload has nothing to do. */
    public CompletableFuture<Void> reloadResourcePacks() {
        return CompletableFuture.completedFuture(null);
    }

    public LevelStorageSource getLevelSource() {
        return levelSource;
    }

    public void setLevelSource(LevelStorageSource source) {
        this.levelSource = source;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        // The host's instance or null, where the game builds a new one from the level source per
        // call.
        return worldOpenFlows;
    }

    /** Host side: how worlds are opened and created from the title screen. */
    public void setWorldOpenFlows(WorldOpenFlows flows) {
        this.worldOpenFlows = flows;
    }

}
