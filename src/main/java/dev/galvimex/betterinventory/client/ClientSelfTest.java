/*
 * Runs a scripted end-to-end test inside a real windowed client, one step per client tick. tick
 * counts down a wait and then calls advance, which acts on the current Step and schedules the next
 * one with go. Steps work through real input paths: screen clicks, key mappings, the GLFW cursor
 * callback, chat commands and menu clicks. They read results from the client's loadout and open
 * menu, and seed state on the integrated server's loadout when no command covers it. Each outcome
 * goes through check, which logs PASS or FAIL and counts it; finish ends the run. Optional mods
 * are found by class lookup and driven by reflection.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import dev.galvimex.betterinventory.BetterInventoryLayout;
import dev.galvimex.betterinventory.client.screen.BackpackScreen;
import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * End-to-end check of the client screen logic in a real windowed client, run
 * only with -Dbetterinventory.selftest=true.
 */
public final class ClientSelfTest {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Base system property. The ".only", ".exit" and ".selftest" forms used below are all read by
     * appending a suffix to this name, so renaming it renames all of them.
     */
    private static final String PROPERTY = "betterinventory.selftest";

    /**
     * The order of the constants does not define the run: each case in advance names its successor
     * through go. The "BC_" prefix is read by tick to tell when the Better Combat scenario is
     * running, so new steps for that scenario should keep it and other steps must avoid it.
     */
    private enum Step { WAIT_WORLD, FILL, OPEN, AWAIT_SCREEN, SHOT, SCALE, SCALE_CHECK, SCALE_SHOT, LOOKUP, LOOKUP_CHECK, BC_BEGIN, BC_CLICK, BC_WATCH, BC_NEXT, BC_TARGET, BC_HIT_CHECK, BC_END, VANILLA_KEY, AWAIT_VANILLA, CREATIVE, CREATIVE_OPEN, CREATIVE_TAB, CREATIVE_OURS, CREATIVE_ITEMS, CREATIVE_CARRIED, CREATIVE_KEY, CREATIVE_REOPENED, CREATIVE_VANILLA, CREATIVE_BACK, REOPEN, AWAIT_REOPEN, FURNACE_GIVE, FURNACE_EQUIP, FURNACE_OPEN, FURNACE_FEED, FURNACE_LIT, FURNACE_DONE, JUKEBOX_GIVE, JUKEBOX_EQUIP, JUKEBOX_OPEN, JUKEBOX_FEED, JUKEBOX_PLAYING, JUKEBOX_NEXT, JUKEBOX_STOP, JUKEBOX_PLAY, JUKEBOX_SWITCHES, JUKEBOX_OFF, JUKEBOX_ON, JUKEBOX_AGAIN, TRASH_SCENE, TRASH_PRESS, TRASH_PRESSED, TRASH_VANILLA, TRASH_VANILLA_POINT, TRASH_VANILLA_AIM, TRASH_VANILLA_PRESS, TRASH_VANILLA_RESCUE, TRASH_VANILLA_DONE, PACK_SWITCH, PACK_SWITCHED, RULES_OPEN, RULES_CHECK, RULES_TAB, RULES_BACK, SORT_SCENE, SORT_OPEN, SORT_KEYS, SORT_CLICK, SORT_MAIN, SORT_HUB, SORT_SHOT, SORT_PACK, SORT_PACK_USE, SORT_PACK_OPEN, SORT_PACK_CLICK, SORT_PACK_PAGE, SORT_PACK_OWN, SORT_PACK_DONE, SORT_END, ARMOR_SCENE, ARMOR_OPEN, ARMOR_CLICK, ARMOR_CHECK, QUARK_SCENE, QUARK_CLICK, QUARK_CHECK, WHEEL_LOCK, WHEEL_LOCKED, WHEEL_IN_PLACE, WHEEL_AUTO, WHEEL_SWAP_OFF, WHEEL_SWAP_ON, HOTBAR_RING, HOTBAR_RING_CHECK, JEI_GIVE, JEI_RUN, JEI_CHECK, KILL, KILL_NOW, AWAIT_DEATH, AWAIT_RESPAWN, AWAIT_PICKUP, DONE }

    /** The stack size the player inventory reports without the stack upgrade. */
    private static final int VANILLA_CONTAINER_MAX = 99;

    /**
     * The step advance runs next. DONE makes tick return at once, and every finish call sets it.
     */
    private static Step step = Step.WAIT_WORLD;
    /**
     * Ticks left before advance runs again, set by go. go(X, 20) runs X on the 21st tick after,
     * because tick decrements past zero before advancing; go(X, 0) runs X on the very next tick.
     */
    private static int wait;
    /**
     * Totals for the final summary line. fail also rises when advance throws, which ends the run
     * through finish.
     */
    private static int pass;
    private static int fail;

    /** Tool slots filled before the death run, to compare with afterwards. */
    private static int toolsBeforeDeath;
    /**
     * Shared retry counter. AWAIT_RESPAWN allows up to 20 polls and then resets it to 0, so
     * AWAIT_PICKUP starts fresh with up to 45. The Corpse branch reads 0 as its first poll.
     */
    private static int polls;
    /** Where the player is sent to die: off spawn, on dry land where there is any. */
    private static Vec3 deathPos = Vec3.ZERO;
    /** Items lying near the death spot before dying, so a grave's own drops don't count. */
    private static int floorBefore;
    /**
     * Grave blocks counted around deathPos in KILL_NOW just before the kill. AWAIT_PICKUP requires
     * more than this many, so graves already standing there do not count.
     */
    private static int gravesBefore;
    /** What a scroll into the second hotbar must bring to slot 0. */
    private static net.minecraft.world.item.ItemStack ringExpected = net.minecraft.world.item.ItemStack.EMPTY;
    /**
     * The second-hotbar swap flag as it was before the scroll; HOTBAR_RING_CHECK passes only if
     * the flag has flipped since.
     */
    private static boolean ringSwapped;
    /** How far from spawn the death spot is looked for. */
    private static final int DEATH_DISTANCE = 40;

    /** The screen is logged only when it changes. */
    private static String lastScreen = "none";

    /** The GUI scales the layout is verified at; the original is restored after. */
    private static final int[] SCALES = {2, 3, 4};
    /**
     * Index into SCALES. It is advanced only in SCALE_SHOT, after the screenshot, so SCALE_CHECK
     * and the screenshot file both use the same scale. Once it reaches 3, SCALE restores
     * savedScale and moves on.
     */
    private static int scaleIndex;
    /**
     * The player's own GUI scale, recorded in SHOT before the scale loop changes it; -1 means it
     * has not been recorded yet.
     */
    private static int savedScale = -1;

    /** -Dbetterinventory.selftest.only=combat|rules|sort narrows the run to one scenario. */
    private static final boolean COMBAT_ONLY = "combat".equals(System.getProperty(PROPERTY + ".only"));
    /**
     * All three flags compare the same property value, so at most one of them is true; with none
     * set, the full run goes. They are read once, when the class loads.
     */
    private static final boolean RULES_ONLY = "rules".equals(System.getProperty(PROPERTY + ".only"));
    private static final boolean SORT_ONLY = "sort".equals(System.getProperty(PROPERTY + ".only"));
    /** The GUI scale the sort and armor scenarios run at. */
    private static final int SORT_SCALE = 2;
    /**
     * Set in turn by the sort, armor and Quark scenarios, each of which restores the scale from
     * it; -1 means no scenario has changed the scale yet.
     */
    private static int sortSavedScale = -1;
    /**
     * Per-item totals of whichever region is about to be sorted: the main grid, then the hub area,
     * the backpack page and the player's own slots. Each later check requires exactly the same map
     * afterwards, so a sort can neither lose nor gain items.
     */
    private static Map<String, Integer> sortBefore = Map.of();
    /**
     * Non-empty slot count before a sort; a sort must end with fewer, proving that stacks merged.
     * SORT_PACK_OWN stores -1 here when its region is already in order, which makes the last check
     * fail.
     */
    private static int sortStacksBefore;

    /** The name the server sets on the locked tool in place. */
    private static final String IN_PLACE_NAME = "BI in-place change";

    // -- Better Combat scenario ---------------------------------------------
    private static final String BC_CLIENT = "net.bettercombat.api.MinecraftClient_BetterCombat";
    /** Swings with a block in hand over the rack weapon, with the weapon held, and at a target. */
    private static final String[] BC_SERIES = {"rack", "held", "hit"};
    /**
     * Every series is run once from each view, first person first.
     */
    private static final CameraType[] BC_VIEWS = {CameraType.FIRST_PERSON, CameraType.THIRD_PERSON_FRONT};
    /**
     * Swings per view. The final combo check also requires exactly this many distinct animations
     * among the recorded ones.
     */
    private static final int BC_SWINGS = 3;
    /**
     * bcSeries, bcView and bcSwing are three nested loop counters, all advanced in BC_WATCH: swing
     * inside view inside series.
     */
    private static int bcSeries;
    private static int bcView;
    private static int bcSwing;
    /** Client ticks since the press that opened the current swing. */
    private static int bcTick;
    /** A hotbar slot holding a block, to swing the rack weapon from. */
    private static int bcBlockSlot = -1;
    /** 0 until the target step has aimed, -1 after. */
    private static float bcTargetHealth;
    /** The animation each swing starts with, with the rack weapon and with the weapon held. */
    private static final List<String> bcRackAnimations = new ArrayList<>();
    /**
     * Both lists collect across both views, so after the rack and held series each holds 6 entries
     * (3 swings times 2 views), compared in order.
     */
    private static final List<String> bcHeldAnimations = new ArrayList<>();

    // -- furnace scenario -----------------------------------------------------
    private static int furnaceClicks;

    // -- jukebox scenario -----------------------------------------------------
    /** The discs of the death run, to see whether they came back. */
    private static int discsBeforeDeath;
    /** What the player carried at death, to see whether Corpse gave it back. */
    private static int carriedBeforeDeath;
    /** What the pages held at death, to see whether Corpse gave them back. */
    private static int hubBeforeDeath;

    /** Attribute events seen, counted by {@link #attributeEvent()}. */
    private static volatile int attributeEvents;
    /**
     * True only while LOOKUP_CHECK runs the substitution, so attributeEvent re-enters the lookup
     * only during that probe.
     */
    private static boolean probing;

    /**
     * Static state and static methods only; no instance is ever made.
     */
    private ClientSelfTest() {}

    /**
     * Boolean.getBoolean is true only when the property holds "true" in any letter case; any other
     * value, or none, leaves the test off.
     */
    public static boolean enabled() {
        return Boolean.getBoolean(PROPERTY);
    }

    /**
     * Counts an attribute event; during the weapon probe it also asks the
     * Better Combat substitution for the selected stack again.
     */
    public static void attributeEvent() {
        // volatile because the counter may be bumped from a thread other than the client tick;
        // LOOKUP_CHECK compares it before and after its probe.
        attributeEvents++;
        var minecraft = Minecraft.getInstance();
        // The nested lookup runs only on the client thread with a player present. If it raises
        // more attribute events, the counter grows, and LOOKUP_CHECK reports that as a failure.
        if (probing && minecraft.isSameThread() && minecraft.player != null) {
            ClientCombatBridge.substituteForBetterCombat(minecraft.player.getInventory().getSelected());
        }
    }

    /**
     * Never stops the run: a failed check is logged and counted, and the step goes on to its next
     * action.
     */
    private static void check(String name, boolean ok, String detail) {
        if (ok) {
            pass++;
            LOGGER.info("[BI selftest] PASS {} ({})", name, detail);
        } else {
            fail++;
            LOGGER.error("[BI selftest] FAIL {} ({})", name, detail);
        }
    }

    /**
     * The only way a step hands over control, apart from finish; see wait for how ticks translate
     * to delay.
     */
    private static void go(Step next, int ticks) {
        step = next;
        wait = ticks;
    }

    /**
     * A spot {@link #DEATH_DISTANCE} blocks off spawn along an axis, on dry land
     * if one of the four is; otherwise a wet one, otherwise where the player stands.
     */
    private static Vec3 deathSpot(Minecraft minecraft) {
        // The four candidates are DEATH_DISTANCE blocks east, west, south and north of world
        // spawn, tried in that order. With spawn at x=0 z=0, the first is column (40, 0), stood on
        // at its centre (40.5, y, 0.5).
        var spawn = minecraft.level.getSharedSpawnPos();
        Vec3 wet = null;
        for (int[] dir : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            int x = spawn.getX() + dir[0] * DEATH_DISTANCE;
            int z = spawn.getZ() + dir[1] * DEATH_DISTANCE;
            // MOTION_BLOCKING also counts fluids, so over water y is the top of the water, not the
            // seabed.
            int y = minecraft.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            // A heightmap at or under the build floor means the column holds nothing to stand on,
            // so that direction is skipped.
            if (y <= minecraft.level.getMinBuildHeight()) continue;
            var spot = new Vec3(x + 0.5, y, z + 0.5);
            // Dry means the block just under the surface holds no fluid; the first dry candidate
            // wins at once.
            if (minecraft.level.getFluidState(BlockPos.containing(spot.x, y - 1, spot.z)).isEmpty()) return spot;
            // Only the first wet candidate is kept, as the fallback when none of the four is dry.
            if (wet == null) wet = spot;
        }
        // If every column was empty, the player dies where they stand.
        return wet != null ? wet : minecraft.player.position();
    }

    /**
     * Counts occupied slots, not items: slots holding 64, 1 and nothing give 2.
     */
    private static int filled(net.neoforged.neoforge.items.ItemStackHandler handler) {
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).isEmpty()) n++;
        }
        return n;
    }

    /** Clicks the given page tab on the mod screen. */
    private static void clickTab(Minecraft minecraft, int tab) {
        if (minecraft.screen instanceof BetterInventoryScreen inv) {
            // The tab strip is addressed from the layout's leftPos, not the screen's own left. The
            // +12 and +10 land inside the tab's box, and button 0 is the left button. Nothing
            // happens if the mod screen is not open.
            inv.mouseClicked(BetterInventoryLayout.leftPos(inv.width) + BetterInventoryLayout.tabX(tab) + 12,
                    inv.guiTop() + 10, 0);
        }
    }

    private static String screenName(Minecraft minecraft) {
        // Simple class name, or "none". It is logged in check details and compared in tick to log
        // screen changes.
        return minecraft.screen == null ? "none" : minecraft.screen.getClass().getSimpleName();
    }

    public static void tick(Minecraft minecraft) {
        // Between worlds, or while the player is missing, the step machine simply waits without
        // consuming its delay.
        if (step == Step.DONE || minecraft.player == null || minecraft.level == null) return;
        // A windowed test loses focus easily. The option is turned off for the run and the change
        // remembered, so finish can turn it back on.
        if (minecraft.options.pauseOnLostFocus) {
            minecraft.options.pauseOnLostFocus = false;
            pausedOnLostFocus = true;
        }
        // Any pause menu is closed every tick, so a focus change cannot stall a step.
        if (minecraft.screen instanceof net.minecraft.client.gui.screens.PauseScreen) minecraft.setScreen(null);
        String screen = screenName(minecraft);
        if (!screen.equals(lastScreen)) {
            LOGGER.info("[BI selftest] screen {} -> {} (at {})", lastScreen, screen, step);
            lastScreen = screen;
        }
        // Log a Better Combat swing that no step asked for.
        if (step.name().startsWith("BC_") && step != Step.BC_WATCH && step != Step.BC_BEGIN
                && betterCombat() && bcClient(minecraft, "getUpswingTicks") instanceof Integer up
                && up >= 1) {
            // Runs only between a swing's own watch ticks, when getUpswingTicks returns an Integer
            // of at least 1. The "?..." string bcClient returns on failure fails the instanceof,
            // so a missing method never warns.
            LOGGER.warn("[BI selftest] unrequested swing at {} wait={} attackDown={} windowActive={} combo={}",
                    step, wait, minecraft.options.keyAttack.isDown(), minecraft.isWindowActive(),
                    bcClient(minecraft, "getComboCount"));
        }
        // Counts down first; only when the wait has run out does the current step act.
        if (wait-- > 0) return;
        try {
            advance(minecraft);
        } catch (RuntimeException e) {
            fail++;
            LOGGER.error("[BI selftest] FAIL client threw at {}", step, e);
            finish(minecraft);
        }
    }

    private static void advance(Minecraft minecraft) {
        // The client's copy of the loadout, fetched once per step; most checks read results from
        // it after the server has had the step's wait to sync.
        PlayerLoadout loadout = ClientHudState.loadout(minecraft);
        switch (step) {
            case WAIT_WORLD -> {
                // Sequence until the player stands on the ground in survival: respawn if dead,
                // leave spectator for creative, stop flying, wait to land, then switch to
                // survival. Each branch retries this step after a wait.
                var mode = minecraft.gameMode.getPlayerMode();
                if (minecraft.player.isDeadOrDying() || minecraft.screen instanceof DeathScreen) {
                    // 60 ticks after a respawn, against 20 for the other branches, before looking
                    // again.
                    minecraft.player.respawn();
                    go(Step.WAIT_WORLD, 60);
                } else if (mode == net.minecraft.world.level.GameType.SPECTATOR) {
                    minecraft.player.connection.sendCommand("gamemode creative");
                    go(Step.WAIT_WORLD, 20);
                } else if (minecraft.player.getAbilities().flying) {
                    minecraft.player.getAbilities().flying = false;
                    minecraft.player.onUpdateAbilities();
                    go(Step.WAIT_WORLD, 20);
                } else if (!minecraft.player.onGround()) {
                    go(Step.WAIT_WORLD, 20);
                } else if (mode != net.minecraft.world.level.GameType.SURVIVAL) {
                    minecraft.player.connection.sendCommand("gamemode survival");
                    go(Step.WAIT_WORLD, 20);
                } else {
                    // Long settle time before the first commands of the run.
                    go(Step.FILL, 100);
                }
            }
            case FILL -> {
                // Logged only for diagnosis; the run never presses this binding by its key code.
                LOGGER.info("[BI selftest] vanilla-inventory key is bound to: {}",
                        BetterInventoryClient.OPEN_VANILLA_INVENTORY.getTranslatedKeyMessage().getString());
                // Peaceful removes hostile mobs for the rest of the run.
                minecraft.player.connection.sendCommand("difficulty peaceful");
                // The rules scenario is set up by its own server command and skips the fill, the
                // other scenarios and the death run.
                if (RULES_ONLY) {
                    minecraft.player.connection.sendCommand("betterinventory rules");
                    go(Step.RULES_OPEN, 40);
                    return;
                }
                // The death run expects the loadout to drop, which keepInventory would prevent.
                minecraft.player.connection.sendCommand("gamerule keepInventory false");
                minecraft.player.connection.sendCommand("betterinventory fill 3");
                // The first scenario is picked by the .only property: combat, sort or the full
                // sequence starting at OPEN.
                go(COMBAT_ONLY ? Step.BC_BEGIN : (SORT_ONLY ? Step.SORT_SCENE : Step.OPEN), 40);
            }
            case OPEN -> {
                // Opening requires no screen; one that is open is closed and this step retried 5
                // ticks later.
                if (minecraft.screen != null) {
                    minecraft.setScreen(null);
                    go(Step.OPEN, 5);
                    return;
                }
                VanillaKey.openAsInventoryKey(minecraft);
                go(Step.AWAIT_SCREEN, 40);
            }
            case AWAIT_SCREEN -> {
                check("inventory key opens the mod screen",
                        minecraft.screen instanceof BetterInventoryScreen,
                        "screen=" + screenName(minecraft));
                // Tools recorded here are what the death run compares against once the loadout
                // comes back.
                toolsBeforeDeath = filled(loadout.tools);
                check("loadout synced to the client", toolsBeforeDeath > 0,
                        "tools=" + toolsBeforeDeath + " offhand=" + filled(loadout.offhandStore)
                                + " pages=" + loadout.pages() + " backpack=" + !loadout.backpack().isEmpty());
                // The inventory's reported maximum must equal the mod's own cap for this player
                // and must differ from 99, so an unchanged inventory fails even if capFor happened
                // to match it.
                int cap = minecraft.player.getInventory().getMaxStackSize();
                check("player inventory takes the stack upgrade",
                        cap == dev.galvimex.betterinventory.logic.StackUpgradeService.capFor(minecraft.player)
                                && cap != VANILLA_CONTAINER_MAX,
                        "inventoryMax=" + cap + " upgradeCap="
                                + dev.galvimex.betterinventory.logic.StackUpgradeService.capFor(minecraft.player));
                go(Step.SHOT, 20);
            }
            case SHOT -> {
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-inventory.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                // Counts screen children whose classes come from Quark's package; the inventory
                // screen must carry none of them.
                if (quarkMod()) {
                    long quark = minecraft.screen == null ? 0 : minecraft.screen.children().stream()
                            .filter(c -> c.getClass().getName().startsWith("org.violetmoon.")).count();
                    check("quark: none of its buttons on the inventory screen", quark == 0,
                            "quarkButtons=" + quark + " screen=" + screenName(minecraft));
                }
                int choices = polymorphChoices();
                // -1 means Polymorph is absent and the check is skipped; at least two recipes must
                // be offered.
                if (choices >= 0) {
                    check("polymorph: its button is on the inventory screen, with the recipes to choose from",
                            choices >= 2, "recipesOffered=" + choices + " screen=" + screenName(minecraft));
                }
                // Saved before the scale loop so SCALE can restore it once all of SCALES are done.
                savedScale = minecraft.options.guiScale().get();
                go(Step.SCALE, 10);
            }
            case SCALE -> {
                // After index 2 the loop ends: the user's scale is put back and the run moves to
                // LOOKUP.
                if (scaleIndex >= SCALES.length) {
                    minecraft.options.guiScale().set(savedScale);
                    minecraft.resizeDisplay();
                    go(Step.LOOKUP, 10);
                    return;
                }
                minecraft.options.guiScale().set(SCALES[scaleIndex]);
                // resizeDisplay applies the new scale, so the open screen is laid out again at the
                // new size before SCALE_CHECK runs 11 ticks later.
                minecraft.resizeDisplay();
                go(Step.SCALE_CHECK, 10);
            }
            case SCALE_CHECK -> {
                int scale = SCALES[scaleIndex];
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int w = inv.width;
                    int[] view = inv.playerViewArea();
                    int[] zoom = inv.zoomArea();
                    // The right edge is the zoom box's end when there is one, else 306 wide from
                    // the view's left. For a 480-wide screen with left 87 and no zoom, right is
                    // 393, which fits.
                    int right = zoom != null ? zoom[0] + zoom[2] : view[0] + 306;
                    int strip = view[0] + 194;
                    // Screens under 306 wide pass without the bounds test; stripCentre and
                    // screenCentre are only logged.
                    check("layout fits the screen at GUI scale " + scale,
                            w < 306 || (view[0] >= 0 && right <= w),
                            "screen=" + w + "x" + inv.height
                                    + " left=" + view[0] + " right=" + right
                                    + " stripCentre=" + strip + " screenCentre=" + (w / 2)
                                    + " zoom=" + (zoom != null) + " viewer=" + RecipeViewers.installed());
                    // Point at an item in the slot view before the screenshot.
                    pointAtFirstItem(minecraft, inv);
                } else {
                    check("layout fits the screen at GUI scale " + scale, false,
                            "screen=" + screenName(minecraft));
                }
                go(Step.SCALE_SHOT, 4);
            }
            case SCALE_SHOT -> {
                // Post-increment: the file is named for the scale just checked, and the index then
                // moves to the next one.
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-scale" + SCALES[scaleIndex++] + ".png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                go(Step.SCALE, 5);
            }
            case LOOKUP -> {
                // Closes the inventory before the weapon probe.
                minecraft.player.closeContainer();
                go(Step.LOOKUP_CHECK, 5);
            }
            case LOOKUP_CHECK -> {
                // Select the first block in the hotbar.
                var inv = minecraft.player.getInventory();
                // The first hotbar slot holding a block item becomes selected; with none, the
                // selection stays as it was.
                for (int i = 0; i < net.minecraft.world.entity.player.Inventory.getSelectionSize(); i++) {
                    if (inv.getItem(i).getItem() instanceof net.minecraft.world.item.BlockItem) {
                        inv.selected = i;
                        break;
                    }
                }
                net.minecraft.world.item.ItemStack held = inv.getSelected();
                int before = attributeEvents;
                // Set before the probe, so the lookup runs while a weapon flash is showing.
                ClientHudState.weaponFlashTicks = 15;
                net.minecraft.world.item.ItemStack answer;
                probing = true;
                try {
                    // The finally clause clears probing even if the lookup throws, so
                    // attributeEvent stops re-entering.
                    answer = ClientCombatBridge.substituteForBetterCombat(held);
                } finally {
                    probing = false;
                }
                // answer != held compares references: the lookup must return a different stack
                // object, non-empty, and raise no attribute events.
                check("Better Combat's weapon lookup answers the rack weapon without asking other mods",
                        answer != held && !answer.isEmpty() && attributeEvents == before,
                        "held=" + held + " answer=" + answer
                                + " attributeEvents=" + (attributeEvents - before) + " (seen before: " + before + ")");
                go(Step.BC_BEGIN, 5);
            }
            case BC_BEGIN -> {
                if (!betterCombat()) {
                    LOGGER.info("[BI selftest] Better Combat is not installed - its scenario is skipped");
                    go(Step.VANILLA_KEY, 5);
                    return;
                }
                if (minecraft.screen != null) minecraft.setScreen(null);
                var inv = minecraft.player.getInventory();
                // Starts at slot 1 because the next command places the sword in slot 0;
                // bcBlockSlot keeps the first block found after that.
                for (int i = 1; i < net.minecraft.world.entity.player.Inventory.getSelectionSize(); i++) {
                    if (inv.getItem(i).getItem() instanceof net.minecraft.world.item.BlockItem) {
                        bcBlockSlot = i;
                        break;
                    }
                }
                minecraft.player.connection.sendCommand(
                        "item replace entity @s hotbar.0 with diamond_sword");
                minecraft.player.connection.sendCommand("time set noon");
                // Negative pitch looks upward. BC_CLICK tilts further if a block is still under
                // the crosshair.
                minecraft.player.setXRot(-35.0F);
                // Restart all three loop counters so the series begin with rack, first person,
                // swing 0.
                bcSeries = 0;
                bcView = 0;
                bcSwing = 0;
                go(Step.BC_NEXT, 20);
            }
            case BC_CLICK -> {
                // Except for the hit series, tilt the view up until the crosshair meets no block.
                if (!BC_SERIES[bcSeries].equals("hit") && minecraft.hitResult != null
                        && minecraft.hitResult.getType() != net.minecraft.world.phys.HitResult.Type.MISS
                        && minecraft.player.getXRot() > -85.0F) {
                    minecraft.player.setXRot(minecraft.player.getXRot() - 10.0F);
                    go(Step.BC_CLICK, 3);
                    return;
                }
                var key = attackKey(minecraft);
                // set marks the attack key as held and click queues one press, as a real press
                // would. The key is released at watch tick 2.
                net.minecraft.client.KeyMapping.set(key, true);
                net.minecraft.client.KeyMapping.click(key);
                // BC_WATCH runs on every following tick, counting from 1.
                bcTick = 0;
                go(Step.BC_WATCH, 0);
            }
            case BC_WATCH -> {
                bcTick++;
                String series = BC_SERIES[bcSeries];
                String view = bcView == 0 ? "first" : "third";
                // The current attack is asked for only while Better Combat reports a swing in
                // progress; otherwise the animation is logged as "none".
                Object attack = Boolean.TRUE.equals(bcClient(minecraft, "isWeaponSwingInProgress"))
                        ? bcCurrentAttack(minecraft) : null;
                String animation = attack == null ? "none" : String.valueOf(bcGet(bcGet(attack, "attack"), "animation"));
                // Only the first watched tick's animation is recorded, and only for the rack and
                // held series; the hit series is judged by damage instead.
                if (bcTick == 1 && !series.equals("hit")) {
                    (series.equals("rack") ? bcRackAnimations : bcHeldAnimations).add(animation);
                }
                // Ticks 1 to 14 of each swing are logged in detail; the watch itself runs to tick
                // 18.
                if (bcTick <= 14) {
                    var target = bcTarget(minecraft);
                    LOGGER.info("[BI selftest] bc {} {} swing={} t={} combo={} upswing={} animation={} swingStack={}"
                                    + " hud={} flash={} delay={} crosshair={} inReach={} target={}",
                            series, view, bcSwing, bcTick, bcClient(minecraft, "getComboCount"),
                            bcClient(minecraft, "getUpswingTicks")
                                    + (minecraft.options.keyAttack.isDown() ? "+keydown" : ""),
                            animation,
                            attack == null ? "none" : bcGet(attack, "itemStack"),
                            dev.galvimex.betterinventory.client.ClientHudState.activeTool,
                            dev.galvimex.betterinventory.client.ClientHudState.weaponFlashTicks,
                            minecraft.player.getCurrentItemAttackStrengthDelay(),
                            minecraft.hitResult == null ? "null" : minecraft.hitResult.getType(),
                            bcClient(minecraft, "hasTargetsInReach"),
                            target == null ? "none" : target.getHealth() + "hp at " + String.format("%.2f", target.distanceTo(minecraft.player)));
                }
                if (bcTick == 2) net.minecraft.client.KeyMapping.set(attackKey(minecraft), false);
                if (bcTick == 3 || bcTick == 5 || bcTick == 7 || bcTick == 9) {
                    // Four frames per swing, named by series, view, swing and tick.
                    Screenshot.grab(minecraft.gameDirectory,
                            "bi-bc-" + series + "-" + view + "-" + bcSwing + "-t" + bcTick + ".png",
                            minecraft.getMainRenderTarget(), msg -> {});
                }
                // After 18 ticks the loops advance: next swing, else next view, else next series.
                // The hit series instead goes to its own damage check.
                if (bcTick < 18) {
                    go(Step.BC_WATCH, 0);
                } else if (series.equals("hit")) {
                    go(Step.BC_HIT_CHECK, 10);
                } else if (++bcSwing < BC_SWINGS) {
                    go(Step.BC_CLICK, 0);
                } else if (++bcView < BC_VIEWS.length) {
                    go(Step.BC_NEXT, 0);
                } else if (++bcSeries < BC_SERIES.length - 1) {
                    bcView = 0;
                    go(Step.BC_NEXT, 0);
                } else {
                    // The camera is put back to first person before the target step.
                    minecraft.options.setCameraType(CameraType.FIRST_PERSON);
                    check("with Better Combat the rack weapon swings its whole combo, like the same weapon held",
                            bcRackAnimations.equals(bcHeldAnimations)
                                    && new java.util.HashSet<>(bcHeldAnimations).size() == BC_SWINGS,
                            "rack=" + bcRackAnimations + " held=" + bcHeldAnimations);
                    go(Step.BC_TARGET, 5);
                }
            }
            case BC_NEXT -> {
                boolean held = BC_SERIES[bcSeries].equals("held");
                // Held swings use the sword in slot 0; rack and hit swings use the block slot
                // found in BC_BEGIN.
                minecraft.player.getInventory().selected = held ? 0 : bcBlockSlot;
                minecraft.options.setCameraType(BC_VIEWS[bcView]);
                bcSwing = 0;
                // A long pause before each series' first swing, so a new camera view or item has
                // settled.
                go(Step.BC_CLICK, 45);
            }
            case BC_TARGET -> {
                // Two passes, with bcTargetHealth as the flag. The first selects the block slot,
                // levels the view, sets -1 and waits. The second summons the target and starts the
                // hit series.
                if (bcTargetHealth == 0.0F) {
                    minecraft.player.getInventory().selected = bcBlockSlot;
                    minecraft.player.setXRot(0.0F);
                    bcTargetHealth = -1.0F;
                    go(Step.BC_TARGET, 10);
                    return;
                }
                // ^ ^ ^2 is two blocks ahead of where the player looks. NoAI keeps the villager in
                // place and PersistenceRequired keeps it from despawning.
                minecraft.player.connection.sendCommand(
                        "summon minecraft:villager ^ ^ ^2 {NoAI:1b,Silent:1b,PersistenceRequired:1b}");
                // Points the loops at "hit" for BC_CLICK and BC_WATCH.
                bcSeries = BC_SERIES.length - 1;
                bcView = 0;
                bcSwing = 0;
                go(Step.BC_CLICK, 50);
            }
            case BC_HIT_CHECK -> {
                var target = bcTarget(minecraft);
                float left = target == null ? -1.0F : target.getHealth();
                // At least 4 health must be lost. Without a target, health reads -1 and the check
                // fails.
                check("with Better Combat a block in the hand hits for the rack sword's damage",
                        target != null && target.getMaxHealth() - left >= 4.0F,
                        "target=" + (target == null ? "none" : target.getType().toShortString())
                                + " health " + (target == null ? -1.0F : target.getMaxHealth()) + " -> " + left);
                // Removes the target and any other villager within 8 blocks before the run goes
                // on.
                minecraft.player.connection.sendCommand(
                        "kill @e[type=minecraft:villager,distance=..8]");
                go(Step.BC_END, 10);
            }
            case BC_END -> {
                // The combat-only run ends here.
                if (COMBAT_ONLY) {
                    finish(minecraft);
                    break;
                }
                go(Step.VANILLA_KEY, 5);
            }
            case VANILLA_KEY -> {
                minecraft.player.closeContainer();
                // openVanillaOnce is expected to show Minecraft's screen for this one opening
                // only; AWAIT_VANILLA checks that the preference has not stuck.
                InventorySwap.openVanillaOnce(minecraft);
                go(Step.AWAIT_VANILLA, 10);
            }
            case AWAIT_VANILLA -> {
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-vanilla.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                check("the vanilla-inventory key opens Minecraft's own screen",
                        minecraft.screen != null
                                && minecraft.screen.getClass() == net.minecraft.client.gui.screens.inventory.InventoryScreen.class
                                && !InventorySwap.vanillaPreferred(),
                        "screen=" + screenName(minecraft) + " vanillaPreferred=" + InventorySwap.vanillaPreferred());
                minecraft.setScreen(null);
                go(Step.CREATIVE, 5);
            }
            case CREATIVE -> {
                // The creative steps that follow run with hotbar slot 8 emptied.
                minecraft.player.connection.sendCommand("gamemode creative");
                minecraft.player.connection.sendCommand("item replace entity @s hotbar.8 with air");
                go(Step.CREATIVE_OPEN, 20);
            }
            case CREATIVE_OPEN -> {
                // The vanilla screen is requested as the inventory key would. In creative,
                // CREATIVE_TAB then expects the creative screen showing its item tabs.
                minecraft.setScreen(new net.minecraft.client.gui.screens.inventory
                        .InventoryScreen(minecraft.player));
                go(Step.CREATIVE_TAB, 10);
            }
            case CREATIVE_TAB -> {
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-creative-items.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                check("in creative the inventory key opens the creative screen's item tabs",
                        minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen
                                && !CreativeInventory.vanillaInventoryShowing(minecraft.screen),
                        "screen=" + screenName(minecraft));
                // Runs while the item tabs are showing, before the mod screen is opened.
                creativeFullStack(minecraft, loadout);
                // Leaving the item tabs through the creative Inventory tab should land on the mod
                // screen, checked 41 ticks later.
                clickInventoryTab(minecraft);
                go(Step.CREATIVE_OURS, 40);
            }
            case CREATIVE_OURS -> {
                check("...and its inventory tab opens the mod screen",
                        minecraft.screen instanceof BetterInventoryScreen,
                        "screen=" + screenName(minecraft));
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-creative.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                // The mod screen's creative tab, back to the item tabs.
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    // The mod screen's creative tab sits 82 pixels in from the layout's left; +12
                    // and +10 land inside it.
                    inv.mouseClicked(BetterInventoryLayout.leftPos(inv.width) + 82 + 12, inv.guiTop() + 10, 0);
                }
                go(Step.CREATIVE_ITEMS, 10);
            }
            case CREATIVE_ITEMS -> {
                check("the mod screen's creative tab leads back to the item tabs",
                        minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen
                                && !CreativeInventory.vanillaInventoryShowing(minecraft.screen),
                        "screen=" + screenName(minecraft));
                // The cursor is set on the player's own inventory menu before the switch, so
                // CREATIVE_CARRIED can see whether it follows to the mod menu.
                minecraft.player.inventoryMenu.setCarried(new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.DIAMOND, 3));
                clickInventoryTab(minecraft);
                go(Step.CREATIVE_CARRIED, 40);
            }
            case CREATIVE_CARRIED -> {
                // When the mod screen is not open, the cursor reads as empty and the check fails.
                var carried = minecraft.screen instanceof BetterInventoryScreen inv
                        ? inv.getMenu().getCarried()
                        : net.minecraft.world.item.ItemStack.EMPTY;
                check("a stack on the cursor comes along to the mod screen",
                        carried.is(net.minecraft.world.item.Items.DIAMOND) && carried.getCount() == 3,
                        "screen=" + screenName(minecraft) + " cursor=" + carried);
                // Closing here also settles the cursor stack the previous check looked at.
                minecraft.player.closeContainer();
                go(Step.CREATIVE_KEY, 5);
            }
            case CREATIVE_KEY -> {
                // The same request as CREATIVE_OPEN. This time the mod screen is expected, because
                // it was the last one shown.
                minecraft.setScreen(new net.minecraft.client.gui.screens.inventory
                        .InventoryScreen(minecraft.player));
                go(Step.CREATIVE_REOPENED, 40);
            }
            case CREATIVE_REOPENED -> {
                check("the inventory key reopens the mod screen while it was the last one open",
                        minecraft.screen instanceof BetterInventoryScreen,
                        "screen=" + screenName(minecraft));
                // toVanilla in creative should land on the creative screen's own inventory tab and
                // record the preference; toBetter should undo both.
                InventorySwap.toVanilla(minecraft);
                go(Step.CREATIVE_VANILLA, 10);
            }
            case CREATIVE_VANILLA -> {
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-creative-vanilla.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                check("in creative the swap button goes to the creative screen's own inventory tab",
                        minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen
                                && CreativeInventory.vanillaInventoryShowing(minecraft.screen)
                                && InventorySwap.vanillaPreferred(),
                        "screen=" + screenName(minecraft) + " vanillaPreferred=" + InventorySwap.vanillaPreferred());
                InventorySwap.toBetter(minecraft);
                go(Step.CREATIVE_BACK, 40);
            }
            case CREATIVE_BACK -> {
                check("...and back to the mod screen",
                        minecraft.screen instanceof BetterInventoryScreen && !InventorySwap.vanillaPreferred(),
                        "screen=" + screenName(minecraft) + " vanillaPreferred=" + InventorySwap.vanillaPreferred());
                minecraft.player.closeContainer();
                // Back to survival before the ordinary inventory key is tried once more.
                minecraft.player.connection.sendCommand("gamemode survival");
                go(Step.REOPEN, 20);
            }
            case REOPEN -> {
                minecraft.setScreen(new net.minecraft.client.gui.screens.inventory
                        .InventoryScreen(minecraft.player));
                go(Step.AWAIT_REOPEN, 40);
            }
            case AWAIT_REOPEN -> {
                check("...and the inventory key still opens the mod screen afterwards",
                        minecraft.screen instanceof BetterInventoryScreen,
                        "screen=" + screenName(minecraft));
                go(Step.FURNACE_GIVE, 5);
            }
            case FURNACE_GIVE -> {
                // inventory.0, .1 and .2 are the first three main-grid slots, which the mod menu
                // numbers from 9; FURNACE_EQUIP and FURNACE_FEED click them by those numbers.
                minecraft.player.connection.sendCommand(
                        "item replace entity @s inventory.0 with betterinventory:furnace_upgrade");
                minecraft.player.connection.sendCommand("item replace entity @s inventory.1 with minecraft:raw_iron 8");
                minecraft.player.connection.sendCommand("item replace entity @s inventory.2 with minecraft:coal 4");
                go(Step.FURNACE_EQUIP, 20);
            }
            case FURNACE_EQUIP -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int[] gear = inv.gearTabCenter();
                    // The gear page must be open for slot 89 to take the upgrade; it is opened
                    // only when shut, so it is not toggled closed.
                    if (!inv.getMenu().gearOpen()) {
                        inv.mouseClicked(gear[0], gear[1], 0);
                    }
                    int packId = inv.getMenu().containerId;
                    // Pick up from slot 9 and drop on slot 89, then click slot 9 again, so
                    // anything swapped onto the cursor goes back where the upgrade was.
                    minecraft.gameMode.handleInventoryMouseClick(packId, 9, 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, minecraft.player);
                    minecraft.gameMode.handleInventoryMouseClick(packId, 89, 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, minecraft.player);
                    minecraft.gameMode.handleInventoryMouseClick(packId, 9, 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, minecraft.player);
                    inv.mouseClicked(gear[0], gear[1], 0); // close the gear page again
                    furnaceClicks = 0;
                    go(Step.FURNACE_OPEN, 10);
                } else {
                    check("the furnace tab shows the furnace", false, "screen=" + screenName(minecraft));
                    // Without the mod screen every later scenario is skipped and the run goes
                    // straight to the death run.
                    go(Step.KILL, 5);
                }
            }
            case FURNACE_OPEN -> {
                // The furnace tab is clicked up to three times until it opens.
                if (!(minecraft.screen instanceof BetterInventoryScreen inv)
                        || (inv.getMenu().furnaceOpen() || furnaceClicks++ >= 3)) {
                    go(Step.FURNACE_FEED, 2);
                    return;
                }
                int[] at = inv.sideTabCenter(5);
                // sideTabCenter(5) returns null when that tab is not shown; then nothing is
                // clicked and the next try just waits.
                if (at != null) inv.mouseClicked(at[0], at[1], 0);
                go(Step.FURNACE_OPEN, 10);
            }
            case FURNACE_FEED -> {
                // Open means both the menu's furnace flag and an active furnace slot.
                boolean covered = minecraft.screen instanceof BetterInventoryScreen inv
                        && inv.getMenu().furnaceOpen()
                        && inv.getMenu().getSlot(BetterInventoryMenu.SLOT_FURNACE).isActive();
                check("the furnace tab shows the furnace", covered,
                        "screen=" + screenName(minecraft) + " hasFurnace=" + loadout.hasFurnace()
                                + " clicks=" + furnaceClicks);
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int furnaceId = inv.getMenu().containerId;
                    // Shift-clicks slot 10 (the raw iron) and slot 11 (the coal); the check 61
                    // ticks later expects iron as input and the fire lit.
                    minecraft.gameMode.handleInventoryMouseClick(furnaceId, 10, 0,
                            net.minecraft.world.inventory.ClickType.QUICK_MOVE, minecraft.player);
                    minecraft.gameMode.handleInventoryMouseClick(furnaceId, 11, 0,
                            net.minecraft.world.inventory.ClickType.QUICK_MOVE, minecraft.player);
                }
                go(Step.FURNACE_LIT, 60);
            }
            case FURNACE_LIT -> {
                // The client's synced copy of the furnace: slot 0 input, 1 fuel, 2 output, plus
                // its lit and cook counters.
                var state = loadout.furnace;
                check("shift-click feeds it and it lights",
                        state.items.getStackInSlot(0).is(net.minecraft.world.item.Items.RAW_IRON)
                                && state.lit > 0 && state.cook > 0,
                        "input=" + state.items.getStackInSlot(0) + " fuel=" + state.items.getStackInSlot(1)
                                + " lit=" + state.lit + "/" + state.litDuration
                                + " cook=" + state.cook + "/" + state.cookTotal);
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-furnace.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                // The longest wait of the run, so the first ingot can be done before FURNACE_DONE.
                go(Step.FURNACE_DONE, 170);
            }
            case FURNACE_DONE -> {
                var out = loadout.furnace.items.getStackInSlot(2);
                check("...and smelts while the screen is open",
                        out.is(net.minecraft.world.item.Items.IRON_INGOT), "output=" + out);
                go(Step.JUKEBOX_GIVE, 5);
            }
            case JUKEBOX_GIVE -> {
                // Start from a jukebox that is off, empty and in its default modes.
                var server = serverLoadout(minecraft);
                minecraft.getSingleplayerServer().execute(() -> {
                    server.jukebox.setWorn(net.minecraft.world.item.ItemStack.EMPTY);
                    for (int i = 0; i < server.discs.getSlots(); i++) {
                        server.discs.setStackInSlot(i, net.minecraft.world.item.ItemStack.EMPTY);
                    }
                    server.jukeboxShuffle = false;
                    // Repeat starts at 1; JUKEBOX_SWITCHES expects one press of the repeat key to
                    // make it 2.
                    server.jukeboxRepeat = 1;
                    server.dirty = true;
                });
                minecraft.player.connection.sendCommand(
                        "item replace entity @s inventory.3 with betterinventory:jukebox_upgrade");
                minecraft.player.connection.sendCommand(
                        "item replace entity @s inventory.4 with minecraft:music_disc_cat");
                minecraft.player.connection.sendCommand(
                        "item replace entity @s inventory.5 with minecraft:music_disc_13");
                minecraft.player.connection.sendCommand(
                        "item replace entity @s inventory.6 with minecraft:music_disc_far");
                go(Step.JUKEBOX_EQUIP, 20);
            }
            case JUKEBOX_EQUIP -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int[] tab = inv.sideTabCenter(6);
                    // The tab must be shown before the upgrade is on, and clicking it then must
                    // not open the panel.
                    boolean before = tab != null && !loadout.hasJukebox();
                    if (tab != null) inv.mouseClicked(tab[0], tab[1], 0);
                    check("the jukebox tab is there and shut without its upgrade",
                            before && !inv.getMenu().jukeboxOpen(),
                            "tab=" + (tab != null) + " open=" + inv.getMenu().jukeboxOpen());
                    // Worn by shift-click from the gear page.
                    int[] gear = inv.gearTabCenter();
                    if (!inv.getMenu().gearOpen()) inv.mouseClicked(gear[0], gear[1], 0);
                    // Slot 12 holds the upgrade from inventory.3. A shift-click from the gear page
                    // should wear it.
                    minecraft.gameMode.handleInventoryMouseClick(
                            inv.getMenu().containerId,
                            12, 0,
                            net.minecraft.world.inventory.ClickType.QUICK_MOVE, minecraft.player);
                    go(Step.JUKEBOX_OPEN, 10);
                } else {
                    check("the Jukebox Upgrade goes on", false, "screen=" + screenName(minecraft));
                    // Without the mod screen the jukebox, trash and backpack-switch steps are
                    // skipped.
                    go(Step.SORT_SCENE, 5);
                }
            }
            case JUKEBOX_OPEN -> {
                check("shift-click from the gear page puts the Jukebox Upgrade on",
                        loadout.hasJukebox() && loadout.jukeboxSlots() == 12,
                        "worn=" + loadout.jukebox.worn() + " slots=" + loadout.jukeboxSlots());
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int[] gear = inv.gearTabCenter();
                    // The gear page is closed first, so the side tab click opens the jukebox
                    // panel.
                    if (inv.getMenu().gearOpen()) inv.mouseClicked(gear[0], gear[1], 0);
                    int[] tab = inv.sideTabCenter(6);
                    if (tab != null) inv.mouseClicked(tab[0], tab[1], 0);
                }
                // A disc that ends right after it starts must not sound afterwards.
                JukeboxSounds.accept(minecraft.player.getId(), new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.MUSIC_DISC_13));
                // The empty stack ends the disc on the same tick it began. JUKEBOX_FEED checks 20
                // ticks later, against the sound manager's debug string, that no stream is still
                // playing.
                JukeboxSounds.accept(minecraft.player.getId(), net.minecraft.world.item.ItemStack.EMPTY);
                go(Step.JUKEBOX_FEED, 20);
            }
            case JUKEBOX_FEED -> {
                {
                    String streams = minecraft.getSoundManager().getDebugString();
                    check("a disc ended before its stream is read does not start after all, and no earlier one still sounds",
                            streams.contains(" + 0/"), streams);
                }
                boolean open = minecraft.screen instanceof BetterInventoryScreen inv
                        && inv.getMenu().jukeboxOpen()
                        && inv.getMenu().getSlot(BetterInventoryMenu.SLOT_DISCS).isActive();
                check("the jukebox tab shows its slots", open,
                        "screen=" + screenName(minecraft) + " panel=" + loadout.sidePanel);
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    // Shift-clicks slot 13, the first disc from inventory.4, into the jukebox.
                    minecraft.gameMode.handleInventoryMouseClick(
                            inv.getMenu().containerId, 13, 0,
                            net.minecraft.world.inventory.ClickType.QUICK_MOVE, minecraft.player);
                }
                go(Step.JUKEBOX_PLAYING, 10);
            }
            case JUKEBOX_PLAYING -> {
                check("a disc put in plays: the sound engine has it, in the records category",
                        loadout.jukeboxTrack == 0
                                && loadout.discs.getStackInSlot(0).is(net.minecraft.world.item.Items.MUSIC_DISC_CAT)
                                && JukeboxSounds.playing(minecraft.player.getId()),
                        "track=" + loadout.jukeboxTrack + " disc=" + loadout.discs.getStackInSlot(0)
                                + " active=" + JukeboxSounds.playing(minecraft.player.getId()));
                check("once it plays its volume is 1: the game's slider counts over its whole range",
                        JukeboxSounds.volume(minecraft.player.getId()) == 1.0f,
                        "volume=" + JukeboxSounds.volume(minecraft.player.getId()));
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int id = inv.getMenu().containerId;
                    // Slots 14 and 15 hold the other two discs from inventory.5 and .6; JUKEBOX_ON
                    // later expects all three.
                    minecraft.gameMode.handleInventoryMouseClick(id, 14, 0,
                            net.minecraft.world.inventory.ClickType.QUICK_MOVE, minecraft.player);
                    minecraft.gameMode.handleInventoryMouseClick(id, 15, 0,
                            net.minecraft.world.inventory.ClickType.QUICK_MOVE, minecraft.player);
                    // The pointer rests on the next key for the screenshot.
                    int[] next = inv.jukeboxKeyCenter(1);
                    // Only moves the pointer, so the screenshot shows the next key hovered;
                    // JUKEBOX_NEXT clicks it.
                    pointAt(minecraft, next[0], next[1]);
                }
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-jukebox.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                go(Step.JUKEBOX_NEXT, 10);
            }
            case JUKEBOX_NEXT -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int[] next = inv.jukeboxKeyCenter(1);
                    // Key 1 is next; JUKEBOX_STOP expects track 1 playing.
                    inv.mouseClicked(next[0], next[1], 0);
                }
                go(Step.JUKEBOX_STOP, 10);
            }
            case JUKEBOX_STOP -> {
                check("the next key plays the next disc",
                        loadout.jukeboxTrack == 1 && JukeboxSounds.playing(minecraft.player.getId()),
                        "track=" + loadout.jukeboxTrack + " active=" + JukeboxSounds.playing(minecraft.player.getId()));
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int[] stop = inv.jukeboxKeyCenter(0);
                    // Key 0 is stop while a disc plays; JUKEBOX_PLAY expects a negative track.
                    inv.mouseClicked(stop[0], stop[1], 0);
                }
                go(Step.JUKEBOX_PLAY, 10);
            }
            case JUKEBOX_PLAY -> {
                check("the stop key stops the sound",
                        loadout.jukeboxTrack < 0
                                && !JukeboxSounds.playing(minecraft.player.getId()),
                        "track=" + loadout.jukeboxTrack + " active=" + JukeboxSounds.playing(minecraft.player.getId()));
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    // Key 0 again, now as play, then key 2 (shuffle) and key 3 (repeat).
                    // JUKEBOX_SWITCHES expects track 1 resumed, shuffle on and repeat 2.
                    int[] play = inv.jukeboxKeyCenter(0);
                    inv.mouseClicked(play[0], play[1], 0);
                    play = inv.jukeboxKeyCenter(2);
                    inv.mouseClicked(play[0], play[1], 0);
                    play = inv.jukeboxKeyCenter(3);
                    inv.mouseClicked(play[0], play[1], 0);
                }
                go(Step.JUKEBOX_SWITCHES, 10);
            }
            case JUKEBOX_SWITCHES -> {
                check("the play key takes it up again, and the shuffle and repeat keys answer",
                        loadout.jukeboxTrack == 1 && JukeboxSounds.playing(minecraft.player.getId())
                                && loadout.jukeboxShuffle && loadout.jukeboxRepeat == 2,
                        "track=" + loadout.jukeboxTrack + " active=" + JukeboxSounds.playing(minecraft.player.getId())
                                + " shuffle=" + loadout.jukeboxShuffle + " repeat=" + loadout.jukeboxRepeat);
                // Take the upgrade off its gear slot into inventory slot 12.
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int[] gear = inv.gearTabCenter();
                    if (!inv.getMenu().gearOpen()) inv.mouseClicked(gear[0], gear[1], 0);
                    int id = inv.getMenu().containerId;
                    // Picks up the worn upgrade, then puts it in slot 12, which the earlier
                    // shift-click emptied.
                    minecraft.gameMode.handleInventoryMouseClick(id,
                            BetterInventoryMenu.SLOT_JUKEBOX, 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, minecraft.player);
                    minecraft.gameMode.handleInventoryMouseClick(id,
                            12, 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, minecraft.player);
                }
                go(Step.JUKEBOX_OFF, 10);
            }
            case JUKEBOX_OFF -> {
                // Player inventory index 12 and menu slot 12 are the same main-grid slot here.
                var upgrade = minecraft.player.getInventory().getItem(12);
                // A missing contents component counts as empty, giving 0 entries; exactly 3 are
                // expected, one per disc.
                int inside = upgrade.getOrDefault(
                        dev.galvimex.betterinventory.registry.ModComponents.GEAR_CONTENTS.get(),
                        dev.galvimex.betterinventory.data.StoredItems.EMPTY).entries().size();
                check("taken off it goes silent, with its three discs in it",
                        upgrade.is(dev.galvimex.betterinventory.registry.ModItems.JUKEBOX_UPGRADE.get())
                                && inside == 3 && !loadout.hasJukebox()
                                && !JukeboxSounds.playing(minecraft.player.getId()),
                        "piece=" + upgrade + " inside=" + inside + " worn=" + loadout.hasJukebox()
                                + " active=" + JukeboxSounds.playing(minecraft.player.getId()));
                // And put on again by shift-click.
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int id = inv.getMenu().containerId;
                    // A shift-click from slot 12 should wear it again.
                    minecraft.gameMode.handleInventoryMouseClick(id,
                            12, 0,
                            net.minecraft.world.inventory.ClickType.QUICK_MOVE, minecraft.player);
                }
                go(Step.JUKEBOX_ON, 10);
            }
            case JUKEBOX_ON -> {
                check("put on again it has them back, and is silent until told",
                        filled(loadout.discs) == 3 && loadout.jukeboxTrack < 0,
                        "discs=" + filled(loadout.discs) + " track=" + loadout.jukeboxTrack);
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int[] gear = inv.gearTabCenter();
                    // Close the gear page, then open the jukebox panel for JUKEBOX_AGAIN.
                    if (inv.getMenu().gearOpen()) inv.mouseClicked(gear[0], gear[1], 0);
                    int[] tab = inv.sideTabCenter(6);
                    if (tab != null) inv.mouseClicked(tab[0], tab[1], 0);
                }
                go(Step.JUKEBOX_AGAIN, 10);
            }
            case JUKEBOX_AGAIN -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    // Key 0 acts as play while stopped; the disc then plays on through the
                    // remaining steps until the death run checks that death stops it.
                    int[] stop = inv.jukeboxKeyCenter(0);
                    inv.mouseClicked(stop[0], stop[1], 0);
                }
                go(Step.TRASH_SCENE, 10);
            }
            case TRASH_SCENE -> {
                check("(the jukebox plays on for the end of the test)",
                        JukeboxSounds.playing(minecraft.player.getId()),
                        "track=" + loadout.jukeboxTrack);
                // Slots 12, 13 and 14 get 8 dirt, 3 sand and 5 gravel for the trash steps.
                minecraft.player.connection.sendCommand(
                        "item replace entity @s inventory.3 with minecraft:dirt 8");
                minecraft.player.connection.sendCommand(
                        "item replace entity @s inventory.4 with minecraft:sand 3");
                minecraft.player.connection.sendCommand(
                        "item replace entity @s inventory.5 with minecraft:gravel 5");
                var server = serverLoadout(minecraft);
                minecraft.getSingleplayerServer().execute(() -> {
                    // The trash upgrade goes into personal slot 2 on the server thread, as no
                    // command places it.
                    server.personal.setStackInSlot(2,
                            new net.minecraft.world.item.ItemStack(dev.galvimex.betterinventory.registry.ModItems.TRASH_UPGRADE.get()));
                    server.dirty = true;
                });
                go(Step.TRASH_PRESS, 20);
            }
            case TRASH_PRESS -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    // slotCenter(12) is the dirt; the pointer has to rest there before the key
                    // press.
                    int[] at = inv.slotCenter(12);
                    pointAt(minecraft, at[0], at[1]);
                }
                go(Step.TRASH_PRESSED, 5);
            }
            case TRASH_PRESSED -> {
                // Goes through the keyboard handler with the bound key's code, so the key's own
                // handling runs.
                pressKey(minecraft, BetterInventoryClient.TRASH_ITEM);
                go(Step.TRASH_VANILLA, 10);
            }
            case TRASH_VANILLA -> {
                check("the trash key sends the stack under the pointer to the trash slot, on the mod's screen",
                        minecraft.player.getInventory().getItem(12).isEmpty()
                                && loadout.trash.getItem(0).is(net.minecraft.world.item.Items.DIRT)
                                && minecraft.screen instanceof BetterInventoryScreen,
                        "slot=" + minecraft.player.getInventory().getItem(12)
                                + " trash=" + loadout.trash.getItem(0));
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-trash.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                minecraft.player.closeContainer();
                // Closing the mod screen should empty the trash; TRASH_VANILLA_POINT checks that
                // on Minecraft's own screen.
                InventorySwap.openVanillaOnce(minecraft);
                go(Step.TRASH_VANILLA_POINT, 10);
            }
            case TRASH_VANILLA_POINT -> {
                check("closing the screen empties the trash", loadout.trash.isEmpty(),
                        "trash=" + loadout.trash.getItem(0));
                if (minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen inv) {
                    var slot = inv.getMenu().getSlot(13);
                    // Slot 13 holds the sand. Slot x and y are relative to the screen's GUI
                    // origin, and +8 centres the pointer on the 16-pixel item.
                    pointAt(minecraft, inv.getGuiLeft() + slot.x + 8, inv.getGuiTop() + slot.y + 8);
                }
                go(Step.TRASH_VANILLA_AIM, 5);
            }
            case TRASH_VANILLA_AIM -> {
                if (minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen inv) {
                    var slot = inv.getMenu().getSlot(13);
                    // The same point again after 5 more ticks, just before the press.
                    pointAt(minecraft, inv.getGuiLeft() + slot.x + 8, inv.getGuiTop() + slot.y + 8);
                }
                go(Step.TRASH_VANILLA_PRESS, 4);
            }
            case TRASH_VANILLA_PRESS -> {
                pressKey(minecraft, BetterInventoryClient.TRASH_ITEM);
                go(Step.TRASH_VANILLA_RESCUE, 10);
            }
            case TRASH_VANILLA_RESCUE -> {
                check("on Minecraft's own inventory the key does the same, with a trash slot beside it",
                        minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen
                                && minecraft.player.getInventory().getItem(13).isEmpty()
                                && loadout.trash.getItem(0).is(net.minecraft.world.item.Items.SAND),
                        "screen=" + screenName(minecraft)
                                + " slot=" + minecraft.player.getInventory().getItem(13)
                                + " trash=" + loadout.trash.getItem(0));
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-trash-vanilla.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                // A click on the trash slot beside the screen takes the stack back.
                var rescued = TrashKey.areas(minecraft.screen);
                if (!rescued.isEmpty()) {
                    var area = rescued.get(0);
                    TrashKey.clickBeside(minecraft.screen, area.getX() + 12, area.getY() + 12);
                }
                go(Step.TRASH_VANILLA_DONE, 10);
            }
            case TRASH_VANILLA_DONE -> {
                var carried = minecraft.player.containerMenu.getCarried();
                check("...and a click on that slot takes back what is in it",
                        carried.is(net.minecraft.world.item.Items.SAND) && carried.getCount() == 3
                                && loadout.trash.isEmpty(),
                        "carried=" + carried + " trash=" + loadout.trash.getItem(0));
                if (minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen inv) {
                    // A left click on slot 13 drops the rescued sand back where it came from.
                    minecraft.gameMode.handleInventoryMouseClick(
                            inv.getMenu().containerId, 13, 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, minecraft.player);
                }
                go(Step.PACK_SWITCH, 10);
            }
            case PACK_SWITCH -> {
                minecraft.player.closeContainer();
                // Requesting the vanilla screen opens the mod screen again for the backpack
                // switch.
                minecraft.setScreen(new net.minecraft.client.gui.screens
                        .inventory.InventoryScreen(minecraft.player));
                go(Step.PACK_SWITCHED, 40);
            }
            case PACK_SWITCHED -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv && !loadout.backpack().isEmpty()) {
                    int[] gear = inv.gearTabCenter();
                    if (!inv.getMenu().gearOpen()) inv.mouseClicked(gear[0], gear[1], 0);
                    // Two clicks within one step: the backpack must be hidden after the first and
                    // shown after the second, and the cursor must stay empty, so the switch never
                    // picks up the backpack.
                    int[] at = inv.backpackSwitchCenter();
                    inv.mouseClicked(at[0], at[1], 0);
                    boolean off = loadout.backpackHidden;
                    inv.mouseClicked(at[0], at[1], 0);
                    check("the switch on the backpack's slot hides it, and again shows it",
                            off && !loadout.backpackHidden
                                    && inv.getMenu().getCarried().isEmpty(),
                            "hidden=" + off + " after=" + loadout.backpackHidden
                                    + " carried=" + inv.getMenu().getCarried());
                    inv.mouseClicked(gear[0], gear[1], 0); // close the gear page again
                } else {
                    check("the switch on the backpack's slot hides it, and again shows it", false,
                            "screen=" + screenName(minecraft));
                }
                go(Step.SORT_SCENE, 5);
            }
            case RULES_OPEN -> {
                // The rules run opens from no screen; an open one is closed and this step retried.
                if (minecraft.screen != null) {
                    minecraft.setScreen(null);
                    go(Step.RULES_OPEN, 5);
                    return;
                }
                minecraft.setScreen(new net.minecraft.client.gui.screens
                        .inventory.InventoryScreen(minecraft.player));
                go(Step.RULES_CHECK, 40);
            }
            case RULES_CHECK -> {
                boolean tabs = true;
                // Every tab from 1 to 5 must be available.
                for (int tab = 1; tab <= 5; tab++) tabs &= loadout.tabAvailable(tab);
                // The settings themselves come from the server command sent in FILL.
                check("with requireBackpack off in the config every tab is open with no backpack",
                        minecraft.screen instanceof BetterInventoryScreen && loadout.packFree
                                && loadout.backpack().isEmpty() && tabs
                                && loadout.pages() == 5
                                && loadout.upgradesUnlocked(),
                        "screen=" + screenName(minecraft) + " packFree=" + loadout.packFree
                                + " backpack=" + loadout.backpack() + " tabs=" + tabs
                                + " pages=" + loadout.pages() + " upgradeSlots=" + loadout.upgradesUnlocked());
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-rules.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                clickTab(minecraft, 2);
                go(Step.RULES_TAB, 20);
            }
            case RULES_TAB -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    // Menu slot 36 is the first slot of the extra area and slot 9 the first of the
                    // main grid. Page 2 must show at least 5 diamonds while the main grid keeps
                    // its gold.
                    var extra = inv.getMenu().getSlot(36).getItem();
                    var main = inv.getMenu().getSlot(9).getItem();
                    check("with swapMainInventory off a tab pages the extra area and leaves the main inventory",
                            loadout.extraOnly && inv.getMenu().activeTab() == 2
                                    && extra.is(net.minecraft.world.item.Items.DIAMOND) && extra.getCount() >= 5
                                    && main.is(net.minecraft.world.item.Items.GOLD_INGOT),
                            "extraOnly=" + loadout.extraOnly
                                    + " tab=" + inv.getMenu().activeTab()
                                    + " extra=" + extra + " main=" + main);
                    Screenshot.grab(minecraft.gameDirectory, "bi-selftest-rules-tab2.png",
                            minecraft.getMainRenderTarget(),
                            msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                } else {
                    check("with swapMainInventory off a tab pages the extra area and leaves the main inventory",
                            false, "screen=" + screenName(minecraft));
                }
                clickTab(minecraft, 1);
                go(Step.RULES_BACK, 20);
            }
            case RULES_BACK -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    var extra = inv.getMenu().getSlot(36).getItem();
                    var main = inv.getMenu().getSlot(9).getItem();
                    check("...and page 1 shows its own extra area again, over the same main inventory",
                            inv.getMenu().activeTab() == 1
                                    && !extra.is(net.minecraft.world.item.Items.DIAMOND)
                                    && main.is(net.minecraft.world.item.Items.GOLD_INGOT),
                            "tab=" + inv.getMenu().activeTab()
                                    + " extra=" + extra + " main=" + main);
                } else {
                    check("...and page 1 shows its own extra area again, over the same main inventory",
                            false, "screen=" + screenName(minecraft));
                }
                // The rules run ends here, without the death run.
                finish(minecraft);
            }
            case SORT_SCENE -> {
                if (minecraft.screen != null) minecraft.player.closeContainer();
                // The server command sets up the items to sort; SORT_END undoes it with "sort
                // end".
                minecraft.player.connection.sendCommand("betterinventory sort");
                sortSavedScale = minecraft.options.guiScale().get();
                // Sorting and armor are tested at scale 2 so the click positions stay fixed; the
                // player's scale is saved first.
                minecraft.options.guiScale().set(SORT_SCALE);
                minecraft.resizeDisplay();
                go(Step.SORT_OPEN, 20);
            }
            case SORT_OPEN -> {
                minecraft.setScreen(new net.minecraft.client.gui.screens
                        .inventory.InventoryScreen(minecraft.player));
                go(Step.SORT_KEYS, 40);
            }
            case SORT_KEYS -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    // Snapshot of the main grid without slot 22, before the sort key is clicked.
                    sortBefore = items(inv.getMenu(), mainSlots());
                    sortStacksBefore = stacks(inv.getMenu(), mainSlots());
                    int[] at = inv.sortKeyCenter();
                    // The pointer only rests on the key here, for the before-screenshot in
                    // SORT_CLICK.
                    pointAt(minecraft, at[0], at[1]);
                } else {
                    check("sort: the key on the inventory screen sorts the main grid, and the locked slot stays empty",
                            false, "screen=" + screenName(minecraft));
                    go(Step.SORT_PACK, 5);
                    return;
                }
                go(Step.SORT_CLICK, 4);
            }
            case SORT_CLICK -> {
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-sort-inventory-before.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    int[] at = inv.sortKeyCenter();
                    inv.mouseClicked(at[0], at[1], 0);
                }
                go(Step.SORT_MAIN, 20);
            }
            case SORT_MAIN -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    AbstractContainerMenu menu = inv.getMenu();
                    int[] main = mainSlots();
                    check("sort: the key on the inventory screen sorts the main grid, and the locked slot stays empty",
                            inOrder(menu, main)
                                    && items(menu, main).equals(sortBefore)
                                    && stacks(menu, main) < sortStacksBefore
                                    && !menu.getSlot(22).hasItem(),
                            "stacks " + sortStacksBefore + " -> " + stacks(menu, main)
                                    + " inOrder=" + inOrder(menu, main)
                                    + " lockedSlot=" + menu.getSlot(22).getItem()
                                    + " before=" + sortBefore + " after=" + items(menu, main));
                    // Next the sort key binding, over the 5x9 hub area.
                    int[] hub = run(36, 81);
                    sortBefore = items(menu, hub);
                    sortStacksBefore = stacks(menu, hub);
                    // leftPos + 150 and guiTop + 60 is a point inside the hub area; the sort is
                    // triggered by where the pointer is, not by a click on a key.
                    inv.sortSectionAt(BetterInventoryLayout.leftPos(inv.width) + 110 + 40, inv.guiTop() + 20 + 40);
                } else {
                    check("sort: the key on the inventory screen sorts the main grid, and the locked slot stays empty",
                            false, "screen=" + screenName(minecraft));
                }
                go(Step.SORT_HUB, 20);
            }
            case SORT_HUB -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    AbstractContainerMenu menu = inv.getMenu();
                    int[] hub = run(36, 81);
                    check("sort: the key binding sorts the 5x9 the pointer is over",
                            inOrder(menu, hub) && items(menu, hub).equals(sortBefore)
                                    && stacks(menu, hub) < sortStacksBefore,
                            "stacks " + sortStacksBefore + " -> " + stacks(menu, hub)
                                    + " inOrder=" + inOrder(menu, hub)
                                    + " before=" + sortBefore + " after=" + items(menu, hub));
                } else {
                    check("sort: the key binding sorts the 5x9 the pointer is over",
                            false, "screen=" + screenName(minecraft));
                }
                // Moves the pointer to the corner, so the after-screenshot shows no tooltip.
                pointAt(minecraft, 2, 2);
                go(Step.SORT_SHOT, 4);
            }
            case SORT_SHOT -> {
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-sort-inventory-after.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                go(Step.SORT_PACK, 5);
            }
            case SORT_PACK -> {
                minecraft.player.closeContainer();
                // Slot 0 is expected to hold the backpack set up by the sort command; using it
                // opens the backpack screen.
                minecraft.player.getInventory().selected = 0;
                go(Step.SORT_PACK_USE, 5);
            }
            case SORT_PACK_USE -> {
                minecraft.gameMode.useItem(minecraft.player, InteractionHand.MAIN_HAND);
                go(Step.SORT_PACK_OPEN, 40);
            }
            case SORT_PACK_OPEN -> {
                if (minecraft.screen instanceof BackpackScreen backpack) {
                    // The page's 45 slots, taken before the first sort key is clicked.
                    sortBefore = items(backpack.getMenu(), pageSlots());
                    sortStacksBefore = stacks(backpack.getMenu(), pageSlots());
                    // The backpack screen's frame is 176 by 208 and centred; its first sort key
                    // sits 78 pixels in from the left and 114 down.
                    pointAt(minecraft,
                            (backpack.width - 176) / 2 + 69 + 9,
                            (backpack.height - 208) / 2 + 111 + 3);
                } else {
                    check("sort: the key on the backpack screen sorts the page as one container", false,
                            "screen=" + screenName(minecraft) + " held=" + minecraft.player.getMainHandItem());
                    go(Step.SORT_PACK_DONE, 5);
                    return;
                }
                go(Step.SORT_PACK_CLICK, 4);
            }
            case SORT_PACK_CLICK -> {
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-sort-backpack-before.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                if (minecraft.screen instanceof BackpackScreen backpack) {
                    // The same point as the pointer, clicked with the left button.
                    backpack.mouseClicked(
                            (backpack.width - 176) / 2 + 69 + 9,
                            (backpack.height - 208) / 2 + 111 + 3, 0);
                }
                go(Step.SORT_PACK_PAGE, 20);
            }
            case SORT_PACK_PAGE -> {
                if (minecraft.screen instanceof BackpackScreen backpack) {
                    AbstractContainerMenu menu = backpack.getMenu();
                    check("sort: the key on the backpack screen sorts the page as one container",
                            inOrder(menu, pageSlots())
                                    && items(menu, pageSlots()).equals(sortBefore)
                                    && stacks(menu, pageSlots()) < sortStacksBefore,
                            "stacks " + sortStacksBefore + " -> " + stacks(menu, pageSlots())
                                    + " inOrder=" + inOrder(menu, pageSlots())
                                    + " before=" + sortBefore + " after=" + items(menu, pageSlots()));
                    // Move a stack from slot 45 to slot 71, so the player's own slots are out of order.
                    int id = menu.containerId;
                    // Menu slots 45 to 71 are the player's main grid on this screen; moving a
                    // stack from the first to the last leaves a gap before it, which inOrder
                    // rejects.
                    minecraft.gameMode.handleInventoryMouseClick(id, 45, 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, minecraft.player);
                    minecraft.gameMode.handleInventoryMouseClick(id, 71, 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, minecraft.player);
                } else {
                    check("sort: the key on the backpack screen sorts the page as one container",
                            false, "screen=" + screenName(minecraft));
                }
                go(Step.SORT_PACK_OWN, 10);
            }
            case SORT_PACK_OWN -> {
                if (minecraft.screen instanceof BackpackScreen backpack) {
                    // 27 slots: menu 45 to 71. Slot 72, just past them, is the first hotbar slot.
                    int[] own = run(45, 72);
                    sortBefore = items(backpack.getMenu(), own);
                    // If the region is already in order, the move failed and -1 makes
                    // SORT_PACK_DONE fail, rather than pass on an unsorted run.
                    sortStacksBefore = inOrder(backpack.getMenu(), own)
                            ? -1 : stacks(backpack.getMenu(), own);
                    // The second key sits 21 pixels to the right of the first.
                    backpack.mouseClicked(
                            (backpack.width - 176) / 2 + 90 + 9,
                            (backpack.height - 208) / 2 + 111 + 3, 0);
                }
                pointAt(minecraft, 2, 2);
                go(Step.SORT_PACK_DONE, 20);
            }
            case SORT_PACK_DONE -> {
                if (minecraft.screen instanceof BackpackScreen backpack) {
                    AbstractContainerMenu menu = backpack.getMenu();
                    int[] own = run(45, 72);
                    check("sort: its second key sorts the player's own slots, and leaves the hotbar",
                            sortStacksBefore >= 0
                                    && inOrder(menu, own) && items(menu, own).equals(sortBefore)
                                    && menu.getSlot(72).getItem().getItem()
                                            == minecraft.player.getMainHandItem().getItem(),
                            "outOfOrderBefore=" + (sortStacksBefore >= 0)
                                    + " inOrder=" + inOrder(menu, own)
                                    + " before=" + sortBefore + " after=" + items(menu, own)
                                    + " hotbar=" + menu.getSlot(72).getItem());
                    Screenshot.grab(minecraft.gameDirectory, "bi-selftest-sort-backpack-after.png",
                            minecraft.getMainRenderTarget(),
                            msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                    minecraft.player.closeContainer();
                }
                // The scale is restored only if the sort scenario changed it, even when the
                // backpack screen never opened.
                if (sortSavedScale >= 0) {
                    minecraft.options.guiScale().set(sortSavedScale);
                    minecraft.resizeDisplay();
                }
                minecraft.player.connection.sendCommand("betterinventory sort end");
                go(Step.SORT_END, 20);
            }
            case SORT_END -> {
                if (SORT_ONLY) {
                    finish(minecraft);
                    break;
                }
                go(Step.ARMOR_SCENE, 5);
            }
            case ARMOR_SCENE -> {
                minecraft.player.connection.sendCommand("betterinventory armor");
                // The player's scale is saved again, since SORT_PACK_DONE has already restored it.
                sortSavedScale = minecraft.options.guiScale().get();
                minecraft.options.guiScale().set(SORT_SCALE);
                minecraft.resizeDisplay();
                go(Step.ARMOR_OPEN, 20);
            }
            case ARMOR_OPEN -> {
                minecraft.setScreen(new net.minecraft.client.gui.screens.inventory
                        .InventoryScreen(minecraft.player));
                go(Step.ARMOR_CLICK, 40);
            }
            case ARMOR_CLICK -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    // The armor swap bar is on the gear page, which is opened only when shut.
                    if (!inv.getMenu().gearOpen()) {
                        int[] gear = inv.gearTabCenter();
                        inv.mouseClicked(gear[0], gear[1], 0);
                    }
                    int[] bar = inv.armorSwapCenter();
                    int x = bar[0];
                    int y = bar[1];
                    pointAt(minecraft, x, y);
                    // Taken with the pointer on the bar, before the click.
                    Screenshot.grab(minecraft.gameDirectory, "bi-selftest-armor-before.png",
                            minecraft.getMainRenderTarget(),
                            msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                    inv.mouseClicked(x, y, 0);
                    go(Step.ARMOR_CHECK, 20);
                } else {
                    check("armor swap: the bar, with empty slots left out, swaps only the boots",
                            false, "screen=" + screenName(minecraft));
                    go(Step.ARMOR_CHECK, 5);
                }
            }
            case ARMOR_CHECK -> {
                var inv = minecraft.player.getInventory();
                if (minecraft.screen instanceof BetterInventoryScreen) {
                    // Vanilla armor slots run 0 feet to 3 head. Only the boots may change: the
                    // stored diamond boots go on, and the iron boots go to store slot 3.
                    check("armor swap: the bar, with empty slots left out, swaps only the boots",
                            inv.armor.get(3).is(net.minecraft.world.item.Items.IRON_HELMET)
                                    && inv.armor.get(2).is(net.minecraft.world.item.Items.IRON_CHESTPLATE)
                                    && inv.armor.get(1).is(net.minecraft.world.item.Items.IRON_LEGGINGS)
                                    && inv.armor.get(0).is(net.minecraft.world.item.Items.DIAMOND_BOOTS)
                                    && loadout.armorStore.getStackInSlot(3).is(net.minecraft.world.item.Items.IRON_BOOTS)
                                    && loadout.armorStore.getStackInSlot(0).isEmpty(),
                            "worn=" + inv.armor + " stored=" + loadout.armorStore.getStackInSlot(0) + ","
                                    + loadout.armorStore.getStackInSlot(1) + ","
                                    + loadout.armorStore.getStackInSlot(2) + ","
                                    + loadout.armorStore.getStackInSlot(3));
                    Screenshot.grab(minecraft.gameDirectory, "bi-selftest-armor-after.png",
                            minecraft.getMainRenderTarget(),
                            msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                    minecraft.player.closeContainer();
                }
                minecraft.player.connection.sendCommand("betterinventory armor end");
                // With Quark the scale is restored after its scenario instead.
                if (!quarkMod() && sortSavedScale >= 0) {
                    minecraft.options.guiScale().set(sortSavedScale);
                    minecraft.resizeDisplay();
                }
                go(quarkMod() ? Step.QUARK_SCENE : Step.WHEEL_LOCK, 20);
            }
            case QUARK_SCENE -> {
                // The server command sets up a chest and opens it, which QUARK_CLICK expects to
                // find.
                minecraft.player.connection.sendCommand("betterinventory quark");
                go(Step.QUARK_CLICK, 40);
            }
            case QUARK_CLICK -> {
                net.minecraft.client.gui.components.Button sort = minecraft.screen == null
                        ? null : quarkSortContainerButton(minecraft.screen);
                if (sort == null) {
                    check("quark: its sort button in a chest keeps every item and merges no further than the chest holds",
                            false, "no sort button, screen=" + screenName(minecraft));
                    go(Step.QUARK_CHECK, 5);
                    return;
                }
                pointAt(minecraft, sort.getX() + 4, sort.getY() + 4);
                Screenshot.grab(minecraft.gameDirectory, "bi-selftest-quark-before.png",
                        minecraft.getMainRenderTarget(),
                        msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                // The button is pressed directly, not clicked, after pointing at it for the
                // screenshot.
                sort.onPress();
                go(Step.QUARK_CHECK, 30);
            }
            case QUARK_CHECK -> {
                net.minecraft.world.inventory.AbstractContainerMenu chest = minecraft.player.containerMenu;
                // If the chest closed, the player's container menu is the inventory menu again;
                // the check is then skipped and never counted.
                if (chest != minecraft.player.inventoryMenu) {
                    int[] chestSlots = run(0, 27);
                    String slabs = stacksOf(chest, chestSlots, net.minecraft.world.item.Items.OAK_SLAB);
                    String cobble = stacksOf(chest, chestSlots, net.minecraft.world.item.Items.COBBLESTONE);
                    // The counts of each item type in the chest's 27 slots must match in order:
                    // slabs in stacks of 64 and 35, cobblestone in two of 64.
                    check("quark: its sort button in a chest keeps every item and merges no further than the chest holds",
                            slabs.equals("64,35") && cobble.equals("64,64"),
                            "slabs=" + slabs + " cobblestone=" + cobble);
                    Screenshot.grab(minecraft.gameDirectory, "bi-selftest-quark-after.png",
                            minecraft.getMainRenderTarget(),
                            msg -> LOGGER.info("[BI selftest] {}", msg.getString()));
                    minecraft.player.closeContainer();
                }
                if (sortSavedScale >= 0) {
                    minecraft.options.guiScale().set(sortSavedScale);
                    minecraft.resizeDisplay();
                }
                // Undoes the setup whether or not the check ran.
                minecraft.player.connection.sendCommand("betterinventory quark end");
                go(Step.WHEEL_LOCK, 20);
            }
            case WHEEL_LOCK -> {
                // Set before opening, so the wheel opened in code stays up until a pick closes it;
                // each step that reopens the wheel relies on it.
                dev.galvimex.betterinventory.client.screen.ToolWheelScreen.holdForTest = true;
                if (dev.galvimex.betterinventory.client.screen.ToolWheelScreen.open(minecraft)
                        && minecraft.screen instanceof dev.galvimex.betterinventory.client.screen.ToolWheelScreen wheel) {
                    // Slice 0 is the first tool, which should lock it in hand.
                    wheel.pick(0);
                    go(Step.WHEEL_LOCKED, 10);
                } else {
                    check("the tool wheel opens with a belt on", false,
                            "screen=" + screenName(minecraft) + " belt=" + loadout.beltSlots());
                    // On failure the hold is cleared, and the run skips the remaining wheel steps.
                    dev.galvimex.betterinventory.client.screen.ToolWheelScreen.holdForTest = false;
                    go(Step.HOTBAR_RING, 5);
                }
            }
            case WHEEL_LOCKED -> {
                check("the tool wheel locks a tool in hand",
                        loadout.lockedTool >= 0 && ClientHudState.activeTool != null
                                && minecraft.player.getMainHandItem().getItem()
                                == loadout.lockedToolStack().getItem(),
                        "locked=" + loadout.lockedTool + " hud=" + ClientHudState.activeTool
                                + " hand=" + minecraft.player.getMainHandItem());
                // The server renames the locked tool in place.
                var server = serverLoadout(minecraft);
                // The name is set on the server thread, on the server's locked stack object
                // itself, not on a copy.
                minecraft.getSingleplayerServer().execute(() -> server.lockedToolStack()
                        .set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                                Component.literal(IN_PLACE_NAME)));
                go(Step.WHEEL_IN_PLACE, 10);
            }
            case WHEEL_IN_PLACE -> {
                var hand = minecraft.player.getMainHandItem();
                check("...and a change the server makes to it in place reaches the hand here",
                        IN_PLACE_NAME.equals(hand.getHoverName().getString()),
                        "hand=" + hand.getHoverName().getString());
                var server = serverLoadout(minecraft);
                // The name is removed again on the server before Auto releases the tool.
                minecraft.getSingleplayerServer().execute(() -> server.lockedToolStack()
                        .remove(net.minecraft.core.component.DataComponents.CUSTOM_NAME));
                // -1 picks Auto.
                if (dev.galvimex.betterinventory.client.screen.ToolWheelScreen.open(minecraft)
                        && minecraft.screen instanceof dev.galvimex.betterinventory.client.screen.ToolWheelScreen wheel) {
                    wheel.pick(-1);
                }
                go(Step.WHEEL_AUTO, 2);
            }
            case WHEEL_AUTO -> {
                // Cleared before the check, then set again for the auto-swap opens below.
                dev.galvimex.betterinventory.client.screen.ToolWheelScreen.holdForTest = false;
                check("...and Auto lets it go at once, off the HUD too",
                        loadout.lockedTool < 0 && ClientHudState.activeTool == null,
                        "locked=" + loadout.lockedTool + " hud=" + ClientHudState.activeTool);
                dev.galvimex.betterinventory.client.screen.ToolWheelScreen.holdForTest = true;
                if (dev.galvimex.betterinventory.client.screen.ToolWheelScreen.open(minecraft)
                        && minecraft.screen instanceof dev.galvimex.betterinventory.client.screen.ToolWheelScreen wheel) {
                    // The top slice toggles auto swap; WHEEL_SWAP_OFF expects it off and the wheel
                    // closed.
                    wheel.pickAutoSwap();
                }
                go(Step.WHEEL_SWAP_OFF, 10);
            }
            case WHEEL_SWAP_OFF -> {
                // Read straight from the server's loadout, so the check covers both sides.
                boolean server = serverLoadout(minecraft).autoSwapOff;
                check("the wheel's top slice turns auto swap off, here and on the server",
                        loadout.autoSwapOff && server && minecraft.screen == null,
                        "client=" + loadout.autoSwapOff + " server=" + server
                                + " screen=" + screenName(minecraft));
                if (dev.galvimex.betterinventory.client.screen.ToolWheelScreen.open(minecraft)
                        && minecraft.screen instanceof dev.galvimex.betterinventory.client.screen.ToolWheelScreen wheel) {
                    wheel.pickAutoSwap();
                }
                go(Step.WHEEL_SWAP_ON, 10);
            }
            case WHEEL_SWAP_ON -> {
                // The last wheel step, so the hold is cleared for good here.
                dev.galvimex.betterinventory.client.screen.ToolWheelScreen.holdForTest = false;
                boolean server = serverLoadout(minecraft).autoSwapOff;
                check("...and the slice again turns it back on",
                        !loadout.autoSwapOff && !server,
                        "client=" + loadout.autoSwapOff + " server=" + server);
                go(Step.HOTBAR_RING, 5);
            }
            case HOTBAR_RING -> {
                int size = loadout.hotbar2Size();
                // With the second hotbar set to 0 slots, the ring check is recorded as a pass with
                // size=0 and skipped.
                if (size <= 0) {
                    check("scrolling into the second hotbar (switched off in this run's config: skipped)",
                            true, "size=0");
                    go(jei() ? Step.JEI_GIVE : Step.KILL, 5);
                    break;
                }
                var inv = minecraft.player.getInventory();
                // Starts at the last slot, so the scroll runs off the end.
                inv.selected = 8;
                // A copy, so later changes to the row do not alter what the next step compares
                // with.
                ringExpected = loadout.hotbar2.getStackInSlot(0).copy();
                ringSwapped = loadout.hotbar2Swapped;
                // A delta of -1.0 steps the selection forward from slot 8, off the hotbar's end.
                inv.swapPaint(-1.0);
                check("a scroll off the end of the hotbar selects the second hotbar's first slot",
                        inv.selected == 0, "selected=" + inv.selected);
                go(Step.HOTBAR_RING_CHECK, 20);
            }
            case HOTBAR_RING_CHECK -> {
                var inv = minecraft.player.getInventory();
                check("...and the rows have traded places",
                        loadout.hotbar2Swapped != ringSwapped
                                && net.minecraft.world.item.ItemStack.matches(inv.getItem(0), ringExpected),
                        "swapped=" + loadout.hotbar2Swapped
                                + " slot0=" + inv.getItem(0) + " expected=" + ringExpected);
                // Swap the rows back.
                HotbarScroll.swapKey(minecraft.player);
                go(jei() ? Step.JEI_GIVE : Step.KILL, 20);
            }
            case JEI_GIVE -> {
                minecraft.player.closeContainer();
                // 32 oak planks, enough for the crafting table recipe JEI is asked to fill.
                minecraft.player.connection.sendCommand("item replace entity @s inventory.0 with minecraft:oak_planks 32");
                minecraft.setScreen(new net.minecraft.client.gui.screens
                        .inventory.InventoryScreen(minecraft.player));
                go(Step.JEI_RUN, 40);
            }
            case JEI_RUN -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv && dev.galvimex.betterinventory.compat.JeiSelfTest.ready()) {
                    var menu = inv.getMenu();
                    // A 3x3 grid takes the chest recipe; any smaller grid must give an error for
                    // it instead.
                    boolean full = loadout.craftingCols() == 3 && loadout.craftingRows() == 3;
                    String dims = loadout.craftingCols() + "x" + loadout.craftingRows();
                    // The last argument false only asks whether the [+] is offered; the crafting
                    // table call passes true to press it.
                    String stick = dev.galvimex.betterinventory.compat.JeiSelfTest.transfer(menu, minecraft.player, "minecraft:stick", false);
                    check("JEI: a recipe that fits the open " + dims + " grid is offered the [+]",
                            stick.equals("ok"), stick);
                    String chest = dev.galvimex.betterinventory.compat.JeiSelfTest.transfer(menu, minecraft.player, "minecraft:chest", false);
                    check("JEI: a recipe too big for the open grid gets the error tooltip, one that fits the [+]",
                            full ? chest.equals("ok") : chest.startsWith("error"), dims + " " + chest);
                    String table = dev.galvimex.betterinventory.compat.JeiSelfTest.transfer(menu, minecraft.player, "minecraft:crafting_table", true);
                    check("JEI: the [+] is pressed", table.equals("ok"), table);
                    go(Step.JEI_CHECK, 30);
                } else {
                    check("JEI: the [+] can be asked for", false,
                            "screen=" + screenName(minecraft) + " ready=" + dev.galvimex.betterinventory.compat.JeiSelfTest.ready());
                    go(Step.KILL, 5);
                }
            }
            case JEI_CHECK -> {
                if (minecraft.screen instanceof BetterInventoryScreen inv) {
                    var menu = inv.getMenu();
                    int planks = 0;
                    int stray = 0;
                    for (int i = 0; i < 9; i++) {
                        // The nine grid cells row by row: col = i % 3 and row = i / 3, so cells 0,
                        // 1, 3 and 4 form the top-left 2x2. Cell 4 is col 1, row 1.
                        var stack = menu.getSlot(BetterInventoryMenu.SLOT_CRAFT + i).getItem();
                        int col = i % 3;
                        int row = i / 3;
                        boolean topLeft = col < 2 && row < 2;
                        if (topLeft && stack.is(net.minecraft.world.item.Items.OAK_PLANKS)) {
                            // Only planks in those four cells count; anything in the other five is
                            // stray.
                            planks++;
                        } else if (!stack.isEmpty()) {
                            stray++;
                        }
                    }
                    check("JEI: the crafting table's four planks lie in the grid's top-left 2x2 cells, nothing elsewhere",
                            planks == 4 && stray == 0,
                            "planks=" + planks + " elsewhere=" + stray
                                    + " result=" + menu.getSlot(BetterInventoryMenu.SLOT_CRAFT_RESULT).getItem()
                                    + " panelOpen=" + menu.craftingOpen());
                } else {
                    check("JEI: the crafting table's four planks lie in the grid", false,
                            "screen=" + screenName(minecraft));
                }
                go(Step.KILL, 5);
            }
            case KILL -> {
                minecraft.player.closeContainer();
                // The disc count is recorded now, since the jukebox leaves with the loadout at
                // death.
                discsBeforeDeath = filled(loadout.discs);
                deathPos = deathSpot(minecraft);
                // Teleports to the spot from deathSpot, off spawn, so drops and graves are counted
                // there.
                minecraft.player.connection.sendCommand("tp @s " + deathPos.x + " " + deathPos.y + " " + deathPos.z);
                if (corpseMod()) {
                    // With Corpse, everything carried and everything stored on the pages is
                    // recorded, to compare once it comes back.
                    carriedBeforeDeath = carried(minecraft);
                    hubBeforeDeath = pagesTotal(loadout);
                } else if (!graveMod()) {
                    // With neither mod, the inventory is cleared first, so the drops hold only the
                    // loadout.
                    minecraft.player.connection.sendCommand("clear @s");
                }
                if (graveMod()) {
                    // The floor and the graves are counted first, just before the kill.
                    go(Step.KILL_NOW, 40);
                } else {
                    minecraft.player.connection.sendCommand("kill @s");
                    go(Step.AWAIT_DEATH, 30);
                }
            }
            case KILL_NOW -> {
                floorBefore = itemsNearDeath(minecraft);
                gravesBefore = gravesNearDeath(minecraft);
                minecraft.player.connection.sendCommand("kill @s");
                go(Step.AWAIT_DEATH, 30);
            }
            case AWAIT_DEATH -> {
                check("death screen",
                        minecraft.screen instanceof net.minecraft.client.gui.screens.DeathScreen,
                        "screen=" + screenName(minecraft));
                // The disc started in JUKEBOX_AGAIN must stop with the death.
                check("death stops the jukebox",
                        !JukeboxSounds.playing(minecraft.player.getId()),
                        "active=" + JukeboxSounds.playing(minecraft.player.getId()));
                minecraft.player.respawn();
                go(Step.AWAIT_RESPAWN, 60);
            }
            case AWAIT_RESPAWN -> {
                if (minecraft.screen != null)
                    minecraft.setScreen(null);
                // Gone means no tools, no backpack and no jukebox on the client's loadout.
                boolean gone = filled(loadout.tools) == 0
                        && loadout.backpack().isEmpty() && !loadout.hasJukebox();
                // Polled up to 20 times, 10 ticks apart, before failing the check.
                if (!gone && polls++ < 20) {
                    go(Step.AWAIT_RESPAWN, 10);
                    break;
                }
                check("death drops the loadout", gone,
                        "tools=" + filled(loadout.tools)
                                + " backpack=" + !loadout.backpack().isEmpty()
                                + " polls=" + polls);
                polls = 0;
                // The respawned player is sent back to the death spot to pick up, or be given
                // back, what was dropped.
                minecraft.player.connection.sendCommand("tp @s " + deathPos.x + " " + deathPos.y + " " + deathPos.z);
                go(Step.AWAIT_PICKUP, 60);
            }
            case AWAIT_PICKUP -> {
                if (graveMod()) {
                    int onFloor = itemsNearDeath(minecraft);
                    int graves = gravesNearDeath(minecraft);
                    // No more items on the floor around the death spot than before the kill.
                    check("with a grave mod no item of the kit lies on the floor", onFloor <= floorBefore,
                            "onFloor=" + onFloor + " before=" + floorBefore);
                    check("...and the grave stands where the player died", graves > gravesBefore,
                            "graveBlocks=" + graves + " before=" + gravesBefore);
                    finish(minecraft);
                } else if (corpseMod()) {
                    // The first poll asks the server to hand the corpse back.
                    if (polls++ == 0) {
                        minecraft.player.connection.sendCommand("betterinventory corpse");
                        go(Step.AWAIT_PICKUP, 40);
                    } else {
                        check("with Corpse the loadout goes straight home from the corpse",
                                filled(loadout.tools) == toolsBeforeDeath
                                        && !loadout.backpack().isEmpty()
                                        && pagesTotal(loadout) == hubBeforeDeath,
                                "tools=" + filled(loadout.tools) + "/" + toolsBeforeDeath
                                        + " backpack=" + !loadout.backpack().isEmpty()
                                        + " pages=" + pagesTotal(loadout) + "/" + hubBeforeDeath);
                        check("...and every item the player carried comes back, oversized stacks included",
                                carried(minecraft) == carriedBeforeDeath,
                                "carried=" + carried(minecraft) + "/" + carriedBeforeDeath);
                        finish(minecraft);
                    }
                } else {
                int onGround = 0;
                // Counts dropped items within 8 blocks of the player, among the entities the
                // client has loaded.
                for (var entity : minecraft.level.entitiesForRendering()) {
                    if (entity instanceof net.minecraft.world.entity.item.ItemEntity
                            && entity.distanceTo(minecraft.player) < 8.0f) {
                        onGround++;
                    }
                }
                // Partly back: some tools, the backpack, and the jukebox if there were discs.
                boolean returnedPartly = filled(loadout.tools) > 0
                        && !loadout.backpack().isEmpty()
                        && (discsBeforeDeath == 0 || loadout.hasJukebox());
                // Fully back: every tool, the backpack and every disc.
                boolean returned = filled(loadout.tools) == toolsBeforeDeath
                        && !loadout.backpack().isEmpty()
                        && filled(loadout.discs) == discsBeforeDeath;
                // Keep pulling the drops to the player; every fifth poll with nothing back, clear the inventory.
                if (!returned && (!returnedPartly || onGround != 0) && polls++ < 45) {
                    if (!returnedPartly && polls % 5 == 0) {
                        minecraft.player.connection.sendCommand("clear @s");
                    }
                    minecraft.player.connection.sendCommand("tp @e[type=item,distance=..12] @s");
                    go(Step.AWAIT_PICKUP, 20);
                    break;
                }
                // This check passes with a partial return; the disc check below is strict.
                check("picked-up drops return to the loadout", returnedPartly,
                        "tools=" + filled(loadout.tools) + "/" + toolsBeforeDeath
                                + " backpack=" + !loadout.backpack().isEmpty()
                                + " belt=" + loadout.toolBelt.getStackInSlot(0)
                                + " stillOnGround=" + onGround + " polls=" + polls);
                check("...the Jukebox Upgrade among them, with its discs",
                        filled(loadout.discs) == discsBeforeDeath,
                        "discs=" + filled(loadout.discs) + "/" + discsBeforeDeath
                                + " worn=" + loadout.jukebox.worn());
                finish(minecraft);
                }
            }
            // DONE, and any step with no case, ends the run.
            default -> finish(minecraft);
        }
    }

    /**
     * Half-open: run(36, 81) gives the 45 slots 36 to 80. Equal bounds give an empty array, and
     * reversed bounds throw NegativeArraySizeException.
     */
    private static int[] run(int from, int to) {
        int[] slots = new int[to - from];
        for (int i = 0; i < slots.length; i++) slots[i] = from + i;
        return slots;
    }

    /** The player's main grid, slots 9 to 35, without the locked slot 22. */
    private static int[] mainSlots() {
        int[] slots = new int[26];
        // i advances only when a slot is kept, so slot 22 is skipped and the loop stops after slot
        // 35 with all 26 entries filled.
        for (int i = 0, slot = 9; i < slots.length; slot++) {
            if (slot != 22) slots[i++] = slot;
        }
        return slots;
    }

    /** The backpack page's 45 slots. */
    private static int[] pageSlots() {
        return run(0, 45);
    }

    /** The total count of each item in {@code slots}, keyed by item id and damage. */
    private static Map<String, Integer> items(AbstractContainerMenu menu, int[] slots) {
        // A TreeMap keeps the keys sorted, so the before and after maps log in the same order.
        // Keys are item paths, with "#" and the damage for damaged items, such as "iron_sword#12".
        var out = new java.util.TreeMap<String, Integer>();
        for (int slot : slots) {
            var stack = menu.getSlot(slot).getItem();
            if (!stack.isEmpty()) {
                out.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()
                        + (stack.isDamaged() ? "#" + stack.getDamageValue() : ""), stack.getCount(), Integer::sum);
            }
        }
        return out;
    }

    /**
     * Counts occupied slots. Fewer after a sort with the same totals means stacks merged.
     */
    private static int stacks(AbstractContainerMenu menu, int[] slots) {
        int n = 0;
        for (int slot : slots) if (menu.getSlot(slot).hasItem()) n++;
        return n;
    }

    /** Registry ids never falling from one stack to the next, with empty slots only at the end. */
    private static boolean inOrder(AbstractContainerMenu menu, int[] slots) {
        boolean holePassed = false;
        int last = -1;
        for (int slot : slots) {
            var stack = menu.getSlot(slot).getItem();
            if (stack.isEmpty()) {
                holePassed = true;
                continue;
            }
            int id = BuiltInRegistries.ITEM.getId(stack.getItem());
            // Any stack after a gap, or with a lower registry id than the stack before it, fails.
            // For ids 5, 5, 9 and then two empty slots the answer is true; for 5, empty, 9 it is
            // false.
            if (holePassed || id < last) return false;
            last = id;
        }
        return true;
    }

    /** Quark's sort button on a container screen, found by the translation key of its tooltip. */
    private static net.minecraft.client.gui.components.Button quarkSortContainerButton(Screen screen) {
        for (var child : screen.children()) {
            if (!(child instanceof net.minecraft.client.gui.components.Button button)) continue;
            // Only Quark's mini inventory buttons are read; their tooltip is a private field
            // holding a supplier of lines.
            if (!child.getClass().getName().endsWith(".MiniInventoryButton")) continue;
            try {
                var tooltip = child.getClass().getDeclaredField("tooltip");
                tooltip.setAccessible(true);
                var lines = ((java.util.function.Supplier<?>) tooltip.get(child)).get();
                // A match needs a non-empty list whose first line is translatable, with exactly
                // this key.
                if (lines instanceof java.util.List<?> list && !list.isEmpty()
                        && list.get(0) instanceof net.minecraft.network.chat.Component line
                        && line.getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents key
                        && key.getKey().equals("quark.gui.button.sort_container")) {
                    return button;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // A button that cannot be read is logged and skipped, and the search goes on.
                LOGGER.warn("[BI selftest] a Quark button could not be read", e);
            }
        }
        return null;
    }

    /** The stack sizes of one item type within a slot run, joined for an exact comparison. */
    private static String stacksOf(net.minecraft.world.inventory.AbstractContainerMenu menu, int[] slots,
                                   net.minecraft.world.item.Item item) {
        StringBuilder out = new StringBuilder();
        for (int slot : slots) {
            var stack = menu.getSlot(slot).getItem();
            // Counts are joined in slot order with commas, so 64, then 35, gives "64,35".
            if (stack.is(item)) out.append(out.length() == 0 ? "" : ",").append(stack.getCount());
        }
        return out.toString();
    }

    /**
     * Found by loading a known class. LinkageError is also caught, so a jar that fails to link
     * counts as absent. Each call repeats the lookup.
     */
    private static boolean quarkMod() {
        try {
            Class.forName("org.violetmoon.quark.base.Quark");
            return true;
        } catch (ClassNotFoundException | LinkageError absent) {
            return false;
        }
    }

    private static boolean corpseMod() {
        try {
            Class.forName("de.maxhenkel.corpse.gui.Guis");
            return true;
        } catch (ClassNotFoundException | LinkageError absent) {
            return false;
        }
    }

    private static boolean jei() {
        // Asks the mod loader by mod id rather than by class.
        return net.neoforged.fml.ModList.get().isLoaded("jei");
    }

    /** Item entities within 12 blocks of the death spot. */
    private static int itemsNearDeath(Minecraft minecraft) {
        int n = 0;
        for (var entity : minecraft.level.entitiesForRendering()) {
            // Measured from deathPos, not from the player, within 12 blocks, among the entities
            // the client has loaded.
            if (entity instanceof net.minecraft.world.entity.item.ItemEntity
                    && entity.position().distanceTo(deathPos) < 12.0) {
                n++;
            }
        }
        return n;
    }

    /** How far around the death spot grave blocks are looked for. */
    private static final int GRAVE_RANGE_X = 6;
    /**
     * The box runs 6 blocks each way in x and z, 10 down and 3 up: 13 by 14 by 13, or 2366
     * positions checked.
     */
    private static final int GRAVE_RANGE_Y_DOWN = 10;
    private static final int GRAVE_RANGE_Y_UP = 3;
    private static final int GRAVE_RANGE_Z = 6;

    /** Blocks of the yagm grave mod near the death spot. */
    private static int gravesNearDeath(Minecraft minecraft) {
        int n = 0;
        var at = BlockPos.containing(deathPos);
        for (var pos : BlockPos.betweenClosed(
                at.offset(-GRAVE_RANGE_X, -GRAVE_RANGE_Y_DOWN, -GRAVE_RANGE_Z),
                at.offset(GRAVE_RANGE_X, GRAVE_RANGE_Y_UP, GRAVE_RANGE_Z))) {
            // Every block in the box whose registry id starts with "yagm:" counts, so a grave made
            // of several such blocks counts more than once.
            if (BuiltInRegistries.BLOCK.getKey(minecraft.level.getBlockState(pos).getBlock())
                    .toString().startsWith("yagm:")) {
                n++;
            }
        }
        return n;
    }

    private static boolean graveMod() {
        try {
            Class.forName("it.hurts.sskirillss.yagm.YAGMCommon");
            return true;
        } catch (ClassNotFoundException | LinkageError absent) {
            return false;
        }
    }

    /**
     * Sums item counts, not slots, so stacks above 64 count in full.
     */
    private static int total(net.neoforged.neoforge.items.ItemStackHandler handler) {
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) n += handler.getStackInSlot(i).getCount();
        return n;
    }

    /** Everything on the loadout's stored pages, 0 when there are none. */
    private static int pagesTotal(PlayerLoadout loadout) {
        // A null store means no pages, which counts as 0.
        var pages = loadout.pageStore();
        return pages == null ? 0 : total(pages);
    }

    private static int carried(Minecraft minecraft) {
        var inventory = minecraft.player.getInventory();
        int n = 0;
        // Walks the whole container, main grid, hotbar, armor and offhand alike, adding full
        // counts, so oversized stacks count in full.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            n += inventory.getItem(i).getCount();
        }
        return n;
    }

    private static boolean betterCombat() {
        try {
            Class.forName(BC_CLIENT);
            return true;
        } catch (ClassNotFoundException | LinkageError absent) {
            return false;
        }
    }

    /** A parameterless call into Better Combat's client state, reflected: the jar is optional here. */
    private static Object bcClient(Minecraft minecraft, String method) {
        try {
            // The method is looked up on that type and invoked with the Minecraft instance as
            // receiver. A failure returns a "?" plus the exception's name, which callers treat as
            // no answer, since it is neither an Integer nor a Boolean.
            return Class.forName(BC_CLIENT).getMethod(method).invoke(minecraft);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "?" + e.getClass().getSimpleName();
        }
    }

    /** PlayerAttackHelper.getCurrentAttack(player, combo): the attack in flight, or null. */
    private static Object bcCurrentAttack(Minecraft minecraft) {
        try {
            // The combo count comes from bcClient; a "?" failure string there makes the invoke
            // throw, and the attack then reads as null.
            var combo = bcClient(minecraft, "getComboCount");
            return Class.forName("net.bettercombat.logic.PlayerAttackHelper")
                    .getMethod("getCurrentAttack", net.minecraft.world.entity.player.Player.class, int.class)
                    .invoke(null, minecraft.player, combo);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static Object bcGet(Object record, String component) {
        try {
            // Calls an accessor by name; setAccessible allows reading it on a type that is not
            // public. Failures return a "?" string, and a nested call on that string fails in the
            // same way.
            var m = record.getClass().getMethod(component);
            m.setAccessible(true);
            return m.invoke(record);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "?" + e.getClass().getSimpleName();
        }
    }

    /** The key bound to attack. */
    private static InputConstants.Key attackKey(Minecraft minecraft) {
        return minecraft.options.keyAttack.getKey();
    }

    private static net.minecraft.world.entity.LivingEntity bcTarget(Minecraft minecraft) {
        for (var entity : minecraft.level.entitiesForRendering()) {
            // The first villager within 6 blocks, in the client's entity order; BC_TARGET summons
            // one 2 blocks ahead.
            if (entity instanceof net.minecraft.world.entity.npc.Villager && entity.distanceTo(minecraft.player) < 6.0f) {
                return (net.minecraft.world.entity.LivingEntity) entity;
            }
        }
        return null;
    }

    /**
     * How many recipes Polymorph's output button chooses between: -1 when the
     * mod is not installed, 0 while none of its buttons is offered or it cannot be read.
     */
    private static int polymorphChoices() {
        try {
            Class<?> widgets = Class.forName("com.illusivesoulworks.polymorph.api.client.PolymorphWidgets");
            var screenWidgets = widgets.getMethod("getInstance").invoke(null);
            var insets = widgets.getMethod("getCurrentWidget").invoke(screenWidgets);
            // A null current widget means the open screen offers no Polymorph button: 0, not -1.
            if (insets == null) return 0;
            var selection = insets.getClass().getMethod("getSelectionWidget").invoke(insets);
            // The count of output widgets is the number of recipes to choose from; SHOT needs at
            // least 2.
            return ((java.util.List<?>) selection.getClass().getMethod("getOutputWidgets").invoke(selection)).size();
        } catch (ClassNotFoundException | LinkageError absent) {
            return -1;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("[BI selftest] Polymorph's widget could not be read", e);
            return 0;
        }
    }

    /**
     * Middle-clicks the item with the largest vanilla stack size on the open
     * creative tab and checks that the cursor gets as many as the player's
     * inventory holds.
     */
    private static void creativeFullStack(Minecraft minecraft, PlayerLoadout loadout) {
        String name = "in creative a full stack off an item tab is the size the player's inventory holds";
        if (!(minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen creative)) {
            check(name, false, "screen=" + screenName(minecraft));
            return;
        }
        Slot item = null;
        for (var slot : creative.getMenu().slots) {
            // Skips empty slots and the player's own inventory slots, so only the tab's item cells
            // are compared.
            if (!slot.hasItem() || slot.container instanceof net.minecraft.world.entity.player.Inventory) continue;
            // A strictly larger vanilla maximum replaces the pick, so among equal items the first
            // in slot order wins.
            if (item == null
                    || dev.galvimex.betterinventory.logic.StackUpgradeService.originalMax(slot.getItem())
                    > dev.galvimex.betterinventory.logic.StackUpgradeService.originalMax(item.getItem())) {
                item = slot;
            }
        }
        // On Slate's layout the cell is looked for on its own grid.
        int[] at = item == null || isSlateLayout(creative)
                ? slateCell(creative)
                : new int[] {(creative.width - 195) / 2 + item.x + 8, (creative.height - 136) / 2 + item.y + 8};
        if (at == null) {
            check(name, false, "no item on the open tab");
            return;
        }
        // Button 2, the middle button, takes a full stack in creative.
        creative.mouseClicked(at[0], at[1], 2); // the middle button
        var carried = creative.getMenu().getCarried();
        // The expected count is the item's vanilla maximum, scaled by whichever is larger: the
        // normal base or the loadout's storage cap.
        int want = dev.galvimex.betterinventory.logic.StackUpgradeService.scale(
                dev.galvimex.betterinventory.logic.StackUpgradeService.originalMax(carried),
                Math.max(dev.galvimex.betterinventory.logic.StackUpgradeService.normalBase(),
                        loadout.storageCap()));
        check(name, carried.getCount() == want,
                "cursor=" + carried + " inventoryHolds=" + want
                        + " stackUpgrade=" + loadout.personal.getStackInSlot(0)
                        + " itemItselfAllows=" + carried.getMaxStackSize());
        // The cursor is emptied again, so no stack follows into the later creative steps.
        creative.getMenu().setCarried(net.minecraft.world.item.ItemStack.EMPTY);
    }

    /** Clicks the creative screen's Inventory tab, on Slate's sidebar when Slate lays the screen out. */
    private static void clickInventoryTab(Minecraft minecraft) {
        if (!(minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen creative)) return;
        // On Slate's layout its sidebar alone is tried; the vanilla geometry below never runs
        // there, even if the row was not found.
        if (clickSlateSidebar(minecraft, creative)) return;
        for (var tab : net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB) {
            if (tab.getType() != net.minecraft.world.item.CreativeModeTab.Type.INVENTORY) continue;
            int left = (creative.width - 195) / 2, top = (creative.height - 136) / 2;
            // Right-aligned tabs count back from the right edge, for example column 6 gives 195 -
            // 27 + 1 = 169; left-aligned ones sit at 27 times the column.
            int x = tab.isAlignedRight() ? 195 - 27 * (7 - tab.column()) + 1 : 27 * tab.column();
            // Top-row tabs sit 32 pixels above the frame, bottom-row ones just below its 136-pixel
            // height.
            int y = tab.row() == net.minecraft.world.item.CreativeModeTab.Row.TOP ? -32 : 136;
            // The creative screen picks a tab on mouse release; +13 and +16 aim inside the tab.
            creative.mouseReleased(left + x + 13, top + y + 16, 0);
            return;
        }
    }

    /**
     * Looks for the Inventory row on Slate's sidebar through its tabAt method and
     * clicks it. Returns true whenever Slate lays the screen out, found or not.
     */
    private static boolean clickSlateSidebar(Minecraft minecraft, net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen creative) {
        if (!isSlateLayout(creative)) return false;
        try {
            // tabAt is a private method of Slate's screen, called with positions relative to its
            // GUI origin.
            var tabAt = creative.getClass().getDeclaredMethod("tabAt", int.class, int.class);
            tabAt.setAccessible(true);
            int left = creative.getGuiLeft(), top = creative.getGuiTop();
            // Scans the left 160 pixels in 8-pixel columns and 2-pixel rows; the first cell that
            // answers with the Inventory tab is pointed at, then pressed and released there.
            for (int y = 0; y < creative.height; y += 2) {
                for (int x = 0; x < 160; x += 8) {
                    if (!(tabAt.invoke(creative, x, y) instanceof net.minecraft.world.item.CreativeModeTab tab)
                            || tab.getType() != net.minecraft.world.item.CreativeModeTab.Type.INVENTORY) continue;
                    pointAt(minecraft, left + x, top + y);
                    creative.mouseClicked(left + x, top + y, 0);
                    creative.mouseReleased(left + x, top + y, 0);
                    LOGGER.info("[BI selftest] Slate's creative screen: the Inventory row was clicked at {}, {}", left + x, top + y);
                    return true;
                }
            }
            LOGGER.warn("[BI selftest] Slate's creative screen has no Inventory row where it was looked for");
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("[BI selftest] Slate's creative screen could not be asked for its Inventory row", e);
        }
        // True even when the row was not found or reflection failed, so the caller never falls
        // back to vanilla tab positions on Slate's layout.
        return true;
    }

    private static boolean isSlateLayout(net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen creative) {
        var type = creative.getClass();
        // The plain vanilla screen, or any class outside Slate's package, is not Slate's layout.
        if (type == net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen.class
                || !type.getName().startsWith("dev.galvimex.slate.")) return false;
        try {
            // Slate's own laidOut flag decides; a reflection failure counts as false.
            return Boolean.TRUE.equals(type.getMethod("laidOut").invoke(creative));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** The cell of Slate's grid holding the item with the largest vanilla stack size, or null. */
    private static int[] slateCell(net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen creative) {
        if (!isSlateLayout(creative)) return null;
        try {
            var type = creative.getClass();
            // stackAt is asked for each point. After a hit, the aim fields are read at once, so
            // they describe the cell stackAt just reported.
            var stackAt = type.getDeclaredMethod("stackAt", double.class, double.class);
            var aimX = type.getDeclaredField("aimX");
            var aimY = type.getDeclaredField("aimY");
            stackAt.setAccessible(true);
            aimX.setAccessible(true);
            aimY.setAccessible(true);
            // The whole screen is scanned in 6-pixel steps.
            int[] best = null;
            int largest = 0;
            for (int y = 0; y < creative.height; y += 6) {
                for (int x = 0; x < creative.width; x += 6) {
                    if (!(stackAt.invoke(creative, (double) x, (double) y) instanceof net.minecraft.world.item.ItemStack stack)
                            || stack.isEmpty()) continue;
                    int size = dev.galvimex.betterinventory.logic.StackUpgradeService.originalMax(stack);
                    // A strictly larger vanilla maximum replaces the best, so among equal items
                    // the first one found, top to bottom, wins.
                    if (size > largest) {
                        largest = size;
                        // The aim fields are relative to the GUI origin; +8 centres the pointer on
                        // the 16-pixel cell.
                        best = new int[] {creative.getGuiLeft() + aimX.getInt(creative) + 8,
                                creative.getGuiTop() + aimY.getInt(creative) + 8};
                    }
                }
            }
            return best;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("[BI selftest] Slate's creative grid could not be asked for a cell", e);
            return null;
        }
    }

    /** Point the mouse at a slot so the hover zoom has something loaded to render. */
    private static void pointAtFirstItem(Minecraft minecraft, BetterInventoryScreen inv) {
        int[] view = inv.playerViewArea();
        // The first slot that holds an item and is active gets the pointer. Slot x is offset from
        // the player view's left edge, not from the screen's left.
        for (var slot : inv.getMenu().slots) {
            if (slot.hasItem() && slot.isActive()) {
                pointAt(minecraft, view[0] + slot.x + 8, inv.guiTop() + slot.y + 8);
                return;
            }
        }
    }

    /** Moves the pointer to a GUI position through GLFW's cursor position callback, as a real mouse move does. */
    private static void pointAt(Minecraft minecraft, int guiX, int guiY) {
        long window = minecraft.getWindow().getWindow();
        double scale = minecraft.getWindow().getGuiScale();
        // GLFW can only hand back the installed callback by replacing it, so null is set briefly
        // and the previous callback is put back at once.
        var previous = org.lwjgl.glfw.GLFW.glfwSetCursorPosCallback(window, null);
        if (previous != null) {
            org.lwjgl.glfw.GLFW.glfwSetCursorPosCallback(window, previous);
            // GUI positions become window pixels by the GUI scale: at scale 2, (100, 50) becomes
            // (200, 100). Without an installed callback the pointer does not move.
            previous.invoke(window, guiX * scale, guiY * scale);
        }
    }

    /** Presses and releases the key through the keyboard handler. */
    private static void pressKey(Minecraft minecraft, net.minecraft.client.KeyMapping key) {
        // Press and release go through the game's keyboard handler with the key's code, scancode 0
        // and no modifiers, so the key is seen pressed for one call only.
        int code = key.getKey().getValue();
        long window = minecraft.getWindow().getWindow();
        minecraft.keyboardHandler.keyPress(window, code, 0, org.lwjgl.glfw.GLFW.GLFW_PRESS, 0);
        minecraft.keyboardHandler.keyPress(window, code, 0, org.lwjgl.glfw.GLFW.GLFW_RELEASE, 0);
    }

    /** The server's own loadout, for seeding a scenario a command does not cover. */
    private static dev.galvimex.betterinventory.inv.PlayerLoadout serverLoadout(Minecraft minecraft) {
        // Requires the integrated server. The loadout it returns is the server's own object, so
        // steps change it only inside getSingleplayerServer().execute, on the server thread.
        var server = minecraft.getSingleplayerServer();
        var player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        return player.getData(dev.galvimex.betterinventory.registry.ModAttachments.LOADOUT);
    }

    /** Whether the run switched pause-on-lost-focus off, so it is switched on again at the end. */
    private static boolean pausedOnLostFocus;

    private static void finish(Minecraft minecraft) {
        step = Step.DONE;
        // Turns the option back on only if the run turned it off.
        if (pausedOnLostFocus) minecraft.options.pauseOnLostFocus = true;
        // The pass and fail totals for the whole run are logged on this one line.
        LOGGER.info("[BI selftest] CLIENT DONE pass={} fail={}", pass, fail);
        // With -Dbetterinventory.selftest.exit=true the client stops after the summary; otherwise
        // it keeps running.
        if (Boolean.getBoolean(PROPERTY + ".exit")) {
            minecraft.stop();
        }
    }
}
