package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.LoadoutHolder;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.inv.handler.ItemStackHandler;

import java.util.function.Consumer;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_1928;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_9701;

import org.jetbrains.annotations.Nullable;

/**
 * Static entry points for the player hooks of the loadout.
 */
public final class PlayerHooks {

    private PlayerHooks() {
    }

    // ------------------------------------------------------------------
    // mining speed
    // ------------------------------------------------------------------

    /**
     * Break speed with the belt tool chosen for the block, or {@code speed} when no belt
     * tool fits.
     */
    public static float rackDigSpeed(class_1657 player, class_2680 state, @Nullable class_2338 pos, float speed) {
        return ToolService.forBlock(player, state, pos)
                .map(c -> ToolService.digSpeedWith(player, c.stack(), state))
                .orElse(speed);
    }

    /**
     * Raises {@code speed} to the worn-tool floor of the acting tool (the belt tool chosen
     * for the block, else the selected item), when that tool has a floor.
     */
    public static float wornToolFloor(class_1657 player, class_2680 state, @Nullable class_2338 pos, float speed) {
        class_1799 acting = ToolService.forBlock(player, state, pos)
                .map(ToolService.ToolChoice::stack)
                .orElseGet(() -> player.method_31548().method_7391());
        float floor = WornToolFloor.floorFor(player, acting, state);
        return floor > 0 && speed < floor ? floor : speed;
    }

    /** A block is harvestable when vanilla says so or the belt tool chosen for it can harvest it. */
    public static boolean harvestCheck(class_1657 player, class_2680 state, boolean canHarvest) {
        if (canHarvest) return true;
        return ToolService.forBlock(player, state)
                .map(c -> c.stack().method_7951(state))
                .orElse(false);
    }

    // ------------------------------------------------------------------
    // ticking and session events
    // ------------------------------------------------------------------

    /** Server tick for one player: role rules first so items are correct before sync. */
    public static void playerTick(class_3222 player) {
        PlayerLoadout loadout = PlayerLoadout.of(player);
        TabRules.apply(player, loadout);
        GearRules.apply(player, loadout);
        TabService.recoverIfOrphaned(player);
        mirrorOffhand(player, loadout);
        QuiverService.settle(loadout);
        LockedTool.tick(player, loadout);
        LoadoutReturnService.sweep(player, loadout);
        RefillService.tick(player);
        UpgradeService.tick(player);
        FurnaceService.tick(player, loadout);
        SyncService.syncIfDirty(player);
    }

    /** Copies the real offhand stack into the active offhand store slot when they differ. */
    private static void mirrorOffhand(class_3222 player, PlayerLoadout loadout) {
        class_1799 real = player.method_31548().field_7544.get(0);
        class_1799 stored = loadout.offhandStore.getStackInSlot(loadout.activeOffhand);
        if (real != stored) {
            loadout.offhandStore.setStackInSlot(loadout.activeOffhand, real);
        }
    }

    public static void onLogin(class_3222 player) {
        SyncService.syncNow(player);
        SelfTest.onLogin(player);
    }

    public static void onLogout(class_1657 player) {
        RefillService.forget(player.method_5667());
    }

    public static void onRespawnOrDimensionChange(class_3222 player) {
        SyncService.syncNow(player);
    }

    // ------------------------------------------------------------------
    // death, keepInventory, drops
    // ------------------------------------------------------------------

    public static void onClone(class_1657 original, class_1657 player, boolean wasDeath) {
        PlayerLoadout old = PlayerLoadout.existing(original);
        if (old != null) {
            PlayerLoadout copy = new PlayerLoadout();
            copy.deserializeNBT(player.method_56673(), old.serializeNBT(original.method_56673()));
            ((LoadoutHolder) player).betterinventory$setLoadout(copy);
        }
        if (!wasDeath) return;

        PlayerLoadout loadout = PlayerLoadout.of(player);
        boolean keepInventory = player.method_37908().method_8450().method_8355(class_1928.field_19389);
        // A death always releases the locked tool.
        loadout.lockedTool = -1;
        // With keepInventory the active offhand's mirror is cleared; without it
        // collectDrops has already emptied the loadout.
        if (keepInventory) {
            loadout.offhandStore.setStackInSlot(loadout.activeOffhand, class_1799.field_8037);
        }
        loadout.dirty = true;
    }

    public static void onDeath(class_3222 player) {
        TabService.resetToDefault(player);
    }

    /**
     * Drop everything in the loadout unless the player spectates or keepInventory is on.
     * Every piece is tagged with its section and slot so it can be re-filed when picked up.
     */
    public static void collectDrops(class_3222 player, Consumer<class_1542> drops) {
        if (player.method_7325()) return;
        if (player.method_37908().method_8450().method_8355(class_1928.field_19389)) return;

        PlayerLoadout loadout = PlayerLoadout.of(player);
        // The active offhand slot only mirrors the real offhand, so it is not dropped twice.
        loadout.offhandStore.setStackInSlot(loadout.activeOffhand, class_1799.field_8037);
        loadout.lockedTool = -1;
        loadout.hotbar2Swapped = false;
        dropAll(drops, player, loadout.toolBelt, "belt");
        dropAll(drops, player, loadout.armorPack, "armor_pack");
        dropAll(drops, player, loadout.quiver, "quiver");
        dropAll(drops, player, loadout.tools, "tools");
        dropAll(drops, player, loadout.armorStore, "armor");
        dropAll(drops, player, loadout.arrows, "arrows");
        dropAll(drops, player, loadout.offhandStore, "offhand");
        dropAll(drops, player, loadout.hotbar2, "hotbar2");
        dropAll(drops, player, loadout.gather, "gather");
        dropAll(drops, player, loadout.backpacks, "backpacks");
        dropAll(drops, player, loadout.personal, "personal");
        dropAll(drops, player, loadout.toolbox, "toolbox");
        dropAll(drops, player, loadout.furnace.items, "furnace");
        class_1799 held = LoadoutReturnService.packHeld(player, loadout);
        if (held != null) {
            class_1542 entity = new class_1542(player.method_37908(),
                    player.method_23317(), player.method_23320() - 0.3D, player.method_23321(), held);
            entity.method_6988();
            entity.method_6981(player);
            drops.accept(entity);
        }
        loadout.dirty = true;
    }

    private static void dropAll(Consumer<class_1542> drops, class_3222 player, ItemStackHandler handler,
                                String section) {
        for (int i = 0; i < handler.getSlots(); i++) {
            class_1799 stack = handler.getStackInSlot(i);
            if (stack.method_7960()) continue;
            handler.setStackInSlot(i, class_1799.field_8037);
            if (class_1890.method_60142(stack, class_9701.field_51655)) continue;
            // split into stacks no larger than the item's original max stack size
            int chunk = Math.max(1, StackUpgradeService.originalMax(stack));
            while (!stack.method_7960()) {
                int take = Math.min(chunk, stack.method_7947());
                class_1799 part = stack.method_46651(take);
                LoadoutReturnService.tag(part, player, section, i); // for re-filing on pickup
                stack.method_7934(take);
                class_1542 entity = new class_1542(player.method_37908(),
                        player.method_23317(), player.method_23320() - 0.3D, player.method_23321(), part);
                entity.method_6988();
                entity.method_6981(player);
                drops.accept(entity);
            }
        }
    }
}
