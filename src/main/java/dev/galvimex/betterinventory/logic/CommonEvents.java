/*
 * Static handlers extend tool choice, projectile lookup, item pickup and the player lifecycle
 * around the per-player loadout attachment. Block breaking consults ToolService twice. A
 * normal-priority handler sets the best carried tool's speed, and a lowest-priority handler then
 * raises it to a worn-tool floor. Each server player tick runs a fixed chain of services against
 * the same loadout, ending with syncing. Death handling spans three events: drops empty the stored
 * sections into tagged item entities, death resets the tab, and clone resets per-life state.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingGetProjectileEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Gameplay event wiring.
 */
@EventBusSubscriber(modid = "betterinventory")
public final class CommonEvents {
    private CommonEvents() {}

    // ---- tool merging --------------------------------------------------

    /**
     * Prices a block with whichever carried tool digs it best.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // An empty choice leaves the speed untouched; otherwise the speed is computed with the
        // chosen carried stack rather than the held item.
        ToolService.forBlock(event.getEntity(), event.getState(),
                        event.getPosition().orElse(null))
                .ifPresent(choice -> event.setNewSpeed(
                        ToolService.digSpeedWith(event.getEntity(), choice.stack(), event.getState())));
    }

    /**
     * Applies the worn tool's minimum dig speed after every other speed
     * modifier has run.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreakSpeedFloor(PlayerEvent.BreakSpeed event) {
        // the stack the merge would use, or the selected item if none applies
        ItemStack acting = ToolService.forBlock(event.getEntity(), event.getState(),
                        event.getPosition().orElse(null))
                .map(ToolService.ToolChoice::stack)
                .orElseGet(() -> event.getEntity().getInventory().getSelected());
        // A floor of zero or less disables the check, and speed is only ever raised: with a floor
        // of 4.0, a speed of 2.0 becomes 4.0 while 6.0 stays 6.0.
        float floor = WornToolFloor.floorFor(event.getEntity(), acting, event.getState());
        if (floor > 0.0F && event.getNewSpeed() < floor) {
            event.setNewSpeed(floor);
        }
    }

    /**
     * Lets a carried tool harvest a block whose check the held item failed.
     * Skipped if the harvest is already allowed.
     */
    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        if (event.canHarvest()) return;
        ToolService.forBlock(event.getEntity(), event.getTargetBlock()).ifPresent(choice -> {
            // The chosen tool must itself be correct for drops, so a tool picked for speed alone
            // does not grant the harvest.
            if (choice.stack().isCorrectToolForDrops(event.getTargetBlock())) {
                event.setCanHarvest(true);
            }
        });
    }

    // ---- gather bag ----------------------------------------------------

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        // All pickup handling is handed to GatherService.
        GatherService.onPickup(event);
    }

    // ---- tick loop -----------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players run the chain, so none of the services below act on client-side
        // players.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The loadout is read once and shared through the chain. Tab and gear rules and offhand
        // mirroring run before the services that move items. Both sync calls come last, so they
        // send the state this tick ends with.
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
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
        JukeboxService.tick(player, loadout);
        WornPackService.tick(player, loadout);
        SyncService.syncBeltTools(player, loadout);
        SyncService.syncIfDirty(player);
    }

    /** Copies the real offhand stack into the active stored offhand slot. */
    private static void mirrorOffhand(ServerPlayer player, PlayerLoadout loadout) {
        // The check is by reference, so the store is written only when the offhand holds a
        // different stack object from the one the stored slot returns.
        ItemStack real = player.getInventory().offhand.get(0);
        ItemStack stored = loadout.offhandStore.getStackInSlot(loadout.activeOffhand);
        if (real != stored) {
            loadout.offhandStore.setStackInSlot(loadout.activeOffhand, real);
        }
    }

    // ---- quiver --------------------------------------------------------

    @SubscribeEvent
    public static void onGetProjectile(LivingGetProjectileEvent event) {
        // Non-player shooters keep the vanilla projectile choice.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        ItemStack arrow = QuiverService.projectileFor(player, event.getProjectileWeaponItemStack(),
                event.getProjectileItemStack());
        // A null result leaves the vanilla projectile in place.
        if (arrow != null) {
            event.setProjectileItemStack(arrow);
        }
    }

    // ---- player lifecycle ----------------------------------------------

    /** Rebuilds the gear rules before the server starts. */
    @SubscribeEvent
    public static void onServerStarting(ServerAboutToStartEvent event) {
        GearRules.refresh();
    }

    /** Adds /betterinventory to the server's commands. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(LoadoutFiller.build());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
            // Jukebox state is dropped and the trash emptied before the full sync, so the sync
            // carries the cleared state.
            JukeboxService.forget(player, loadout);
            TrashService.empty(loadout);
            SyncService.syncNow(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Refill state is keyed by UUID and cleared for any player, while jukebox cleanup needs
        // the server player and its loadout.
        RefillService.forget(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer player) {
            JukeboxService.forget(player, player.getData(ModAttachments.LOADOUT));
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Respawn and dimension change both give the client a new player entity, so a full
            // sync and the jukebox state are pushed again.
            SyncService.syncNow(player);
            JukeboxService.resend(player);
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SyncService.syncNow(player);
            JukeboxService.resend(player);
        }
    }

    /**
     * Sends the tracked player's worn pack and jukebox state to a player
     * who starts tracking them.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // The watcher receives the packets, and the tracked target is the player whose state is
        // sent.
        if (event.getEntity() instanceof ServerPlayer watcher
                && event.getTarget() instanceof ServerPlayer player) {
            WornPackService.startTracking(watcher, player);
            JukeboxService.startTracking(watcher, player);
        }
    }

    /**
     * Empties the trash slot whenever a container closes.
     */
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        // No side check is made, so this runs for whichever player the event carries.
        TrashService.empty(event.getEntity().getData(ModAttachments.LOADOUT));
    }

    /**
     * After a death, resets the locked tool slot and, with keep-inventory,
     * clears the active stored offhand slot.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClone(PlayerEvent.Clone event) {
        // Non-death clones, such as returning from the End, keep everything and are ignored.
        if (!event.isWasDeath()) {
            return;
        }
        Player player = event.getEntity();
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        boolean keepInventory = player.level().getGameRules()
                .getBoolean(GameRules.RULE_KEEPINVENTORY);
        // -1 is the reset value for the locked tool.
        loadout.lockedTool = -1;
        if (keepInventory) {
            // With keep-inventory only the active offhand slot is cleared. Without it,
            // onPlayerDrops has already emptied every section.
            loadout.offhandStore.setStackInSlot(loadout.activeOffhand, ItemStack.EMPTY);
        }
        loadout.dirty = true;
    }

    /**
     * Resets the tab to its default and forgets the jukebox state on death.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TabService.resetToDefault(player);
            JukeboxService.forget(player, player.getData(ModAttachments.LOADOUT));
        }
    }

    /**
     * Adds every stored stack to the death drops, unless the player is a
     * spectator or keep-inventory is on.
     */
    @SubscribeEvent
    public static void onPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Spectators and keep-inventory worlds keep every stored stack.
        if (player.isSpectator()) {
            return;
        }
        if (player.level().getGameRules()
                .getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return;
        }
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // the active offhand slot mirrors the real offhand, which vanilla drops itself
        loadout.offhandStore.setStackInSlot(loadout.activeOffhand, ItemStack.EMPTY);
        // Per-life flags are reset here as well as in onClone, so both paths leave lockedTool at
        // -1.
        loadout.lockedTool = -1;
        loadout.hotbar2Swapped = false;
        // Sections drop in this fixed order, and each section name is stored on its parts together
        // with the slot index.
        dropAll(event, player, loadout.toolBelt, "belt");
        dropAll(event, player, loadout.armorPack, "armor_pack");
        dropAll(event, player, loadout.quiver, "quiver");
        dropAll(event, player, loadout.jukebox, "jukebox");
        dropAll(event, player, loadout.tools, "tools");
        dropAll(event, player, loadout.armorStore, "armor");
        dropAll(event, player, loadout.arrows, "arrows");
        dropAll(event, player, loadout.discs, "discs");
        dropAll(event, player, loadout.offhandStore, "offhand");
        dropAll(event, player, loadout.hotbar2, "hotbar2");
        dropAll(event, player, loadout.gather, "gather");
        dropAll(event, player, loadout.backpacks, "backpacks");
        dropAll(event, player, loadout.personal, "personal");
        dropAll(event, player, loadout.toolbox, "toolbox");
        dropAll(event, player, loadout.furnace.items, "furnace");
        // A non-null result is one extra stack dropped as is, with no tag and no splitting, at the
        // same spot as the sections.
        ItemStack held = LoadoutReturnService.packHeld(player, loadout);
        if (held != null) {
            ItemEntity entity = new ItemEntity(player.level(), player.getX(),
                    player.getEyeY() - 0.3, player.getZ(), held);
            entity.setDefaultPickUpDelay();
            entity.setThrower(player);
            event.getDrops().add(entity);
        }
        // Marked dirty once, after every section has been emptied.
        loadout.dirty = true;
    }

    /**
     * Empties the handler into the death drops, splitting each stack into
     * stacks of its original maximum size and tagging each part for return.
     */
    private static void dropAll(LivingDropsEvent event, ServerPlayer player,
                                ItemStackHandler handler, String section) {
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.isEmpty()) {
                // The slot is emptied before the curse check, so a vanishing piece is deleted
                // rather than left in the store.
                handler.setStackInSlot(i, ItemStack.EMPTY);
                // curse of vanishing: the piece is removed instead of dropped
                if (EnchantmentHelper.has(stack, EnchantmentEffectComponents.PREVENT_EQUIPMENT_DROP)) {
                    continue;
                }
                // upgraded stacks drop as stacks of their normal maximum size
                int chunk = Math.max(1, StackUpgradeService.originalMax(stack));
                while (!stack.isEmpty()) {
                    int take = Math.min(chunk, stack.getCount());
                    // The part is copied before the source shrinks, because shrink changes the
                    // stack being split.
                    ItemStack part = stack.copyWithCount(take);
                    // remember the section and slot the part came from
                    LoadoutReturnService.tag(part, player, section, i);
                    stack.shrink(take);
                    // Every part spawns at eye height minus 0.3, with the default pickup delay and
                    // the player as thrower.
                    ItemEntity entity = new ItemEntity(player.level(), player.getX(),
                            player.getEyeY() - 0.3, player.getZ(), part);
                    entity.setDefaultPickUpDelay();
                    entity.setThrower(player);
                    event.getDrops().add(entity);
                }
            }
        }
    }
}
