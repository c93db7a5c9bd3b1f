/*
 * Runs in-game self-tests of the inventory mod when JVM system properties ask for them, and logs
 * PASS/FAIL lines with a final tally. On login, run snapshots the player's inventory, gather
 * storage, main stash, first backpack slot and tab state. It then drives shift-click scenarios through
 * BetterInventoryMenu.quickMoveStack, crafts each backpack upgrade from its real recipe, and hands
 * off to the other SelfTest classes. The snapshot is written back in a finally block. On server
 * start, a separate property runs encoding checks on real registry data and gear scenarios on a
 * fake player. Every scenario reports through check, which feeds the shared static pass/fail
 * counters.
 */
package dev.galvimex.betterinventory.logic;

import com.mojang.logging.LogUtils;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModItems;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "betterinventory")
public final class SelfTest {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Read with Boolean.getBoolean, so login tests run only when this JVM system property equals
     * "true", ignoring case.
     */
    private static final String PROPERTY = "betterinventory.selftest";

    /**
     * Shared with every SelfTest class through check. Each entry point zeroes both counters, so a
     * tally covers only the latest run.
     */
    private static int pass;
    private static int fail;

    private SelfTest() {
    }

    /** Run the scenarios against a joining player. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!Boolean.getBoolean(PROPERTY)) {
            return;
        }
        // Client-side or other non-server player entities are ignored, because the scenarios need
        // ServerPlayer data and the server's recipe manager.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Hands the whole run to the player's server executor instead of running it inline in the
        // event handler.
        player.getServer().execute(() -> run(player));
    }

    /**
     * The scenarios that run without a client, on a fake player.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // A different property from PROPERTY, so the server-only checks and the login scenarios
        // are switched on independently.
        if (!Boolean.getBoolean("betterinventory.selftest.server")) {
            return;
        }
        pass = 0;
        fail = 0;
        checkComponentsReachPlayers(event.getServer());
        // A fake player stands in for a client here. It is forced to survival before any gear
        // scenario runs.
        ServerPlayer fake = FakePlayerFactory.getMinecraft(event.getServer().overworld());
        fake.setGameMode(GameType.SURVIVAL);
        // One try covers every scenario, so the first exception skips the rest and counts as a
        // single failure.
        try {
            // Each call gets the same fake player's inventory and LOADOUT attachment. State left
            // by one scenario is seen by the next, and nothing is restored afterwards.
            SelfTestGear.autoSwap(fake, fake.getInventory(),
                    fake.getData(ModAttachments.LOADOUT));
            SelfTestJukebox.run(fake, fake.getInventory(),
                    fake.getData(ModAttachments.LOADOUT));
            SelfTestTrash.run(fake, fake.getInventory(),
                    fake.getData(ModAttachments.LOADOUT));
            SelfTestPlaced.run(fake);
            SelfTestCompat.run(fake);
        } catch (RuntimeException e) {
            fail++;
            LOGGER.error("[BI selftest] FAIL the fake player's gear scenarios threw", e);
        }
        LOGGER.info("[BI selftest] SERVER DONE pass={} fail={}", pass, fail);
    }

    /**
     * Encode the real registry data the way sending it to a player would.
     */
    private static void checkComponentsReachPlayers(MinecraftServer server) {
        ItemStack stone = new ItemStack(Items.COBBLESTONE);
        String size = "stack size " + stone.getMaxStackSize();
        // encodeStart returns a DataResult; isSuccess is false if any component of the stack
        // cannot be written to NBT.
        check("an item's whole component map saves",
                DataComponentMap.CODEC
                        .encodeStart(NbtOps.INSTANCE, stone.getComponents())
                        .isSuccess(), size);
        // A registry-aware buffer is needed because the ingredient and recipe stream codecs
        // resolve registry entries.
        var buf = new RegistryFriendlyByteBuf(
                Unpooled.buffer(), server.registryAccess());
        try {
            // an ingredient built from a real stack
            Ingredient made =
                    DataComponentIngredient.of(false, stone);
            // Encode and decode share one buffer, so the decode reads back exactly the bytes just
            // written. The test then checks that the decoded ingredient still accepts the original
            // stone.
            Ingredient.CONTENTS_STREAM_CODEC.encode(buf, made);
            var back = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
            check("an ingredient made from a whole stack goes to a player and back",
                    back.test(stone), size);
        } catch (RuntimeException e) {
            check("an ingredient made from a whole stack goes to a player and back", false, e.toString());
        } finally {
            // Released in finally so the buffer is freed whether the round trip passes, fails or
            // throws.
            buf.release();
        }
        // the recipe list sent to a player when they join, as the server builds it
        var all = new RegistryFriendlyByteBuf(
                Unpooled.buffer(), server.registryAccess());
        try {
            // Only encoding is tested: a pass means no exception was thrown, and the byte count is
            // reported as the detail.
            ClientboundUpdateRecipesPacket.STREAM_CODEC.encode(all,
                    new ClientboundUpdateRecipesPacket(
                            server.getRecipeManager().getOrderedRecipes()));
            check("the recipe list a joining player is sent encodes", true,
                    all.readableBytes() + " bytes");
        } catch (RuntimeException e) {
            check("the recipe list a joining player is sent encodes", false, e.toString());
        } finally {
            all.release();
        }
    }

    /**
     * Package-visible so the other SelfTest classes record into the same counters. A failure is
     * logged at error level, a pass at info.
     */
    static void check(String name, boolean ok, String detail) {
        if (ok) {
            pass++;
            LOGGER.info("[BI selftest] PASS {} ({})", name, detail);
        } else {
            fail++;
            LOGGER.error("[BI selftest] FAIL {} ({})", name, detail);
        }
    }

    /**
     * Setting the property betterinventory.selftest.only to "rules" makes this return before
     * touching any counter or inventory state.
     */
    public static void run(ServerPlayer player) {
        // "rules" skips these scenarios
        if ("rules".equals(System.getProperty("betterinventory.selftest.only"))) {
            return;
        }
        pass = 0;
        fail = 0;
        Inventory inv = player.getInventory();
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // Stacks are copied so that scenario edits cannot change the snapshot. The TabSettings is
        // kept by reference and put back as is.
        List<ItemStack> savedItems = new ArrayList<>();
        for (ItemStack s : inv.items) savedItems.add(s.copy());
        List<ItemStack> savedGather = new ArrayList<>();
        for (int i = 0; i < loadout.gather.getSlots(); i++) savedGather.add(loadout.gather.getStackInSlot(i).copy());
        List<ItemStack> savedStash = new ArrayList<>();
        for (int i = 0; i < loadout.mainStash.getSlots(); i++) savedStash.add(loadout.mainStash.getStackInSlot(i).copy());
        ItemStack savedPack = loadout.backpacks.getStackInSlot(0).copy();
        int savedTab = loadout.activeTab;
        TabSettings savedSettings = loadout.defaultTab;
        boolean savedGearOpen = loadout.gearOpen;
        try {
            // Only a warning: the scenarios still run, after reset switches the active tab.
            if (savedTab != 0) {
                LOGGER.warn("[BI selftest] player was on tab {}; scenarios assume the default tab", savedTab);
            }
            // Default tab settings and a closed gear panel give every scenario the same starting
            // layout.
            loadout.defaultTab = TabSettings.DEFAULT;
            loadout.gearOpen = false;
            reset(inv, loadout, true);

            // main -> page
            inv.items.set(9, new ItemStack(Items.COBBLESTONE, 16));
            // Menu slot 9 is the first main-inventory slot. With a backpack tab open, all 16 must
            // land on the page with none left behind or sent to the hotbar.
            new BetterInventoryMenu(0, inv).quickMoveStack(player, 9);
            check("main -> page",
                    inv.items.get(9).isEmpty() && gatherCount(loadout, Items.COBBLESTONE) == 16 && hotbarCount(inv, Items.COBBLESTONE) == 0,
                    "main=" + inv.items.get(9).getCount() + " page=" + gatherCount(loadout, Items.COBBLESTONE) + " hotbar=" + hotbarCount(inv, Items.COBBLESTONE));

            // main -> page must merge with what the page already holds
            reset(inv, loadout, true);
            // With 10 already in page slot 4, the 16 must merge into it (10 + 16 = 26). A page
            // total of 26 shows nothing was spread into other slots.
            page(loadout).setStackInSlot(pageSlot(4), new ItemStack(Items.COBBLESTONE, 10));
            inv.items.set(9, new ItemStack(Items.COBBLESTONE, 16));
            new BetterInventoryMenu(0, inv).quickMoveStack(player, 9);
            check("main -> page merges",
                    page(loadout).getStackInSlot(pageSlot(4)).getCount() == 26 && gatherCount(loadout, Items.COBBLESTONE) == 26,
                    "slot4=" + page(loadout).getStackInSlot(pageSlot(4)).getCount() + " pageTotal=" + gatherCount(loadout, Items.COBBLESTONE));

            // page -> main
            reset(inv, loadout, true);
            page(loadout).setStackInSlot(pageSlot(0), new ItemStack(Items.DIRT, 16));
            // Menu slot 36 is expected to be the first page slot, pageSlot(0); all 16 dirt must
            // reach main slots 9 to 35.
            new BetterInventoryMenu(0, inv).quickMoveStack(player, 36);
            check("page -> main",
                    page(loadout).getStackInSlot(pageSlot(0)).isEmpty() && mainCount(inv, Items.DIRT) == 16,
                    "page=" + page(loadout).getStackInSlot(pageSlot(0)).getCount() + " main=" + mainCount(inv, Items.DIRT));

            // hotbar -> main: goes to the main inventory, not the page
            reset(inv, loadout, true);
            inv.items.set(0, new ItemStack(Items.SAND, 16));
            // Shift-clicking hotbar slot 0 must fill the main inventory even though a page is
            // open.
            new BetterInventoryMenu(0, inv).quickMoveStack(player, 0);
            check("hotbar -> main",
                    inv.items.get(0).isEmpty() && mainCount(inv, Items.SAND) == 16
                            && gatherCount(loadout, Items.SAND) == 0,
                    "hotbar=" + inv.items.get(0).getCount() + " main=" + mainCount(inv, Items.SAND)
                            + " page=" + gatherCount(loadout, Items.SAND));

            // main -> hotbar when no page is open
            reset(inv, loadout, false);
            // reset(false) leaves no backpack and tab 0, so no page exists and the item must go to
            // the hotbar.
            inv.items.set(9, new ItemStack(Items.GRAVEL, 16));
            new BetterInventoryMenu(0, inv).quickMoveStack(player, 9);
            check("main -> hotbar without a page",
                    hotbarCount(inv, Items.GRAVEL) == 16 && gatherCount(loadout, Items.GRAVEL) == 0,
                    "hotbar=" + hotbarCount(inv, Items.GRAVEL) + " page=" + gatherCount(loadout, Items.GRAVEL));

            // main -> hotbar when the page is full: the item must not vanish
            reset(inv, loadout, true);
            // All 45 page slots hold one stone, which cobblestone cannot merge with. The 16
            // cobblestone must fall back to the hotbar rather than be lost.
            for (int s = 0; s < 45; s++) {
                page(loadout).setStackInSlot(pageSlot(s), new ItemStack(Items.STONE, 1));
            }
            inv.items.set(9, new ItemStack(Items.COBBLESTONE, 16));
            new BetterInventoryMenu(0, inv).quickMoveStack(player, 9);
            check("main -> hotbar when the page is full",
                    hotbarCount(inv, Items.COBBLESTONE) == 16 && gatherCount(loadout, Items.COBBLESTONE) == 0,
                    "hotbar=" + hotbarCount(inv, Items.COBBLESTONE) + " page=" + gatherCount(loadout, Items.COBBLESTONE));

            // Levels 2 to 5 cover every upgrade step from tier 1 to tier 5.
            for (int lvl = 2; lvl <= 5; lvl++) {
                checkUpgradeKeepsContents(player, lvl);
            }
            // These scenarios reuse the same player and rely on the finally block below to undo
            // whatever they change.
            SelfTestFeatures.run(player);
            SelfTestCreative.run(player);
            SelfTestSort.run(player);
            SelfTestArmorSwap.run(player);
            SelfTestContainers.run(player);
            SelfTestQuark.run(player);
            SelfTestGear.run(player);
        } catch (RuntimeException e) {
            fail++;
            LOGGER.error("[BI selftest] FAIL threw", e);
        } finally {
            // Runs even after a failure. It restores only the slot count that was snapshotted,
            // plus the main stash, backpack slot 0, the tab, the settings and the gear flag.
            for (int i = 0; i < savedItems.size(); i++) inv.items.set(i, savedItems.get(i));
            for (int i = 0; i < savedGather.size(); i++) loadout.gather.setStackInSlot(i, savedGather.get(i));
            for (int i = 0; i < savedStash.size(); i++) loadout.mainStash.setStackInSlot(i, savedStash.get(i));
            loadout.backpacks.setStackInSlot(0, savedPack);
            loadout.activeTab = savedTab;
            loadout.defaultTab = savedSettings;
            loadout.gearOpen = savedGearOpen;
            // Both the loadout and the inventory are marked changed, so the restored state is
            // treated as modified.
            loadout.dirty = true;
            inv.setChanged();
            LOGGER.info("[BI selftest] DONE pass={} fail={}", pass, fail);
        }
    }

    /**
     * Build the upgrade a real player would: the actual recipe with an old backpack
     * in it, matched and assembled.
     */
    private static void checkUpgradeKeepsContents(ServerPlayer player, int level) {
        // For level 3, for example, the name reads "backpack 2 -> 3 keeps its contents".
        String name = "backpack " + (level - 1) + " -> " + level + " keeps its contents";
        var recipeKey = BetterInventory.id("backpack_" + level);
        var found = player.level().getRecipeManager().byKey(recipeKey);
        // A missing recipe and a non-shaped one both become null and are reported as one failure.
        ShapedRecipe recipe = found.map(h -> h.value() instanceof ShapedRecipe s ? s : null).orElse(null);
        if (recipe == null) {
            check(name, false, "no shaped recipe betterinventory:backpack_" + level);
            return;
        }
        // BACKPACKS[level - 2] is the previous tier: level 2 uses index 0, the same tier reset
        // places.
        ItemStack old = new ItemStack(ModItems.BACKPACKS[level - 2].get());
        // A 360-slot contents list with 40 cobblestone in slot 3 is the payload the upgrade must
        // carry over.
        NonNullList<ItemStack> packed =
                NonNullList.withSize(360, ItemStack.EMPTY);
        packed.set(3, new ItemStack(Items.COBBLESTONE, 40));
        old.set(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.of(packed));
        NonNullList<ItemStack> installed =
                NonNullList.withSize(4, ItemStack.EMPTY);
        // A single magnet upgrade, the first of its kind, goes in the first of four upgrade slots.
        installed.set(0, new ItemStack(ModItems.UPGRADES.get(
                UpgradeItem.Kind.MAGNET).get(0).get()));
        old.set(ModComponents.BACKPACK_UPGRADES.get(), StoredItems.of(installed));

        // fill every slot from the recipe's own ingredients, putting the old
        // backpack wherever the recipe asks for a backpack
        var grid = new ArrayList<ItemStack>();
        // Each ingredient gives its first choice, or an empty stack if it has none. Any backpack
        // choice is swapped for the prepared old backpack, and several backpack slots all get that
        // same stack.
        for (var ing : recipe.getIngredients()) {
            ItemStack[] choices = ing.getItems();
            ItemStack pick = choices.length == 0 ? ItemStack.EMPTY : choices[0].copy();
            grid.add(pick.getItem() instanceof BackpackItem ? old : pick);
        }
        var input = CraftingInput.of(
                recipe.getWidth(), recipe.getHeight(), grid);
        // assemble runs only if the grid matches. Otherwise the result is EMPTY, so levelOf, the
        // cobblestone sum and the upgrade count all fail the check.
        ItemStack out = recipe.matches(input, player.level())
                ? recipe.assemble(input, player.registryAccess()) : ItemStack.EMPTY;

        int cobblestone = 0;
        // Cobblestone is summed over every stored entry, so the check passes whether the 40 stay
        // in one entry or are split across several.
        for (var e : out.getOrDefault(ModComponents.BACKPACK_CONTENTS.get(),
                StoredItems.EMPTY).entries()) {
            if (e.stack().is(Items.COBBLESTONE)) cobblestone += e.stack().getCount();
        }
        // Exactly one upgrade entry is expected, the magnet installed above.
        int upgrades = out.getOrDefault(ModComponents.BACKPACK_UPGRADES.get(),
                StoredItems.EMPTY).entries().size();
        check(name, BackpackItem.levelOf(out) == level && cobblestone == 40 && upgrades == 1,
                "result=" + out + " cobblestone=" + cobblestone + " upgrades=" + upgrades);
    }

    private static void reset(Inventory inv, PlayerLoadout loadout, boolean withBackpack) {
        // Clears slots 0 to 35, the hotbar and main inventory only. Armor and offhand slots are
        // left as they are.
        for (int i = 0; i < 36; i++) {
            inv.items.set(i, ItemStack.EMPTY);
        }
        for (int i = 0; i < loadout.gather.getSlots(); i++) {
            loadout.gather.setStackInSlot(i, ItemStack.EMPTY);
        }
        loadout.backpacks.setStackInSlot(0,
                withBackpack ? new ItemStack(ModItems.BACKPACKS[0].get()) : ItemStack.EMPTY);
        // open the backpack's tab when there is a backpack
        loadout.activeTab = withBackpack ? 1 : 0;
    }

    private static BigStackHandler page(PlayerLoadout loadout) {
        return loadout.pageStore();
    }

    private static int pageSlot(int i) {
        // Offsets from PlayerLoadout.pageBase(1) by 27 plus i. For example, pageSlot(4) is
        // pageBase(1) + 31.
        return PlayerLoadout.pageBase(1) + 27 + i;
    }

    /**
     * Counts only the 45 page slots starting at pageSlot(0). A null store gives 0 because the loop
     * condition fails at once.
     */
    private static int gatherCount(PlayerLoadout loadout, Item item) {
        // count the page's storage directly
        BigStackHandler store = loadout.pageStore();
        int total = 0;
        for (int i = 0; store != null && i < 45; i++) {
            ItemStack s = store.getStackInSlot(pageSlot(i));
            if (s.is(item)) total += s.getCount();
        }
        return total;
    }

    private static int mainCount(Inventory inv, Item item) {
        // Main inventory slots 9 to 35, excluding the hotbar.
        return count(inv, item, 9, 36);
    }

    /** Counts the hotbar slots 0-8. */
    private static int hotbarCount(Inventory inv, Item item) {
        return count(inv, item, 0, 9);
    }

    /**
     * Sums counts over the half-open range [from, to); stacks of other items are skipped.
     */
    private static int count(Inventory inv, Item item, int from, int to) {
        int total = 0;
        for (int i = from; i < to; i++) {
            if (inv.items.get(i).is(item)) {
                total += inv.items.get(i).getCount();
            }
        }
        return total;
    }
}
