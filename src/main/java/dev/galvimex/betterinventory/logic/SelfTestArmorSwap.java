/*
 * Runs armor swap bar checks against a live player, and sets up a scene for looking at the bar by
 * hand. run() first saves the worn armor, the armor store, the Armor Pack and the game mode. It
 * then repeats one pattern: lay() writes a known worn set and stored set, ArmorSwapService.swap is
 * called, and swap() compares both sets with the expected ones and checks that no item was lost or
 * gained. Everything saved is put back in a finally block. scene() and sceneEnd() must be called
 * as a pair: the first call of scene() saves what it replaces into static fields, and sceneEnd()
 * restores it and clears those fields.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/** Self tests for the armor swap bar, plus a scene to look at it by hand. */
final class SelfTestArmorSwap {
    /**
     * Holds the state scene() replaced: [0] is the worn set and [1] the stored set, in ARMOR_ORDER
     * order. Null means no scene is active, which is how scene() knows whether to save and
     * sceneEnd() whether to restore.
     */
    private static ItemStack[][] sceneSaved;

    private SelfTestArmorSwap() {}

    /** One armor set in slot order: head, chest, legs, boots; null is an empty slot. */
    private static ItemStack[] set(Item head, Item chest, Item legs, Item boots) {
        // Index i lines up with PlayerLoadout.ARMOR_ORDER[i] in lay() and swap(), so index 3 is
        // the feet slot, as the FEET checks in run() show.
        return new ItemStack[] {stack(head), stack(chest), stack(legs), stack(boots)};
    }

    private static ItemStack stack(Item item) {
        // Each call builds a new stack, so two arrays built with set() never share a stack
        // instance.
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * Every scenario relies on the Armor Pack, the config rule and the game mode that run() sets
     * itself. The player's own armor, store, pack and mode are restored at the end whatever the
     * checks report.
     */
    static void run(ServerPlayer player) {
        Inventory inv = player.getInventory();
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        ItemStack[] savedWorn = new ItemStack[4];
        ItemStack[] savedStored = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            // Copies are taken because the live stacks are replaced or moved by the swaps below;
            // holding the originals would leave nothing to restore.
            savedWorn[i] = inv.armor.get(PlayerLoadout.ARMOR_ORDER[i].getIndex()).copy();
            savedStored[i] = loadout.armorStore.getStackInSlot(i).copy();
        }
        // The game mode is saved because later cases switch to SURVIVAL and CREATIVE.
        net.minecraft.world.level.GameType savedMode = player.gameMode.getGameModeForPlayer();
        ItemStack savedPack = loadout.armorPack.worn().copy();
        try {
            player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
            // The pack is removed first so the opening case can check that the swap key refuses to
            // act without it.
            loadout.armorPack.setWorn(ItemStack.EMPTY);

            lay(player, loadout, set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS), set(null, null, null, Items.DIAMOND_BOOTS));
            // The check needs both parts: swap must return false, and the iron boots must still be
            // worn. This rules out a swap that reports failure but moves items anyway.
            SelfTest.check("armor swap: without an Armor Pack the swap key does nothing",
                    !dev.galvimex.betterinventory.logic.ArmorSwapService.swap(player, true) && inv.armor.get(EquipmentSlot.FEET.getIndex()).is(Items.IRON_BOOTS),
                    "feet=" + inv.armor.get(EquipmentSlot.FEET.getIndex()));
            // From here on the pack is worn, so every later swap may act.
            loadout.armorPack.setWorn(new ItemStack(ModItems.ARMOR_PACK.get()));

            // armor.swapEmptySlots is on by default
            SelfTest.check("armor swap: empty slots swap too unless the config says otherwise",
                    BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.getDefault(),
                    "default=" + BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.getDefault());
            ItemStack[] aIron = set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
            ItemStack[] aBoots = set(null, null, null, Items.DIAMOND_BOOTS);
            ItemStack[] aNone = set(null, null, null, null);
            // swap() reads it live from the config, so the value is forced for the duration and put back
            boolean emptyWas = BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.get();
            try {
                BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.set(false);
                lay(player, loadout, aIron, aBoots);
                dev.galvimex.betterinventory.logic.ArmorSwapService.swap(player);
                // With the rule off, only the feet pair trades: the stored head slot is empty, so
                // the iron helmet stays on.
                boolean offSlots = inv.armor.get(EquipmentSlot.HEAD.getIndex()).is(Items.IRON_HELMET) && inv.armor.get(EquipmentSlot.FEET.getIndex()).is(Items.DIAMOND_BOOTS);
                BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.set(true);
                lay(player, loadout, aIron, aBoots);
                dev.galvimex.betterinventory.logic.ArmorSwapService.swap(player);
                // With the rule on, the stored empty head slot also trades places, so the head
                // ends up empty while the diamond boots are worn.
                boolean onSlots = inv.armor.get(EquipmentSlot.HEAD.getIndex()).isEmpty() && inv.armor.get(EquipmentSlot.FEET.getIndex()).is(Items.DIAMOND_BOOTS);
                SelfTest.check("armor swap: the swap bar follows armor.swapEmptySlots as the config has it",
                        offSlots && onSlots, "off kept the helmet on=" + offSlots + ", on took it off=" + onSlots);
            } finally {
                BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.set(emptyWas);
            }
            // slot rule on: a stored set of just boots takes the whole set
            lay(player, loadout, aIron, aBoots);
            // Worked example: worn is iron in all four slots and stored is just diamond boots.
            // With swapEmpty true, each slot trades places, so worn becomes empty except the
            // diamond boots, and the store holds the full iron set.
            swap(player, loadout, true, "rule on, a stored set of just boots: the whole set changes places",
                    set(null, null, null, Items.DIAMOND_BOOTS),
                    set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS));
            lay(player, loadout, aIron, aBoots);
            // slot rule off: the boots trade alone
            swap(player, loadout, false, "rule off, a stored set of just boots: only the boots swap",
                    set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.DIAMOND_BOOTS),
                    set(null, null, null, Items.IRON_BOOTS));
            // No lay() comes before this case. It starts from the state left by the previous swap,
            // so a second press with the rule off must undo the first.
            swap(player, loadout, false, "...and a second press puts the boots back",
                    set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS),
                    set(null, null, null, Items.DIAMOND_BOOTS));
            // rule off: only boots worn, so even the whole stored set moves only the boots
            lay(player, loadout, set(null, null, null, Items.IRON_BOOTS),
                    set(Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS));
            // Only the feet slot has an item on both sides. The stored diamond head, chest and
            // legs face empty worn slots, and with the rule off they stay in the store.
            swap(player, loadout, false, "rule off, only boots worn: the stored pieces facing empty slots stay stored",
                    set(null, null, null, Items.DIAMOND_BOOTS),
                    set(Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.IRON_BOOTS));
            // rule off: two sets with no slot in common stay put; rule on: they trade
            lay(player, loadout, set(Items.IRON_HELMET, null, Items.IRON_LEGGINGS, null), set(null, Items.DIAMOND_CHESTPLATE, null, Items.DIAMOND_BOOTS));
            // Worn items sit only in head and legs, stored items only in chest and feet. No slot
            // has an item on both sides, so the rule-off swap moves nothing.
            swap(player, loadout, false, "rule off, two sets that pair nowhere: nothing moves",
                    set(Items.IRON_HELMET, null, Items.IRON_LEGGINGS, null), set(null, Items.DIAMOND_CHESTPLATE, null, Items.DIAMOND_BOOTS));
            // This starts from the unchanged state above. With the rule on, all four slots trade,
            // and each set lands on the other side.
            swap(player, loadout, true, "...and with the rule on all four move",
                    set(null, Items.DIAMOND_CHESTPLATE, null, Items.DIAMOND_BOOTS), set(Items.IRON_HELMET, null, Items.IRON_LEGGINGS, null));
            // a full inventory: the swap must not need room in it
            lay(player, loadout, aIron, aBoots);
            // Every main inventory slot is filled with a full stack, so a swap that parked a piece
            // in the inventory on the way would have no room.
            for (int i = 0; i < inv.items.size(); i++) {
                inv.items.set(i, new ItemStack(Items.COBBLESTONE, 64));
            }
            swap(player, loadout, false, "rule off with a full inventory: the boots swap and the inventory is untouched",
                    set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.DIAMOND_BOOTS),
                    set(null, null, null, Items.IRON_BOOTS));
            // The figure 36 * 64 assumes 36 main slots each holding 64. A lower count would mean a
            // stack was displaced during the swap.
            SelfTest.check("...every one of the 36 stacks of cobblestone still there", count(inv, Items.COBBLESTONE) == 36 * 64,
                    "cobblestone=" + count(inv, Items.COBBLESTONE));
            // The main inventory is emptied so the cobblestone does not carry into the later
            // cases.
            for (int i = 0; i < inv.items.size(); i++) {
                inv.items.set(i, ItemStack.EMPTY);
            }
            // worn boots bound by a curse: the bar leaves them on
            ItemStack cursedBoots = new ItemStack(Items.IRON_BOOTS);
            // The binding curse is looked up as a holder in the player's registry access, because
            // enchant() takes a holder rather than a key.
            Holder<Enchantment> binding = player.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.BINDING_CURSE);
            cursedBoots.enchant(binding, 1);
            ItemStack[] boundSet = set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, null);
            // Only the boots are replaced, so the worn set is iron with cursed iron boots in the
            // feet slot.
            boundSet[3] = cursedBoots;
            lay(player, loadout, boundSet, aBoots);
            // The expected sets are the ones just laid. The feet slot is the only pair, and since
            // the cursed boots stay on, nothing moves at all.
            swap(player, loadout, false, "rule off, the worn boots bound by a curse: nothing moves", boundSet, aBoots);
            player.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            lay(player, loadout, aIron, aBoots);
            // The same rule-off layout as before, now in CREATIVE, is expected to give the same
            // boots-only result.
            swap(player, loadout, false, "rule off in creative mode: only the boots swap",
                    set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.DIAMOND_BOOTS),
                    set(null, null, null, Items.IRON_BOOTS));
            lay(player, loadout, aNone, aNone);
            // Both rule values are tried on empty sets, and both calls must return false.
            SelfTest.check("...and with nothing worn or stored the bar does nothing",
                    !dev.galvimex.betterinventory.logic.ArmorSwapService.swap(player, false) && !dev.galvimex.betterinventory.logic.ArmorSwapService.swap(player, true), "");
        } finally {
            for (int i = 0; i < 4; i++) {
                inv.armor.set(PlayerLoadout.ARMOR_ORDER[i].getIndex(), savedWorn[i]);
                loadout.armorStore.setStackInSlot(i, savedStored[i]);
            }
            loadout.armorPack.setWorn(savedPack);
            player.setGameMode(savedMode);
            // Marks the loadout as changed after the direct slot writes above.
            loadout.dirty = true;
        }
    }

    /** Lay out a known state: {@code worn} on the body, {@code stored} in the store. */
    private static void lay(ServerPlayer player, PlayerLoadout loadout, ItemStack[] worn, ItemStack[] stored) {
        for (int i = 0; i < 4; i++) {
            // Copies are written so the swap cannot change arrays such as aIron, which later cases
            // and the expected values reuse.
            player.getInventory().armor.set(PlayerLoadout.ARMOR_ORDER[i].getIndex(), worn[i].copy());
            loadout.armorStore.setStackInSlot(i, stored[i].copy());
        }
    }

    /** One swap, then checks both sets against the expected ones and that no item was lost or gained. */
    private static void swap(ServerPlayer player, PlayerLoadout loadout, boolean swapEmpty,
                             String name, ItemStack[] wornAfter, ItemStack[] storedAfter) {
        // The snapshot is taken before the swap so the item totals can be compared afterwards.
        List<ItemStack> before = everything(player, loadout);
        dev.galvimex.betterinventory.logic.ArmorSwapService.swap(player, swapEmpty);
        boolean ok = true;
        StringBuilder detail = new StringBuilder("worn=");
        for (int i = 0; i < 4; i++) {
            EquipmentSlot type = PlayerLoadout.ARMOR_ORDER[i];
            ItemStack worn = player.getInventory().armor.get(type.getIndex());
            // ItemStack.matches compares item, count and components, so the cursed boots in the
            // bound case only match a stack carrying the same enchantment.
            ok &= ItemStack.matches(worn, wornAfter[i]);
            detail.append(i == 0 ? "" : ",").append(worn.isEmpty() ? "-" : worn.getItem().toString());
        }
        detail.append(" stored=");
        for (int i = 0; i < 4; i++) {
            ItemStack stored = loadout.armorStore.getStackInSlot(i);
            ok &= ItemStack.matches(stored, storedAfter[i]);
            detail.append(i == 0 ? "" : ",").append(stored.isEmpty() ? "-" : stored.getItem().toString());
        }
        // Both snapshots cover the inventory and the store. A piece that only moves between worn
        // and stored therefore still counts as kept.
        boolean kept = SortService.sameItems(before, everything(player, loadout));
        SelfTest.check("armor swap, " + name, ok && kept, detail + " everythingKept=" + kept);
    }

    /**
     * getContainerSize() of the vanilla Inventory covers the main slots, the armor and the
     * offhand, so worn armor is part of this list. The armorStore slots are added after it.
     */
    private static List<ItemStack> everything(ServerPlayer player, PlayerLoadout loadout) {
        List<ItemStack> all = new ArrayList<>();
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            all.add(inv.getItem(i).copy());
        }
        for (int i = 0; i < loadout.armorStore.getSlots(); i++) {
            all.add(loadout.armorStore.getStackInSlot(i).copy());
        }
        return all;
    }

    /**
     * Counts only the main item slots, not armor or offhand.
     */
    private static int count(Inventory inv, Item item) {
        int total = 0;
        for (ItemStack stack : inv.items) {
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    // -- ui-verify scene: an Armor Pack worn, a different spare set in the store -----

    /** What scene() replaced, put back by sceneEnd(). */
    private static ItemStack scenePack = ItemStack.EMPTY;
    /**
     * The SWAP_EMPTY_ARMOR_SLOTS value from before the scene, restored by sceneEnd().
     */
    private static boolean sceneRule;

    /**
     * Only the first call while no scene is active saves the state. Calling scene() again re-lays
     * the scene without overwriting the saved originals.
     */
    static int scene(ServerPlayer player) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        if (sceneSaved == null) {
            sceneSaved = new ItemStack[2][4];
            for (int i = 0; i < 4; i++) {
                sceneSaved[0][i] = player.getInventory().armor.get(PlayerLoadout.ARMOR_ORDER[i].getIndex()).copy();
                sceneSaved[1][i] = loadout.armorStore.getStackInSlot(i).copy();
            }
            sceneRule = BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.get();
            scenePack = loadout.armorPack.worn().copy();
        }
        // rule off, iron worn, lone diamond boots stored
        BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.set(false);
        loadout.armorPack.setWorn(new ItemStack(ModItems.ARMOR_PACK.get()));
        lay(player, loadout, set(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS),
                set(null, null, null, Items.DIAMOND_BOOTS));
        loadout.dirty = true;
        return 1;
    }

    static int sceneEnd(ServerPlayer player) {
        if (sceneSaved != null) {
            PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
            // lay() copies the saved stacks back in, after which the saved arrays are dropped.
            lay(player, loadout, sceneSaved[0], sceneSaved[1]);
            player.getData(ModAttachments.LOADOUT).armorPack.setWorn(scenePack);
            BetterInventoryConfig.SWAP_EMPTY_ARMOR_SLOTS.set(sceneRule);
            // Clearing the field lets a later scene() save fresh state.
            sceneSaved = null;
            player.getData(ModAttachments.LOADOUT).dirty = true;
        }
        return 1;
    }
}
