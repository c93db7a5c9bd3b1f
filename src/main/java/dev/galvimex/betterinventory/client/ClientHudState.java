/*
 * The client's HUD state, shared by the event handlers, the HUD layers and the hand mixins. The
 * active tool is the locked belt tool while one is locked, otherwise the last flashed tool until
 * its linger (hud.toolLingerTicks) runs out, then null so the HUD slot falls back to the held
 * item. The offhand carousel keeps a pending index and an open flag that ClientEvents drives from
 * the key and the wheel; tick eases the carousel's progress towards that flag.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Static client HUD state: the shown tool, the weapon flash and the offhand carousel. */
public final class ClientHudState {
    private ClientHudState() {}

    /** The tool the HUD slot and the hand show, or null for the held item. */
    @Nullable public static ItemStack activeTool;
    /** Ticks left of the weapon flash; above 0 while it runs. */
    public static int weaponFlashTicks;
    /** True while main-hand lookups may see the active tool (client ticks, hand and model renders). */
    public static boolean toolDisplayWindow;
    /** The offhand store slot (0 to 3) the carousel points at. */
    public static int pendingIndex;
    /** Whether the offhand carousel is open (its key held in game). */
    public static boolean selectorOpen;
    /** The carousel's open animation, 0 shut to 1 open, this tick and last. */
    public static float progress, progressO;

    /** Carousel progress per tick: fully open or shut in four ticks. */
    private static final float STEP = 0.25F;

    /** The last flashed tool and the ticks it still shows. */
    @Nullable private static ItemStack flashed;
    private static int linger;

    /** Shows a tool in use; it lingers for hud.toolLingerTicks after the last flash. */
    public static void flashTool(ItemStack stack) {
        flashed = stack;
        // One more than the setting, so a tool used this tick still shows at a linger of 0.
        linger = BetterInventoryConfig.TOOL_LINGER_TICKS.get() + 1;
    }

    /** Once per client tick, after the carousel's open flag is updated. */
    public static void tick(Minecraft minecraft) {
        progressO = progress;
        progress = selectorOpen ? Math.min(1F, progress + STEP) : Math.max(0F, progress - STEP);
        if (weaponFlashTicks > 0) weaponFlashTicks--;
        if (linger > 0) linger--;
        else flashed = null;

        if (minecraft.player == null) {
            activeTool = null;
            return;
        }
        PlayerLoadout loadout = loadout(minecraft);
        // A locked tool shows for as long as it is locked, and flashes under it are dropped, so
        // unlocking lets it go at once.
        ItemStack locked = loadout.lockedTool >= 0 ? loadout.lockedToolStack() : ItemStack.EMPTY;
        if (!locked.isEmpty()) {
            activeTool = locked;
            flashed = null;
            linger = 0;
        } else {
            activeTool = flashed != null && !flashed.isEmpty() ? flashed : null;
        }
    }

    /** The local player's loadout. */
    public static PlayerLoadout loadout(Minecraft minecraft) {
        return minecraft.player.getData(ModAttachments.LOADOUT);
    }
}
