/*
 * Runs the gear checks against a live server player and reports each one through SelfTest.check as
 * a name, a pass flag and a detail string for the log. run takes a Saved snapshot of the inventory
 * and the loadout attachment, forces survival, then calls the check groups in a fixed order, each
 * working on the same Inventory and PlayerLoadout. Each group empties the slots it uses when it
 * starts, and most do so again when they end, so no group relies on what an earlier one left
 * behind. Cleanup sits in a finally block: GearRules is refreshed, the snapshot is written back
 * and the game mode restored, even when a check throws. The helpers at the bottom build packed
 * gear, fill handlers, count items across every store and format handler contents for the detail
 * strings.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.ComponentBackedHandler;
import dev.galvimex.betterinventory.inv.GearSlotHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.item.GearItem;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The self test for gear: belts, quivers and armor packs, backpack pages
 * and upgrades, Pick Block, the second hotbar, the server switches, and
 * loading 1.x saves.
 *
 * <p>Reports through {@link SelfTest#check}.
 */
final class SelfTestGear {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private SelfTestGear() {
    }

    /** Runs the gear checks and puts the player back the way they were. */
    static void run(ServerPlayer player) {
        // Every check group reads and writes this same inventory and loadout, so a stack's
        // identity holds from one call to the next.
        Inventory inv = player.getInventory();
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // The snapshot has to come before anything is cleared. It holds copies, so the checks'
        // changes to the live stacks do not reach it.
        Saved saved = new Saved(inv, loadout);
        // Kept so the finally block can hand back the mode the player had.
        GameType mode = player.gameMode.getGameModeForPlayer();
        try {
            // In creative mode, vanilla does not damage items in use, and the knife check reads
            // durability after a real hit. The mode is switched, and later switched back, only
            // when it is not already survival.
            if (mode != GameType.SURVIVAL) {
                player.setGameMode(GameType.SURVIVAL);
            }
            // The personal slots are emptied so that upgrades the player carries cannot change the
            // results. Saved already holds what was there, and restore puts it back.
            clear(loadout.personal);
            // migration works only on fresh PlayerLoadout objects that are never attached, so
            // running it first leaves the player's state untouched.
            migration(player);
            handOver(loadout);
            gearPage(player, inv, loadout);
            toolChoice(player, inv, loadout);
            weaponChoice(player, inv, loadout);
            lockedTool(player, inv, loadout);
            autoSwap(player, inv, loadout);
            trashUpgrade(loadout);
            quiver(player, inv, loadout);
            secondHotbar(player, inv, loadout);
            pickFromStorage(player, inv, loadout);
            switches(player, inv, loadout);
            fifthPage(loadout);
            compaction();
            upgradeRecipes(player);
            // The jukebox, trash and placed checks reuse the same player, inventory and loadout,
            // after every gear group here has cleaned up.
            SelfTestJukebox.run(player, inv, loadout);
            SelfTestTrash.run(player, inv, loadout);
            SelfTestPlaced.run(player);
        } finally {
            // Refreshing comes before the restore, so the saved stacks go back after GearRules has
            // been refreshed, not under a mask that a failed check may have left half-changed.
            GearRules.refresh();
            // Runs even when a check throws, so a failed run still gives the player back their
            // gear, contents, armor, offhand and selection.
            saved.restore(inv, loadout);
            if (mode != GameType.SURVIVAL) {
                player.setGameMode(mode);
            }
        }
    }

    /**
     * A world saved with 1.x keeps loading: the tool rack becomes a worn
     * belt, the rack's second set a worn pack, a panel that had the
     * crafting menu open becomes the crafting panel, and what a 2.0 save
     * wrote still reads back as it was.
     */
    private static void migration(ServerPlayer player) {
        // Item stacks need the registry lookup to serialize to and from NBT.
        HolderLookup.Provider registries = player.registryAccess();
        // A detached loadout stands in for a player who had tools in the rack: pickaxe in tools
        // slot 0, shears in slot 5 and a chestplate in armor store slot 1.
        PlayerLoadout old = new PlayerLoadout();
        old.tools.setStackInSlot(0, new ItemStack(Items.IRON_PICKAXE));
        old.tools.setStackInSlot(5, new ItemStack(Items.SHEARS));
        old.armorStore.setStackInSlot(1, new ItemStack(Items.IRON_CHESTPLATE));
        // legacy strips the format marker and the 2.0 keys, so the tag looks as a 1.x world wrote
        // it. The crafting flag is then added by hand.
        CompoundTag tag = legacy(old.serializeNBT(registries));
        tag.putBoolean("crafting_open", true);

        // Reading into a second fresh loadout means every value the checks see came through
        // deserializeNBT.
        PlayerLoadout loaded = new PlayerLoadout();
        loaded.deserializeNBT(registries, tag);
        // A pass needs a worn Tool Belt II whose GEAR_CONTENTS component is absent. The tools must
        // stay loose in their original slots, including slot 5, not packed into the belt.
        SelfTest.check("1.x save: the rack's tools are on a worn Tool Belt II",
                loaded.toolBelt.worn().is(ModItems.TOOL_BELTS[1].get())
                        && loaded.tools.getStackInSlot(0).is(Items.IRON_PICKAXE)
                        && loaded.tools.getStackInSlot(5).is(Items.SHEARS)
                        && !loaded.toolBelt.worn().has(ModComponents.GEAR_CONTENTS.get()),
                "belt=" + loaded.toolBelt.worn() + " tools=" + list(loaded.tools));
        SelfTest.check("1.x save: the second armor set is in a worn Armor Pack",
                loaded.armorPack.worn().is(ModItems.ARMOR_PACK.get())
                        && loaded.armorStore.getStackInSlot(1).is(Items.IRON_CHESTPLATE),
                "pack=" + loaded.armorPack.worn() + " store=" + list(loaded.armorStore));
        // The check expects the panel index to read back as 3 when the crafting flag was set.
        SelfTest.check("1.x save: an open crafting tab becomes the crafting panel",
                loaded.sidePanel == 3, "panel=" + loaded.sidePanel);

        // The empty case guards the other way: a 1.x tag with nothing in the rack must not create
        // a belt or pack out of nothing.
        PlayerLoadout empty = new PlayerLoadout();
        PlayerLoadout loadedEmpty = new PlayerLoadout();
        loadedEmpty.deserializeNBT(registries, legacy(empty.serializeNBT(registries)));
        SelfTest.check("1.x save with an empty rack gets no belt and no pack",
                loadedEmpty.toolBelt.worn().isEmpty() && loadedEmpty.armorPack.worn().isEmpty(),
                "belt=" + loadedEmpty.toolBelt.worn() + " pack=" + loadedEmpty.armorPack.worn());

        // loaded is serialized again. This time the format marker and 2.0 keys are present, so
        // this checks the current format's round trip, not migration.
        PlayerLoadout again = new PlayerLoadout();
        again.deserializeNBT(registries, loaded.serializeNBT(registries));
        SelfTest.check("a 2.0 save reads back as it was",
                again.toolBelt.worn().is(ModItems.TOOL_BELTS[1].get())
                        && again.tools.getStackInSlot(5).is(Items.SHEARS)
                        && again.armorPack.worn().is(ModItems.ARMOR_PACK.get())
                        && again.sidePanel == 3,
                "belt=" + again.toolBelt.worn() + " tools=" + list(again.tools)
                        + " panel=" + again.sidePanel);
    }

    /** The same save as a 1.x one wrote it: no format marker, no 2.0 keys. */
    private static CompoundTag legacy(CompoundTag tag) {
        // The tag is changed in place and the same object is returned. A key that is absent is
        // simply not removed, so a tag missing any of these still passes through.
        for (String key : List.of("format", "tool_belt", "armor_pack", "quiver",
                "side_panel", "furnace_mode")) {
            tag.remove(key);
        }
        return tag;
    }

    /** Gear put on unpacks its contents, gear taken off packs them. */
    private static void handOver(PlayerLoadout loadout) {
        // Starting with no gear worn means every unpack and pack counted below comes from the
        // pieces this method puts in.
        clearGear(loadout);

        // Putting a packed belt on spills it into the slots.
        loadout.toolBelt.setStackInSlot(0,
                packedBelt(1, Items.DIAMOND_PICKAXE, Items.IRON_AXE));
        SelfTest.check("a belt put on unpacks its tools",
                loadout.tools.getStackInSlot(0).is(Items.DIAMOND_PICKAXE)
                        && loadout.tools.getStackInSlot(1).is(Items.IRON_AXE)
                        && !loadout.toolBelt.worn().has(ModComponents.GEAR_CONTENTS.get()),
                "tools=" + list(loadout.tools));

        // Taking a belt off packs the tools in.
        ItemStack peek = loadout.toolBelt.extractItem(0, 1, true);
        SelfTest.check("a simulated take-off leaves the tools on",
                stored(peek) == 2 && count(loadout.tools) == 2,
                "stored=" + stored(peek) + " on=" + count(loadout.tools));
        // The real take-off must return the belt holding 2 items and leave the tools handler and
        // the worn slot empty.
        ItemStack off = loadout.toolBelt.extractItem(0, 1, false);
        SelfTest.check("a belt taken off packs its tools",
                stored(off) == 2 && count(loadout.tools) == 0
                        && loadout.toolBelt.worn().isEmpty(),
                "stored=" + stored(off) + " left=" + count(loadout.tools));

        // Replacing a belt in its own slot packs the old one's tools
        // before the new one goes in.
        loadout.toolBelt.setStackInSlot(0, off);
        ItemStack leaving = loadout.toolBelt.worn();
        ItemStack other = new ItemStack(ModItems.TOOL_BELTS[0].get());
        loadout.toolBelt.setStackInSlot(0, other);
        SelfTest.check("a belt replaced in its slot leaves with its own tools",
                stored(leaving) == 2 && count(loadout.tools) == 0
                        && loadout.toolBelt.worn() == other,
                "stored=" + stored(leaving) + " left=" + count(loadout.tools));

        // The quiver and the pack follow the same rules.
        clearGear(loadout);
        ItemStack quiver = new ItemStack(ModItems.QUIVERS[1].get());
        // A Quiver II packed with 30 arrows and 5 spectral arrows, 35 items in all, laid out over
        // QUIVER_SLOTS positions.
        quiver.set(ModComponents.GEAR_CONTENTS.get(), StoredItems.of(list(PlayerLoadout.QUIVER_SLOTS,
                new ItemStack(Items.ARROW, 30), new ItemStack(Items.SPECTRAL_ARROW, 5))));
        loadout.quiver.setStackInSlot(0, quiver);
        // The unpacked count is taken before the take-off, because afterwards the arrows handler
        // is expected to be empty.
        boolean on = count(loadout.arrows) == 35;
        ItemStack quiverOff = loadout.quiver.extractItem(0, 1, false);
        SelfTest.check("a quiver unpacks and packs its arrows",
                on && stored(quiverOff) == 35 && count(loadout.arrows) == 0,
                "on=" + on + " stored=" + stored(quiverOff));

        ItemStack pack = new ItemStack(ModItems.ARMOR_PACK.get());
        // The pack's stored list keeps positions: slot 0 is empty and the chestplate is in slot 1.
        // That is why the check looks for it in armor store slot 1 and not slot 0.
        pack.set(ModComponents.GEAR_CONTENTS.get(), StoredItems.of(list(4,
                ItemStack.EMPTY, new ItemStack(Items.IRON_CHESTPLATE))));
        loadout.armorPack.setStackInSlot(0, pack);
        boolean set = loadout.armorStore.getStackInSlot(1).is(Items.IRON_CHESTPLATE);
        ItemStack packOff = loadout.armorPack.extractItem(0, 1, false);
        SelfTest.check("an armor pack unpacks and packs its set",
                set && stored(packOff) == 1 && count(loadout.armorStore) == 0,
                "set=" + set + " stored=" + stored(packOff));

        clearGear(loadout);
    }

    /** The gear page, and shift-clicking gear in and out. */
    private static void gearPage(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        clearGear(loadout);
        // The flag is set before the menu is built and is cleared again in the finally block,
        // whatever the checks do.
        loadout.gearOpen = true;
        try {
            // A packed belt shift-clicked out of the inventory is worn
            // with its tools.
            inv.items.set(9, packedBelt(1, Items.DIAMOND_PICKAXE, Items.IRON_AXE));
            BetterInventoryMenu menu = new BetterInventoryMenu(0, inv);
            // A pass needs the belt worn as Tool Belt II, both tools unpacked into the tools
            // handler, and inventory slot 9 empty.
            menu.quickMoveStack(player, 9);
            SelfTest.check("shift-click wears a belt, tools and all",
                    loadout.toolBelt.worn().is(ModItems.TOOL_BELTS[1].get())
                            && count(loadout.tools) == 2
                            && inv.items.get(9).isEmpty(),
                    "worn=" + loadout.toolBelt.worn()
                            + " tools=" + count(loadout.tools)
                            + " main=" + inv.items.get(9));

            // A tool with the worn belt lands in the belt, not in the
            // inventory; arrows with no quiver stay put.
            inv.items.set(10, new ItemStack(Items.IRON_SHOVEL));
            inv.items.set(11, new ItemStack(Items.ARROW, 20));
            // With the belt worn, the shovel must go into the tools handler, which makes 3 tools.
            // The arrows in slot 11 are tried next with no quiver worn.
            menu.quickMoveStack(player, 10);
            SelfTest.check("shift-click puts a tool on the worn belt",
                    count(loadout.tools) == 3 && inv.items.get(10).isEmpty(),
                    "tools=" + list(loadout.tools));
            menu.quickMoveStack(player, 11);
            // countAll also looks in the gather slots and the backpack pages, so the check passes
            // wherever in the inventory the 20 arrows ended up, as long as none reached the
            // quiver.
            SelfTest.check("without a quiver, arrows stay in the inventory",
                    count(loadout.arrows) == 0 && countAll(inv, loadout, Items.ARROW) == 20,
                    "quiver=" + count(loadout.arrows)
                            + " inventory=" + countAll(inv, loadout, Items.ARROW));

            // Shift-clicking the worn belt takes it off with its tools.
            menu.quickMoveStack(player, 99);
            // Found by item, not by slot, because the belt can land in any free inventory slot.
            // Stored should be 3: the two original tools plus the shovel.
            ItemStack belt = find(inv, ModItems.TOOL_BELTS[1].get());
            SelfTest.check("shift-click takes a belt off with its tools",
                    loadout.toolBelt.worn().isEmpty() && count(loadout.tools) == 0
                            && stored(belt) == 3,
                    "worn=" + loadout.toolBelt.worn()
                            + " left=" + count(loadout.tools) + " stored=" + stored(belt));

            // Worn again, then with a full inventory it has nowhere to go
            // and stays on, tools and all.
            menu.quickMoveStack(player, inventorySlotOf(inv, belt));
            // Every empty one of the 36 hotbar and main slots gets dirt, including the one the
            // belt just left, so a take-off has no room to land.
            for (int i = 0; i < 36; i++) {
                if (inv.items.get(i).isEmpty()) {
                    inv.items.set(i, new ItemStack(Items.DIRT));
                }
            }
            // With nowhere to go, the take-off must leave the belt worn and all 3 tools unpacked.
            menu.quickMoveStack(player, 99);
            SelfTest.check("a belt with nowhere to go stays on",
                    loadout.toolBelt.worn().is(ModItems.TOOL_BELTS[1].get())
                            && count(loadout.tools) == 3,
                    "worn=" + loadout.toolBelt.worn() + " tools=" + count(loadout.tools));
        } finally {
            loadout.gearOpen = false;
            clear(inv);
            clearGear(loadout);
        }
    }

    /** The tool that is used is the one the block needs and the belt has. */
    private static void toolChoice(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        clearGear(loadout);
        // Tool Belt III with pickaxe, axe, shovel, diamond pickaxe and shears in slots 0 to 4. The
        // expected slot numbers below index into this order.
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[2].get(), loadout.tools,
                Items.IRON_PICKAXE, Items.IRON_AXE, Items.IRON_SHOVEL, Items.DIAMOND_PICKAXE, Items.SHEARS);
        // Dirt in the selected hotbar slot means the hand holds no tool, so any tool chosen has to
        // come from the belt.
        inv.selected = 0;
        inv.items.set(0, new ItemStack(Items.DIRT, 10));

        SelfTest.check("the belt digs stone with its pickaxe",
                choice(player, Blocks.STONE) == 0, "slot=" + choice(player, Blocks.STONE));
        SelfTest.check("the belt chops a log with its axe",
                choice(player, Blocks.OAK_LOG) == 1, "slot=" + choice(player, Blocks.OAK_LOG));
        SelfTest.check("the belt digs dirt with its shovel",
                choice(player, Blocks.DIRT) == 2, "slot=" + choice(player, Blocks.DIRT));
        SelfTest.check("the belt cuts wool with its shears",
                choice(player, Blocks.WHITE_WOOL) == 4, "slot=" + choice(player, Blocks.WHITE_WOOL));
        // Obsidian is expected to get slot 0, the iron pickaxe, even though the diamond pickaxe in
        // slot 3 could also mine it.
        SelfTest.check("the second pickaxe stays out of the way (not on the tab's list)",
                choice(player, Blocks.OBSIDIAN) == 0, "slot=" + choice(player, Blocks.OBSIDIAN));
        // Short grass breaks instantly, and the expected -1 means no belt slot is chosen at all.
        SelfTest.check("instant blocks get no tool",
                choice(player, Blocks.SHORT_GRASS) == -1, "slot=" + choice(player, Blocks.SHORT_GRASS));

        // Open slots only: a tool past what Tool Belt I unrolled does not
        // get to break anything.
        clearGear(loadout);
        // On Tool Belt I, the pickaxe sits in slot 3 behind three shovels. Stone expects -1, so
        // slot 3 must lie past the open slots. beltSlots() is logged so a failure shows the real
        // count.
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[0].get(), loadout.tools,
                Items.IRON_SHOVEL, Items.IRON_SHOVEL, Items.IRON_SHOVEL, Items.IRON_PICKAXE);
        SelfTest.check("a tool past the belt's open slots is not used",
                choice(player, Blocks.STONE) == -1,
                "slot=" + choice(player, Blocks.STONE) + " open=" + loadout.beltSlots());

        clearGear(loadout);
        clear(inv);
    }

    /** The belt slot a block gets its tool from, or -1. */
    private static int choice(ServerPlayer player, Block block) {
        return ToolService.forBlock(player, block.defaultBlockState()).map(ToolService.ToolChoice::slot).orElse(-1);
    }

    /** Which belt item is drawn for a hit, and when nothing is. */
    private static void weaponChoice(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        clearGear(loadout);
        inv.selected = 0;
        inv.items.set(0, new ItemStack(Items.DIRT, 10));
        // Belt holds a pickaxe in slot 0 and a trident in slot 1, while the hand holds dirt.
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[1].get(), loadout.tools,
                Items.IRON_PICKAXE, Items.TRIDENT);
        // The checks compare by reference, so resolve must return the belt's own stack, not a
        // copy.
        ItemStack weapon = CombatService.resolve(player);
        SelfTest.check("a trident on the belt is a weapon for a hit",
                weapon == loadout.tools.getStackInSlot(1), "weapon=" + weapon);

        clearGear(loadout);
        // A mace in slot 1 comes before a diamond sword in slot 2. The expected result is slot 1,
        // the first weapon in belt order.
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[1].get(), loadout.tools,
                Items.IRON_PICKAXE, Items.MACE, Items.DIAMOND_SWORD);
        weapon = CombatService.resolve(player);
        SelfTest.check("the first weapon on the belt is drawn, a mace as well as a sword",
                weapon == loadout.tools.getStackInSlot(1), "weapon=" + weapon);

        // A trident in the hand is itself a weapon, so resolve is expected to return an empty
        // stack and leave the belt alone.
        inv.items.set(0, new ItemStack(Items.TRIDENT));
        SelfTest.check("a weapon in the hand is never swapped out",
                CombatService.resolve(player).isEmpty(),
                "weapon=" + CombatService.resolve(player));
        // A held pickaxe does not count as a weapon, so a weapon is drawn from the belt, which
        // still holds the mace and sword. That means resolve must not be empty.
        inv.items.set(0, new ItemStack(Items.IRON_PICKAXE));
        SelfTest.check("a held pickaxe is not a weapon",
                !CombatService.isWeapon(inv.items.get(0)) && !CombatService.resolve(player).isEmpty(),
                "weapon=" + CombatService.resolve(player));

        clearGear(loadout);
        clear(inv);
        farmersKnife(player, inv, loadout);
    }

    /**
     * Farmer's Delight's knife counts as a weapon and as a belt tool.
     * Skipped when the mod is absent.
     */
    private static void farmersKnife(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        // For an id nothing registered, the item registry hands back its default, air. That is how
        // a missing mod is detected.
        Item knife = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("farmersdelight", "iron_knife"));
        if (knife == Items.AIR) {
            return;
        }
        inv.selected = 0;
        inv.items.set(0, new ItemStack(knife));
        // The knife is held and the belt holds a pickaxe and a diamond sword in slot 1. The checks
        // ask whether the knife itself counts, not whether the sword does.
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[1].get(), loadout.tools,
                Items.IRON_PICKAXE, Items.DIAMOND_SWORD);
        SelfTest.check("Farmer's Delight's knife is a weapon, by its tags",
                ItemKinds.isKnife(inv.items.get(0)) && CombatService.isWeapon(inv.items.get(0)),
                "knife=" + ItemKinds.isKnife(inv.items.get(0))
                        + " weapon=" + CombatService.isWeapon(inv.items.get(0)));
        SelfTest.check("...and held, it is not swapped for the belt's sword",
                CombatService.resolve(player).isEmpty(),
                "weapon=" + CombatService.resolve(player));
        SelfTest.check("...and it goes on a belt",
                ItemKinds.isBeltTool(inv.items.get(0)),
                "beltTool=" + ItemKinds.isBeltTool(inv.items.get(0)));

        // A real hit wears the knife, and only the knife.
        Pig pig = EntityType.PIG.create(player.level());
        if (pig != null) {
            // Placed at the player's own position so the attack has a target within reach.
            pig.moveTo(player.getX(), player.getY(), player.getZ());
            player.level().addFreshEntity(pig);
            player.resetAttackStrengthTicker();
            // Durability is read before the hit, so the check can require exactly one point more
            // on the knife and none on the belt's sword.
            int hand = inv.items.get(0).getDamageValue();
            int sword = loadout.tools.getStackInSlot(1).getDamageValue();
            player.attack(pig);
            SelfTest.check("...a real hit wears the knife and not the sword",
                    inv.items.get(0).getDamageValue() == hand + 1
                            && loadout.tools.getStackInSlot(1).getDamageValue() == sword,
                    "knife=" + inv.items.get(0).getDamageValue()
                            + " sword=" + loadout.tools.getStackInSlot(1).getDamageValue());
            // The pig is removed again so the test leaves nothing in the world.
            pig.discard();
        }

        // And on the belt, with no sword anywhere, the knife IS the weapon.
        clearGear(loadout);
        // Dirt goes back in the hand and the knife moves to belt slot 1. With no sword anywhere,
        // resolve must return that belt stack by reference.
        inv.items.set(0, new ItemStack(Items.DIRT, 10));
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[1].get(), loadout.tools,
                Items.IRON_PICKAXE, knife);
        SelfTest.check("...and on the belt it is drawn for a hit",
                CombatService.resolve(player) == loadout.tools.getStackInSlot(1),
                "weapon=" + CombatService.resolve(player));

        clearGear(loadout);
        clear(inv);
    }

    /**
     * The wheel's slices turn auto swap on and off. Off, the belt neither
     * picks tools for blocks nor draws weapons for hits, and the setting
     * is saved; a tool locked from the wheel still works.
     */
    static void autoSwap(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        // Saved so the finally block can put the player's own auto swap setting back.
        boolean was = loadout.autoSwapOff;
        clear(inv);
        clearGear(loadout);
        inv.selected = 0;
        inv.items.set(0, new ItemStack(Items.DIRT, 10));
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[1].get(), loadout.tools,
                Items.IRON_PICKAXE, Items.IRON_SWORD);
        try {
            // On: the belt picks the tool for the block and draws its
            // sword for a hit.
            LockedTool.lock(player, -3);
            // With auto swap on, stone expects slot 0 (the pickaxe) and a hit expects the sword in
            // slot 1, by reference.
            SelfTest.check("auto swap on: the belt picks its pickaxe for stone and draws its sword for a hit",
                    choice(player, Blocks.STONE) == 0
                            && CombatService.resolve(player) == loadout.tools.getStackInSlot(1),
                    "slot=" + choice(player, Blocks.STONE)
                            + " weapon=" + CombatService.resolve(player));

            // Off: no tool is picked and no weapon drawn.
            LockedTool.lock(player, -2);
            SelfTest.check("the wheel's top slice turns auto swap off: no tool for stone, no weapon for a hit",
                    loadout.autoSwapOff
                            && choice(player, Blocks.STONE) == -1
                            && CombatService.resolve(player).isEmpty(),
                    "off=" + loadout.autoSwapOff
                            + " slot=" + choice(player, Blocks.STONE)
                            + " weapon=" + CombatService.resolve(player));

            // The off state is saved.
            PlayerLoadout reloaded = new PlayerLoadout();
            reloaded.deserializeNBT(player.registryAccess(), loadout.serializeNBT(player.registryAccess()));
            SelfTest.check("...and it stays off across a save",
                    reloaded.autoSwapOff, "reloaded=" + reloaded.autoSwapOff);

            // A tool locked from the wheel still is the hand while auto
            // swap is off.
            LockedTool.lock(player, 0);
            SelfTest.check("...while a tool locked from the wheel still is the hand",
                    choice(player, Blocks.DIRT) == 0
                            && player.getMainHandItem() == loadout.tools.getStackInSlot(0),
                    "slot=" + choice(player, Blocks.DIRT)
                            + " hand=" + player.getMainHandItem());

            // Turned back on, the belt chooses again.
            LockedTool.lock(player, -1);
            LockedTool.lock(player, -3);
            SelfTest.check("turned on again, the belt picks its pickaxe for stone",
                    !loadout.autoSwapOff && choice(player, Blocks.STONE) == 0,
                    "off=" + loadout.autoSwapOff + " slot=" + choice(player, Blocks.STONE));
        } finally {
            loadout.autoSwapOff = was;
            // The locked slot is reset along with the flag, so no lock outlives this method even
            // when a check throws.
            loadout.lockedTool = -1;
            clearGear(loadout);
            clear(inv);
        }
    }

    /** A tool locked into the hand is the hand, and drops from there. */
    private static void lockedTool(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        clearGear(loadout);
        // Hotbar slot 3 is selected and holds 10 dirt. The checks then show that locking does not
        // move or change the selected hotbar stack.
        inv.selected = 3;
        inv.items.set(3, new ItemStack(Items.DIRT, 10));
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[1].get(), loadout.tools,
                Items.DIAMOND_PICKAXE, Items.TRIDENT, Items.IRON_SHOVEL);

        // Belt slot 0 holds the diamond pickaxe, which becomes the main hand while the hotbar
        // keeps its dirt.
        LockedTool.lock(player, 0);
        // The hotbar keeps what it has: the belt tool is its own slot.
        SelfTest.check("a locked tool is the main hand",
                player.getMainHandItem() == loadout.tools.getStackInSlot(0)
                        && inv.getSelected().is(Items.DIRT) && inv.getSelected().getCount() == 10,
                "hand=" + player.getMainHandItem()
                        + " selected=" + inv.getSelected());

        // ...and the choice always, not only for stone and wood.
        SelfTest.check("a locked tool is used for every block",
                choice(player, Blocks.DIRT) == 0,
                "slot=" + choice(player, Blocks.DIRT));

        // ...and the weapon: with the diamond pickaxe drawn, nothing is
        // drawn FROM the belt, the trident stays in its slot.
        SelfTest.check("a locked tool is the weapon too (nothing drawn)",
                CombatService.resolve(player).isEmpty(),
                "weapon=" + CombatService.resolve(player));

        // A write to the main hand writes the locked tool's belt slot.
        ItemStack worn = new ItemStack(Items.DIAMOND_PICKAXE);
        // A damaged pickaxe is a new object with damage 100, so the check can tell by reference
        // that this exact stack went into belt slot 0.
        worn.setDamageValue(100);
        player.setItemInHand(InteractionHand.MAIN_HAND, worn);
        SelfTest.check("writing the main hand writes the locked tool's belt slot",
                loadout.tools.getStackInSlot(0) == worn && inv.getSelected().is(Items.DIRT)
                        && loadout.lockedTool == 0,
                "belt0=" + loadout.tools.getStackInSlot(0)
                        + " selected=" + inv.getSelected());

        // Throwing removes what is in the slot, not the hotbar's item.
        ItemStack thrown = inv.removeFromSelected(false);
        SelfTest.check("the drop key throws the locked tool, not the hotbar's item",
                thrown == worn && loadout.tools.getStackInSlot(0).isEmpty()
                        && loadout.lockedTool == -1 && inv.getSelected().getCount() == 10,
                "thrown=" + thrown
                        + " belt0=" + loadout.tools.getStackInSlot(0)
                        + " selected=" + inv.getSelected());

        // One shot: the trident leaves its slot for good.
        LockedTool.lock(player, 1);
        ItemStack trident = loadout.tools.getStackInSlot(1);
        inv.removeItem(trident);
        SelfTest.check("a thrown trident leaves the belt",
                loadout.tools.getStackInSlot(1).isEmpty() && loadout.lockedTool == -1
                        && inv.getSelected().is(Items.DIRT),
                "belt1=" + loadout.tools.getStackInSlot(1) + " locked=" + loadout.lockedTool);

        // Another hotbar slot lets go.
        LockedTool.lock(player, 2);
        inv.selected = 5;
        LockedTool.tick(player, loadout);
        SelfTest.check("another hotbar slot lets the locked tool go",
                loadout.lockedTool == -1 && player.getMainHandItem().isEmpty(),
                "locked=" + loadout.lockedTool + " hand=" + player.getMainHandItem());

        // A closed or empty belt slot cannot be locked.
        LockedTool.lock(player, 7);
        SelfTest.check("a closed or empty belt slot cannot be locked",
                loadout.lockedTool == -1, "locked=" + loadout.lockedTool);

        clearGear(loadout);
        clear(inv);
        // Selection goes back to 0, which the following groups rely on being the usual starting
        // point.
        inv.selected = 0;
    }

    /** Shooting from the quiver and picking arrows up into it. */
    private static void quiver(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        clearGear(loadout);
        inv.selected = 0;
        // The bow is in the hand and 64 plain arrows are in inventory slot 12, so the first check
        // shows the quiver comes before the inventory.
        inv.items.set(0, new ItemStack(Items.BOW));
        inv.items.set(12, new ItemStack(Items.ARROW, 64));

        // The quiver is worn and its arrows handler filled directly, not by unpacking a packed
        // quiver.
        loadout.quiver.setWorn(new ItemStack(ModItems.QUIVERS[1].get()));
        loadout.arrows.setStackInSlot(0, new ItemStack(Items.SPECTRAL_ARROW, 10));
        loadout.arrows.setStackInSlot(1, new ItemStack(Items.ARROW, 20));
        // getProjectile must return the quiver's slot 0 stack by reference, the 10 spectral
        // arrows.
        ItemStack shot = player.getProjectile(inv.items.get(0));
        SelfTest.check("a bow shoots the quiver's first arrows", shot == loadout.arrows.getStackInSlot(0),
                "projectile=" + shot);

        // An arrow in the offhand still goes before the quiver.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TIPPED_ARROW, 3));
        shot = player.getProjectile(inv.items.get(0));
        SelfTest.check("an arrow in the offhand is still shot first", shot == player.getOffhandItem(),
                "projectile=" + shot);
        // The offhand is emptied again so the pickup checks only deal with the quiver.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        // Pickups: the matching stack tops up, then one free slot, then
        // the inventory keeps the rest.
        ItemStack pickedUp = new ItemStack(Items.ARROW, 50);
        QuiverService.collect(loadout, pickedUp);
        SelfTest.check("arrows picked up fill the quiver's stack, then a free slot",
                pickedUp.isEmpty()
                        && loadout.arrows.getStackInSlot(1).getCount() == 64
                        && loadout.arrows.getStackInSlot(2).is(Items.ARROW)
                        && loadout.arrows.getStackInSlot(2).getCount() == 6,
                "rest=" + pickedUp + " arrows=" + list(loadout.arrows));
        // Trace: slot 2 tops up from 6 to 64, taking 58, so 200 - 58 = 142 must be left for the
        // inventory. No further slot takes arrows.
        ItemStack more = new ItemStack(Items.ARROW, 200);
        QuiverService.collect(loadout, more);
        SelfTest.check("a full quiver leaves the rest for the inventory",
                more.getCount() == 142, "rest=" + more.getCount() + " arrows=" + list(loadout.arrows));

        // A shot slot that runs empty is cleared.
        loadout.arrows.getStackInSlot(0).setCount(0);
        QuiverService.settle(loadout);
        SelfTest.check("a quiver slot shot empty is cleared",
                loadout.arrows.getStackInSlot(0).isEmpty(),
                "slot0=" + loadout.arrows.getStackInSlot(0));

        clearGear(loadout);
        clear(inv);
    }

    /** The trash slot is shut without its upgrade, open with it. */
    private static void trashUpgrade(PlayerLoadout loadout) {
        // Slot 2's contents and the current rule mask are saved so both can be put back at the
        // end.
        ItemStack before = loadout.personal.getStackInSlot(2).copy();
        int rules = GearRules.mask();

        loadout.personal.setStackInSlot(2, ItemStack.EMPTY);
        // With slot 2 empty the trash must be shut, and with the trash upgrade in slot 2 it must
        // be open.
        boolean shut = !loadout.trashOpen();
        loadout.personal.setStackInSlot(2,
                new ItemStack(ModItems.TRASH_UPGRADE.get()));
        boolean open = loadout.trashOpen();
        SelfTest.check("the trash slot is shut without its upgrade, open with it", shut && open,
                "shut=" + shut + " open=" + open + " rules=" + Integer.toBinaryString(rules));

        // With the server's trash upgrade switched off, the slot is open
        // without it and the upgrade no longer fits.
        GearRules.accept(rules & ~0x400);
        loadout.personal.setStackInSlot(2, ItemStack.EMPTY);
        boolean free = loadout.trashOpen()
                && !loadout.personal.isItemValid(2,
                new ItemStack(ModItems.TRASH_UPGRADE.get()));
        // The mask goes back before the result is reported, so the saved rules are in place again
        // even when the check fails.
        GearRules.accept(rules);
        SelfTest.check("...and free, with no upgrade slot, while the server has the trash upgrade off", free,
                "free=" + free);

        // Whatever the player had in slot 2 goes back in place.
        loadout.personal.setStackInSlot(2, before);
    }

    /** Ring arithmetic, then the actual swap, and the second row's slot count. */
    private static void secondHotbar(ServerPlayer player, Inventory inv,
                                     PlayerLoadout loadout) {
        // The ring at nine slots and at one slot.
        SelfTest.check("the ring with nine slots: off either end into the other row and back",
                HotbarSwapService.scrollTarget(8, 9, false, true) == 0
                        && HotbarSwapService.scrollTarget(0, 9, false, false) == 8
                        && HotbarSwapService.scrollTarget(8, 9, true, true) == 0
                        && HotbarSwapService.scrollTarget(0, 9, true, false) == 8
                        && HotbarSwapService.scrollTarget(4, 9, true, true) == -1,
                "size=9");
        SelfTest.check("the ring with one slot: the hotbar's own last slots stay where they are",
                HotbarSwapService.scrollTarget(8, 1, false, true) == 0
                        && HotbarSwapService.scrollTarget(0, 1, false, false) == 0
                        && HotbarSwapService.scrollTarget(0, 1, true, true) == 0
                        && HotbarSwapService.scrollTarget(1, 1, true, false) == 0
                        && HotbarSwapService.scrollTarget(0, 1, true, false) == -1
                        && HotbarSwapService.scrollTarget(8, 1, true, true) == -1,
                "size=1");

        // A size of zero or less means the second hotbar is off in this run's config. A passing
        // check records the skip, and nothing else in this method runs.
        int size = loadout.hotbar2Size();
        if (size <= 0) {
            SelfTest.check("second hotbar (switched off in this run's config: skipped)", true, "size=0");
            return;
        }

        clear(inv);
        clear(loadout.hotbar2);
        // Hotbar slot i holds i+1 stone, and second-row slot i holds i+1 planks up to size. The
        // distinct counts catch a swap that moves the right items into the wrong slots.
        for (int i = 0; i < 9; i++) {
            inv.items.set(i, new ItemStack(Items.STONE, i + 1));
            loadout.hotbar2.setStackInSlot(i, i < size ? new ItemStack(Items.OAK_PLANKS, i + 1) : ItemStack.EMPTY);
        }
        // Example with size 4: hotbar slots 0 to 3 must become planks with counts 1 to 4, slots 4
        // to 8 keep stone 5 to 9, and second-row slots 0 to 3 hold the stone.
        HotbarSwapService.swap(player);

        boolean traded = true;
        for (int i = 0; i < 9; i++) {
            boolean inSwap = i < size;
            traded &= inv.items.get(i).is(inSwap ? Items.OAK_PLANKS : Items.STONE)
                    && inv.items.get(i).getCount() == i + 1;
            // Only slots inside the swap are checked in the second row.
            traded &= !inSwap || loadout.hotbar2.getStackInSlot(i).is(Items.STONE);
        }
        SelfTest.check("the swap trades the first " + size + " hotbar slots", traded,
                "hotbar=" + list(inv.items, 0, 9));

        // The second press brings everything back.
        HotbarSwapService.swap(player);
        boolean back = true;
        for (int i = 0; i < 9; i++) {
            back &= inv.items.get(i).is(Items.STONE) && inv.items.get(i).getCount() == i + 1;
        }
        SelfTest.check("swapping twice puts everything back", back, "hotbar=" + list(inv.items, 0, 9));

        // Each swap flips which row is in front.
        boolean front = loadout.hotbar2Swapped;
        HotbarSwapService.swap(player);
        boolean flipped = loadout.hotbar2Swapped != front;
        HotbarSwapService.swap(player);
        SelfTest.check("each swap flips which row is in front", flipped && loadout.hotbar2Swapped == front,
                "front=" + front);

        // The ring for the size this run has.
        SelfTest.check("the ring: off the end of the hotbar into the second row, and back out of it",
                HotbarSwapService.scrollTarget(8, size, false, true) == 0
                        && HotbarSwapService.scrollTarget(0, size, false, false) == size - 1
                        && HotbarSwapService.scrollTarget(4, size, false, true) == -1
                        && HotbarSwapService.scrollTarget(size - 1, size, true, true) == 0
                        && HotbarSwapService.scrollTarget(size == 9 ? 0 : size, size, true, false)
                        == (size == 9 ? 8 : size - 1)
                        && HotbarSwapService.scrollTarget(3, 0, false, true) == -1,
                "size=" + size);

        clear(loadout.hotbar2);
        clear(inv);
    }

    /** Pick Block brings a stack from the backpack page. */
    private static void pickFromStorage(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        // The gather slots are emptied because countAll includes them, and a displaced stack may
        // land there.
        clear(loadout.gather);
        // A level-1 backpack opens page 1, and activeTab 1 makes it the page Pick Block reads.
        loadout.backpacks.setStackInSlot(0, new ItemStack(ModItems.BACKPACKS[0].get()));
        loadout.activeTab = 1;
        inv.selected = 0;
        inv.items.set(0, new ItemStack(Items.DIRT, 5));
        // Page 1's slots from 27 on.
        int page1 = PlayerLoadout.pageBase(1) + 3 * 9;
        loadout.pageStore().setStackInSlot(page1 + 7, new ItemStack(Items.COBBLESTONE, 20));

        // A pass needs all 20 cobblestone in the hotbar and selected, 20 in total across every
        // store, and the 5 dirt that was selected still present somewhere.
        PickService.pick(player, new ItemStack(Items.COBBLESTONE));
        int hotbar = 0;
        for (int i = 0; i < 9; i++) {
            hotbar += inv.items.get(i).is(Items.COBBLESTONE) ? inv.items.get(i).getCount() : 0;
        }
        // Nothing of what the slot held may be lost: the 5 dirt stay in
        // the inventory, the gather slots or the page.
        boolean dirtKept = countAll(inv, loadout, Items.DIRT) == 5;
        SelfTest.check("Pick Block brings a stack from the page",
                hotbar == 20 && inv.getSelected().is(Items.COBBLESTONE)
                        && countAll(inv, loadout, Items.COBBLESTONE) == 20
                        && dirtKept,
                "hotbar=" + hotbar + " selected=" + inv.getSelected() + " dirtKept=" + dirtKept);

        // With one already in the inventory the page keeps its stack.
        loadout.pageStore().setStackInSlot(page1 + 8, new ItemStack(Items.GRANITE, 30));
        inv.items.set(20, new ItemStack(Items.GRANITE, 1));
        PickService.pick(player, new ItemStack(Items.GRANITE));
        SelfTest.check("Pick Block leaves the page alone when the inventory has one",
                loadout.pageStore().getStackInSlot(page1 + 8).getCount() == 30,
                "page=" + loadout.pageStore().getStackInSlot(page1 + 8));

        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
        loadout.activeTab = 0;
        clear(inv);
    }

    /** The server switches take their parts off and hand them back. */
    private static void switches(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        // Anything the switches hand back may land in the gather slots, which findAnywhere and
        // countAll search.
        clear(loadout.gather);
        clearGear(loadout);
        // A backpack is worn so the upgrade slot used below can be filled.
        loadout.backpacks.setStackInSlot(0, new ItemStack(ModItems.BACKPACKS[0].get()));
        wear(loadout.toolBelt, ModItems.TOOL_BELTS[1].get(), loadout.tools, Items.IRON_PICKAXE, Items.IRON_AXE);

        // The full mask is kept and put back in the finally block, however far the checks get.
        int all = GearRules.mask();
        try {
            // Tool Belts off: the belt comes off with its tools.
            GearRules.accept(all & ~1);
            // accept only changes the rules. settle is the call that applies them to this player's
            // loadout.
            GearRules.settle(player, loadout);
            // The belt may come back into the inventory or the gather slots, so both are searched.
            // A null result makes stored return -1 and fail the check.
            ItemStack belt = findAnywhere(inv, loadout, ModItems.TOOL_BELTS[1].get());
            SelfTest.check("a belt switched off comes off with its tools",
                    loadout.toolBelt.worn().isEmpty() && count(loadout.tools) == 0
                            && stored(belt) == 2,
                    "worn=" + loadout.toolBelt.worn()
                            + " left=" + count(loadout.tools) + " stored=" + stored(belt));
            SelfTest.check("with the belt switched off no tool is chosen",
                    loadout.beltSlots() == 0 && choice(player, Blocks.STONE) == -1,
                    "open=" + loadout.beltSlots());

            // Rules go back to the full mask before the magnet is put in, so its slot accepts it.
            GearRules.accept(all);
            // An upgrade that switched off comes out of its slot the same way.
            ItemStack magnet = new ItemStack(ModItems.UPGRADES.get(UpgradeItem.Kind.MAGNET).get(0).get());
            loadout.packUpgrades.setStackInSlot(0, magnet);
            GearRules.accept(all & ~8);
            GearRules.settle(player, loadout);
            SelfTest.check("an upgrade switched off leaves its slot",
                    loadout.packUpgrades.getStackInSlot(0).isEmpty()
                            && findAnywhere(inv, loadout, magnet.getItem()) != null,
                    "slot=" + loadout.packUpgrades.getStackInSlot(0));

            // A smaller second hotbar hands back what is past its end.
            int size = GearRules.hotbar2Size();
            if (size > 1) {
                GearRules.accept(all);
                clear(loadout.hotbar2);
                // Emeralds go into the last slot, which falls outside once the row shrinks by one.
                loadout.hotbar2.setStackInSlot(size - 1, new ItemStack(Items.EMERALD, 3));
                // The low thirteen bits are kept and size - 1 is written from bit 13 up.
                // With size 9, for example, the field becomes 8.
                int smaller = (all & GearRules.ALL) | ((size - 1) << 13);
                GearRules.accept(smaller);
                GearRules.settle(player, loadout);
                SelfTest.check("a smaller second hotbar hands back what is past its end",
                        loadout.hotbar2.getStackInSlot(size - 1).isEmpty()
                                && countAll(inv, loadout, Items.EMERALD) == 3,
                        "slot=" + loadout.hotbar2.getStackInSlot(size - 1)
                                + " emeralds=" + countAll(inv, loadout, Items.EMERALD));
            }
        } finally {
            GearRules.accept(all);
            clear(loadout.hotbar2);
            clearGear(loadout);
            clear(loadout.gather);
            clear(inv);
        }
    }

    /** A backpack has one page per level. */
    private static void fifthPage(PlayerLoadout loadout) {
        // BACKPACKS index 4 is expected to give five pages with tab 5 available, index 3 four
        // pages without tab 5, and index 0 one page. Tab 0 is never available.
        loadout.backpacks.setStackInSlot(0, new ItemStack(ModItems.BACKPACKS[4].get()));
        boolean five = loadout.pages() == 5 && loadout.tabAvailable(5);
        loadout.backpacks.setStackInSlot(0, new ItemStack(ModItems.BACKPACKS[3].get()));
        boolean four = loadout.pages() == 4 && !loadout.tabAvailable(5);
        loadout.backpacks.setStackInSlot(0, new ItemStack(ModItems.BACKPACKS[0].get()));
        boolean one = loadout.pages() == 1 && loadout.tabAvailable(1)
                && !loadout.tabAvailable(2) && !loadout.tabAvailable(0);
        // pagesOf is also checked directly at the ends of the range: 5 gives 5 and 0 gives 0.
        SelfTest.check("a backpack has a page per level: five at level 5, four at 4, one at 1, and no tab 0",
                five && four && one && BackpackItem.pagesOf(5) == 5 && BackpackItem.pagesOf(0) == 0,
                "five=" + five + " levelFourHasFour=" + four + " levelOneHasOne=" + one);
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
    }

    /** A 1.x backpack compacts into its own pages, nothing lost. */
    private static void compaction() {
        // The handler works straight on the item's BACKPACK_CONTENTS component: 360 slots, which
        // is the five pages of 72 that the loop below reads, with a limit of 64 per slot.
        ItemStack pack = new ItemStack(ModItems.BACKPACKS[1].get());
        ComponentBackedHandler store = new ComponentBackedHandler(pack, ModComponents.BACKPACK_CONTENTS.get(), 360,
                () -> 64);
        // The first 27 slots of a page are hidden and must end up empty.
        store.setStackInSlot(PlayerLoadout.pageBase(1) + 3, new ItemStack(Items.COBBLESTONE, 40));
        store.setStackInSlot(PlayerLoadout.pageBase(2) + 26, new ItemStack(Items.DIAMOND, 7));
        store.setStackInSlot(PlayerLoadout.pageBase(1) + 3 * 9, new ItemStack(Items.COBBLESTONE, 10));

        // The return value counts items still waiting for room, and it must be 0.
        int waiting = TabRules.compactBackpack(pack);
        // A fresh handler over the same stack reads the component that compaction wrote, not the
        // state kept by the earlier handler.
        ComponentBackedHandler after = new ComponentBackedHandler(pack, ModComponents.BACKPACK_CONTENTS.get(), 360,
                () -> 64);
        int hidden = 0;
        int cobble = 0;
        int diamonds = 0;
        for (int page = 1; page <= 5; page++) {
            for (int i = 0; i < 72; i++) {
                ItemStack stack = after.getStackInSlot(PlayerLoadout.pageBase(page) + i);
                if (!stack.isEmpty()) {
                    hidden += i < 27 ? 1 : 0;
                    cobble += stack.is(Items.COBBLESTONE) ? stack.getCount() : 0;
                    diamonds += stack.is(Items.DIAMOND) ? stack.getCount() : 0;
                }
            }
        }
        // The totals have to be 40 + 10 = 50 cobblestone and 7 diamonds, with no stack left in a
        // hidden slot.
        SelfTest.check("1.x pages compact into their 5x9s, nothing lost",
                waiting == 0 && hidden == 0 && cobble == 50 && diamonds == 7,
                "waiting=" + waiting + " hidden=" + hidden
                        + " cobble=" + cobble + " diamonds=" + diamonds);
    }

    /** Each tier's upgrade recipe exists and keeps what the old item held. */
    private static void upgradeRecipes(ServerPlayer player) {
        upgrade(player, "tool_belt_2", packedBelt(0, Items.IRON_PICKAXE, Items.SHEARS),
                ModItems.TOOL_BELTS[1].get(), 2);
        upgrade(player, "tool_belt_3", packedBelt(1, Items.IRON_PICKAXE),
                ModItems.TOOL_BELTS[2].get(), 1);
        // Quivers too, with a full stack of arrows.
        ItemStack quiver = new ItemStack(ModItems.QUIVERS[0].get());
        quiver.set(ModComponents.GEAR_CONTENTS.get(), StoredItems.of(list(
                PlayerLoadout.QUIVER_SLOTS, new ItemStack(Items.ARROW, 64))));
        upgrade(player, "quiver_2", quiver, ModItems.QUIVERS[1].get(), 64);
    }

    /**
     * The grid is built from the recipe's own ingredients, so the check follows the recipe as it
     * is loaded. Any ingredient whose first option is gear is replaced by the old, packed piece,
     * so its contents ride along into assemble.
     */
    private static void upgrade(ServerPlayer player, String id, ItemStack old, Item expected,
                                int expectedStored) {
        String name = id + " from the level below keeps what it held";
        // A recipe that is missing or not shaped becomes null, and is reported as a failed check
        // rather than thrown.
        ShapedRecipe recipe = player.level().getRecipeManager()
                .byKey(BetterInventory.id(id))
                .map(holder -> holder.value() instanceof ShapedRecipe shaped ? shaped : null)
                .orElse(null);
        if (recipe == null) {
            SelfTest.check(name, false, "no shaped recipe betterinventory:" + id);
            return;
        }
        List<ItemStack> grid = new ArrayList<>();
        // A shaped recipe's ingredients run row by row over width times height, matching the order
        // CraftingInput.of expects. An ingredient with no options becomes an empty cell.
        for (Ingredient ingredient : recipe.getIngredients()) {
            ItemStack[] options = ingredient.getItems();
            ItemStack pick = options.length == 0 ? ItemStack.EMPTY : options[0].copy();
            grid.add(pick.getItem() instanceof GearItem ? old : pick);
        }
        CraftingInput input = CraftingInput.of(recipe.getWidth(), recipe.getHeight(), grid);
        // assemble is called only after matches succeeds. Otherwise out stays empty, and stored of
        // an empty stack is 0, so the check fails.
        ItemStack out = recipe.matches(input, player.level())
                ? recipe.assemble(input, player.registryAccess()) : ItemStack.EMPTY;
        SelfTest.check(name, out.is(expected) && stored(out) == expectedStored,
                "result=" + out + " stored=" + stored(out));
    }

    // --- helpers ---

    private static ItemStack packedBelt(int index, Item... tools) {
        // The tools fill the first positions of a BELT_SLOTS-sized list, and the rest stay empty.
        // More tools than BELT_SLOTS would not fit the fixed-size list.
        ItemStack belt = new ItemStack(ModItems.TOOL_BELTS[index].get());
        ItemStack[] stacks = new ItemStack[tools.length];
        for (int i = 0; i < tools.length; i++) {
            stacks[i] = new ItemStack(tools[i]);
        }
        belt.set(ModComponents.GEAR_CONTENTS.get(), StoredItems.of(
                list(PlayerLoadout.BELT_SLOTS, stacks)));
        return belt;
    }

    /**
     * The piece is set through setWorn and the contents handler is filled directly from slot 0,
     * instead of packing the items into the piece's component.
     */
    private static void wear(GearSlotHandler slot, Item piece,
                             ItemStackHandler contents, Item... items) {
        slot.setWorn(new ItemStack(piece));
        for (int i = 0; i < items.length; i++) {
            contents.setStackInSlot(i, new ItemStack(items[i]));
        }
    }

    /**
     * Returns a fixed-size list padded with empty stacks, so stored contents keep their positions.
     * Stack i goes into position i.
     */
    private static NonNullList<ItemStack> list(int size, ItemStack... stacks) {
        NonNullList<ItemStack> list = NonNullList.withSize(size, ItemStack.EMPTY);
        for (int i = 0; i < stacks.length; i++) {
            list.set(i, stacks[i]);
        }
        return list;
    }

    /** Total items packed into a piece, the number a take-off has to give back. */
    private static int stored(ItemStack piece) {
        // A missing piece gives -1, so a belt that could not be found never matches an expected
        // count of 0 or more.
        if (piece == null) {
            return -1;
        }
        int n = 0;
        // A piece without GEAR_CONTENTS falls back to StoredItems.EMPTY and counts 0.
        for (StoredItems.Entry entry : piece.getOrDefault(ModComponents.GEAR_CONTENTS.get(),
                StoredItems.EMPTY).entries()) {
            n += entry.stack().getCount();
        }
        return n;
    }

    /**
     * Sums the counts in every slot, whatever the item.
     */
    private static int count(ItemStackHandler handler) {
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            n += handler.getStackInSlot(i).getCount();
        }
        return n;
    }

    /** How many of an item are in the inventory, the gather slots and the backpack pages. */
    private static int countAll(Inventory inv, PlayerLoadout loadout, Item item) {
        int n = 0;
        for (ItemStack stack : inv.items) {
            n += stack.is(item) ? stack.getCount() : 0;
        }
        for (int i = 0; i < loadout.gather.getSlots(); i++) {
            ItemStack stack = loadout.gather.getStackInSlot(i);
            n += stack.is(item) ? stack.getCount() : 0;
        }
        BigStackHandler pages = loadout.pageStore();
        // pageStore() can be null, for example with no backpack worn, and then the loop does not
        // run.
        for (int i = 0; pages != null && i < pages.getSlots(); i++) {
            ItemStack stack = pages.getStackInSlot(i);
            n += stack.is(item) ? stack.getCount() : 0;
        }
        return n;
    }

    /**
     * Searches only the 36 main slots, not armor or offhand, and returns the live stack, so
     * callers can read its components or find its slot by reference.
     */
    private static ItemStack find(Inventory inv, Item item) {
        for (ItemStack stack : inv.items) {
            if (stack.is(item)) {
                return stack;
            }
        }
        return null;
    }

    /**
     * The inventory is searched first and the gather slots only if nothing was found. It returns
     * null when neither has the item.
     */
    private static ItemStack findAnywhere(Inventory inv, PlayerLoadout loadout, Item item) {
        ItemStack found = find(inv, item);
        for (int i = 0; found == null && i < loadout.gather.getSlots(); i++) {
            if (loadout.gather.getStackInSlot(i).is(item)) {
                found = loadout.gather.getStackInSlot(i);
            }
        }
        return found;
    }

    /**
     * Compares by reference, not by item, and returns -1 when the stack is not among the 36 main
     * slots.
     */
    private static int inventorySlotOf(Inventory inv, ItemStack stack) {
        for (int i = 0; i < 36; i++) {
            if (inv.items.get(i) == stack) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Formats each slot as count and item, with '-' for an empty slot, for the detail strings.
     */
    private static String list(ItemStackHandler handler) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            out.add(stack.isEmpty() ? "-" : stack.getCount() + " " + stack.getItem());
        }
        return String.join(", ", out);
    }

    /**
     * Covers from inclusive to to exclusive, so (0, 9) lists the hotbar.
     */
    private static String list(List<ItemStack> stacks, int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ItemStack stack = stacks.get(i);
            out.add(stack.isEmpty() ? "-" : stack.getCount() + " " + stack.getItem());
        }
        return String.join(", ", out);
    }

    /**
     * Clears only the main items list. Armor and offhand are left alone.
     */
    private static void clear(Inventory inv) {
        for (int i = 0; i < inv.items.size(); i++) {
            inv.items.set(i, ItemStack.EMPTY);
        }
    }

    private static void clear(ItemStackHandler handler) {
        for (int i = 0; i < handler.getSlots(); i++) {
            handler.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    /**
     * Empties every gear kind's worn slot, and also every contents handler, so nothing of a
     * previous piece stays behind. The lock is cleared too, because a lock on an emptied slot has
     * nothing to point at.
     */
    private static void clearGear(PlayerLoadout loadout) {
        for (GearItem.Kind kind : GearItem.Kind.values()) {
            loadout.gearSlot(kind).setWorn(ItemStack.EMPTY);
        }
        clear(loadout.tools);
        clear(loadout.armorStore);
        clear(loadout.arrows);
        clear(loadout.discs);
        loadout.lockedTool = -1;
    }

    /** What the test disturbed, so the player and the attachment can be put back. */
    private static final class Saved {
        /**
         * One copied worn stack per GearItem.Kind, indexed by ordinal.
         */
        private final ItemStack[] worn = new ItemStack[GearItem.Kind.values().length];
        private final List<ItemStack> tools = new ArrayList<>();
        private final List<ItemStack> armorStore = new ArrayList<>();
        private final List<ItemStack> arrows = new ArrayList<>();
        private final List<ItemStack> discs = new ArrayList<>();
        private final List<ItemStack> hotbar2 = new ArrayList<>();
        private final List<ItemStack> upgrades = new ArrayList<>();
        private final List<ItemStack> personal = new ArrayList<>();
        private final List<ItemStack> armor = new ArrayList<>();
        private final ItemStack offhand;
        private final int lockedTool;
        private final int lockedHotbar;
        private final int selected;
        private final int sidePanel;

        /**
         * Every stack is copied, so clearing and changing the live handlers during the run does
         * not alter the snapshot.
         */
        Saved(Inventory inv, PlayerLoadout loadout) {
            for (GearItem.Kind kind : GearItem.Kind.values()) {
                worn[kind.ordinal()] = loadout.gearSlot(kind).worn().copy();
            }
            copy(loadout.tools, tools);
            copy(loadout.armorStore, armorStore);
            copy(loadout.arrows, arrows);
            copy(loadout.discs, discs);
            copy(loadout.hotbar2, hotbar2);
            copy(loadout.packUpgrades, upgrades);
            copy(loadout.personal, personal);
            for (ItemStack stack : inv.armor) {
                armor.add(stack.copy());
            }
            offhand = inv.offhand.get(0).copy();
            lockedTool = loadout.lockedTool;
            lockedHotbar = loadout.lockedHotbar;
            selected = inv.selected;
            sidePanel = loadout.sidePanel;
        }

        private static void copy(IItemHandlerModifiable handler, List<ItemStack> into) {
            for (int i = 0; i < handler.getSlots(); i++) {
                into.add(handler.getStackInSlot(i).copy());
            }
        }

        /**
         * Writes only as many slots as both the list and the handler hold, so a handler whose size
         * differs from the one saved neither throws nor reads past the list.
         */
        private static void back(List<ItemStack> from, IItemHandlerModifiable handler) {
            for (int i = 0; i < from.size() && i < handler.getSlots(); i++) {
                handler.setStackInSlot(i, from.get(i));
            }
        }

        void restore(Inventory inv, PlayerLoadout loadout) {
            // Emptied first, so slots the snapshot did not have filled are left empty.
            clearGear(loadout);
            for (GearItem.Kind kind : GearItem.Kind.values()) {
                // The worn pieces go back before the contents. The saved contents are written
                // last, so they are what stays in the slots, whatever setWorn did to them.
                loadout.gearSlot(kind).setWorn(worn[kind.ordinal()]);
            }
            back(tools, loadout.tools);
            back(armorStore, loadout.armorStore);
            back(arrows, loadout.arrows);
            back(discs, loadout.discs);
            back(hotbar2, loadout.hotbar2);
            back(upgrades, loadout.packUpgrades);
            back(personal, loadout.personal);
            // Armor is restored slot by slot in the same order it was copied.
            for (int i = 0; i < armor.size(); i++) {
                inv.armor.set(i, armor.get(i));
            }
            inv.offhand.set(0, offhand);
            loadout.lockedTool = lockedTool;
            loadout.lockedHotbar = lockedHotbar;
            inv.selected = selected;
            loadout.sidePanel = sidePanel;
            // Set after every field is back, marking the restored loadout as changed.
            loadout.dirty = true;
        }
    }
}
