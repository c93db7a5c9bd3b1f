/*
 * Everything Better Inventory keeps on a player, as one attachment: the worn gear with the live
 * handlers holding what it carries, the stored offhands, the second hotbar, the pages and upgrades
 * (on the player while packFree, else inside the worn backpack), the personal upgrade cards, the
 * furnace, the jukebox, the trash and the screen state. Fields are public and read and written
 * directly by the services; every handler marks the loadout dirty so the next sync sends it.
 * serializeNBT writes the whole state and deserializeNBT replaces the whole state, absent keys
 * becoming defaults, so the same tag serves saving, copying on death and the client sync. A tag
 * without the format marker is a 1.x save and is migrated on reading.
 */
package dev.galvimex.betterinventory.inv;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.item.CraftingUpgradeItem;
import dev.galvimex.betterinventory.item.FurnaceUpgradeItem;
import dev.galvimex.betterinventory.item.GearItem;
import dev.galvimex.betterinventory.item.StackUpgradeItem;
import dev.galvimex.betterinventory.item.TrashUpgradeItem;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.logic.GearRules;
import dev.galvimex.betterinventory.logic.ItemKinds;
import dev.galvimex.betterinventory.logic.StackUpgradeService;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModItems;

import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/** A player's Better Inventory state (attachment {@code betterinventory:loadout}). */
public class PlayerLoadout implements INBTSerializable<CompoundTag> {

    /** Tool slots of the largest belt, arrow slots of the largest quiver, disc slots of the jukebox. */
    public static final int BELT_SLOTS = 9;
    public static final int QUIVER_SLOTS = 4;
    public static final int DISC_SLOTS = 12;
    /** The worn armour slot each armour-store slot pairs with. */
    public static final EquipmentSlot[] ARMOR_ORDER = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /** Written as "format"; a tag without it is a 1.x save. */
    private static final int FORMAT = 2;

    // ---- gear and what it carries

    public final ItemStackHandler tools = new Section(BELT_SLOTS, (slot, stack) -> ItemKinds.isBeltTool(stack));
    public final GearSlotHandler toolBelt = new GearSlotHandler(GearItem.Kind.TOOL_BELT, tools, this::changed);
    public final ItemStackHandler armorStore = new Section(ARMOR_ORDER.length,
            (slot, stack) -> armorSlotOf(stack) == ARMOR_ORDER[slot]);
    public final GearSlotHandler armorPack = new GearSlotHandler(GearItem.Kind.ARMOR_PACK, armorStore, this::changed);
    /** Takes quiver ammo, and never more than an ordinary stack of it per slot. */
    public final ItemStackHandler arrows = new Section(QUIVER_SLOTS, (slot, stack) -> ItemKinds.isQuiverAmmo(stack)) {
        @Override
        protected int getStackLimit(int slot, ItemStack stack) {
            return Math.min(getSlotLimit(slot), StackUpgradeService.originalMax(stack));
        }
    };
    public final GearSlotHandler quiver = new GearSlotHandler(GearItem.Kind.QUIVER, arrows, this::changed);
    /** One disc a slot, and only while the jukebox is worn: anything a jukebox plays. */
    public final ItemStackHandler discs = new Section(DISC_SLOTS,
            (slot, stack) -> hasJukebox() && stack.has(DataComponents.JUKEBOX_PLAYABLE)) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    };
    public final GearSlotHandler jukebox = new GearSlotHandler(GearItem.Kind.JUKEBOX, discs, this::changed);

    // ---- other sections

    /** Slot {@link #activeOffhand} mirrors the real offhand. */
    public final ItemStackHandler offhandStore = new Section(4, (slot, stack) -> true);
    public final ItemStackHandler hotbar2 = new Section(9, (slot, stack) -> true);
    /** 1.x gather-hub buffer, drained into the pages by GearRules. */
    public final BigStackHandler gather = new BigStackHandler(45, this::storageCap);
    /** Slot 0 is the worn backpack. */
    public final ItemStackHandler backpacks = new Section(1, (slot, stack) -> stack.getItem() instanceof BackpackItem);
    /** 0 stack upgrade, 1 crafting, 2 trash, 3 furnace; a card fits only while its feature is on. */
    public final ItemStackHandler personal = new Section(4, (slot, stack) -> switch (slot) {
        case 0 -> stack.getItem() instanceof StackUpgradeItem && GearRules.stackUpgradesEnabled();
        case 1 -> stack.getItem() instanceof CraftingUpgradeItem && GearRules.craftingUpgradesEnabled();
        case 2 -> stack.getItem() instanceof TrashUpgradeItem && GearRules.trashUpgradeEnabled();
        case 3 -> stack.getItem() instanceof FurnaceUpgradeItem && GearRules.furnaceUpgradeEnabled();
        default -> false;
    });
    /** 1.x section, handed back by GearRules; grows on reading to whatever an old save holds. */
    public final ItemStackHandler toolbox = new Section(9, (slot, stack) -> true);
    /** Tab 0's main grid, kept aside while a page's main slots are swapped in. */
    public final ItemStackHandler mainStash = new Section(27, (slot, stack) -> true);
    /** Five pages of 72 slots, used while packFree. */
    public final BigStackHandler heldPages = new BigStackHandler(360, this::storageCap);
    public final ItemStackHandler heldUpgrades = new Section(4, (slot, stack) -> true);
    public final FurnaceState furnace = new FurnaceState(this::changed);
    /** Keeps a thrown stack whole, however large, until the screen closes. */
    public final SimpleContainer trash = new SimpleContainer(1) {
        @Override
        public int getMaxStackSize(ItemStack stack) {
            return Integer.MAX_VALUE;
        }
    };

    /**
     * The four pack-upgrade slots of whichever side {@link #packFree} selects, resolved on every
     * call: the held upgrades, or the worn backpack's upgrades component (no slots without one).
     */
    public final IItemHandlerModifiable packUpgrades = new IItemHandlerModifiable() {
        /** The side packFree selects; null when the pages live in the backpack and none is worn (no slots). */
        @Nullable
        private IItemHandlerModifiable side() {
            if (packFree) return heldUpgrades;
            ItemStack pack = backpack();
            if (pack.isEmpty()) return null;
            if (packUpgradeView == null || packUpgradeView.host() != pack) {
                packUpgradeView = new ComponentBackedHandler(pack, ModComponents.BACKPACK_UPGRADES.get(), 4, () -> 0);
                packUpgradeView.setChangeListener(PlayerLoadout.this::changed);
            }
            return packUpgradeView;
        }

        @Override
        public int getSlots() {
            IItemHandlerModifiable side = side();
            return side == null ? 0 : side.getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            IItemHandlerModifiable side = side();
            return side == null ? ItemStack.EMPTY : side.getStackInSlot(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            IItemHandlerModifiable side = side();
            if (side != null) side.setStackInSlot(slot, stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            IItemHandlerModifiable side = side();
            return side != null && isItemValid(slot, stack) ? side.insertItem(slot, stack, simulate) : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            IItemHandlerModifiable side = side();
            return side == null ? ItemStack.EMPTY : side.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            IItemHandlerModifiable side = side();
            return side == null ? 0 : side.getSlotLimit(slot);
        }

        /** An ability upgrade of an enabled kind, in a slot the backpack level opens. */
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot < upgradeSlots() && stack.getItem() instanceof UpgradeItem upgrade
                    && GearRules.upgradeEnabled(upgrade.kind());
        }
    };

    // ---- state

    /** Changed since the last sync. */
    public boolean dirty;
    /** The rules mask this loadout was last settled under. */
    public int rules;
    /** Something disallowed, or off the open slots, is still waiting to be handed back. */
    public boolean gearUnsettled, mainUnsettled;
    /** Pages and upgrades live on the player (tabs need no backpack) rather than in the backpack. */
    public boolean packFree;
    /** Tabs page only the extra area; the main grid stays the same on every tab. */
    public boolean extraOnly;
    /** The backpack last compacted, by identity. */
    public ItemStack compactedPack = ItemStack.EMPTY;
    /** 0 the default tab, 1..5 a page tab. */
    public int activeTab;
    /** Tab 0's locks, by view index 0..71. */
    public TabSettings defaultTab = TabSettings.DEFAULT;
    /** The page settings while the pages are held (see BetterInventorySettings). */
    public TabSettings shared = TabSettings.DEFAULT;
    public boolean gearOpen;
    /** 0 none, 1 player, 2 zoom, 3 crafting, 4 accessories, 5 furnace, 6 jukebox. */
    public int sidePanel;
    public int accessoryTab, accessoryScroll;
    public boolean backpackHidden;
    /** The worn pack last announced to watchers (AIR while hidden). */
    @Nullable public Item wornPackShown;
    public int activeOffhand;
    public boolean hotbar2Swapped;
    /** Belt slot locked as the main hand, -1 for none, and the hotbar slot selected at the time. */
    public int lockedTool = -1;
    public int lockedHotbar;
    public boolean autoSwapOff;
    /** Entity types marked safe: a hit on one draws no belt weapon. */
    public final Set<ResourceLocation> safeEntities = new LinkedHashSet<>();
    public int wearHash;
    /** Disc slot playing or -1, last slot started, slots played this round (bits), paused. */
    public int jukeboxTrack = -1;
    public int jukeboxLast;
    public int jukeboxPlayed;
    public boolean jukeboxHeld;
    /** A disc slot the menu reported as just filled, or -1. */
    public int jukeboxDiscIn = -1;
    public ItemStack jukeboxDisc = ItemStack.EMPTY;
    public long jukeboxStarted;
    public int jukeboxLength;
    public boolean jukeboxShuffle;
    /** 0 off, 1 all, 2 one. */
    public int jukeboxRepeat = 1;

    @Nullable private ComponentBackedHandler packPages;
    @Nullable private ComponentBackedHandler packUpgradeView;

    public PlayerLoadout() {
        gather.setChangeListener(this::changed);
        heldPages.setChangeListener(this::changed);
    }

    private void changed() {
        dirty = true;
    }

    // ---- static helpers

    /** Store index of page {@code tab}'s first slot; a page is 72 slots, 27 main then 45 extra. */
    public static int pageBase(int tab) {
        return (tab - 1) * 72;
    }

    /** The armour slot {@code stack} is worn in, or null when it is not armour. */
    @Nullable
    public static EquipmentSlot armorSlotOf(ItemStack stack) {
        // The stack's own slot first (NeoForge), then the vanilla wearable's.
        EquipmentSlot slot = stack.getEquipmentSlot();
        Equipable equipable = slot == null ? Equipable.get(stack) : null;
        if (equipable != null) slot = equipable.getEquipmentSlot();
        return slot != null && slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR ? slot : null;
    }

    /** Pack-upgrade slots a backpack of this level opens: three with any backpack, four at level 5. */
    public static int upgradeSlotsFor(int backpackLevel) {
        return backpackLevel <= 0 ? 0 : backpackLevel >= 5 ? 4 : 3;
    }

    // ---- derived state

    public ItemStack backpack() {
        return backpacks.getStackInSlot(0);
    }

    /** The backpack drawn on the player. */
    public ItemStack highestBackpack() {
        return backpack();
    }

    public int pages() {
        return packFree ? 5 : BackpackItem.pagesOf(BackpackItem.levelOf(backpack()));
    }

    public boolean tabAvailable(int tab) {
        return tab >= 1 && tab <= pages();
    }

    /** The pages of the side packFree selects; null without a backpack while they live in one. */
    @Nullable
    public BigStackHandler pageStore() {
        if (packFree) return heldPages;
        ItemStack pack = backpack();
        if (pack.isEmpty()) return null;
        if (packPages == null || packPages.host() != pack) {
            packPages = new ComponentBackedHandler(pack, ModComponents.BACKPACK_CONTENTS.get(), 360, this::storageCap);
            packPages.setChangeListener(this::changed);
        }
        return packPages;
    }

    /** The slot base the stack-upgrade card grants, 0 without one. */
    public int storageCap() {
        return personal.getStackInSlot(0).getItem() instanceof StackUpgradeItem card && GearRules.stackUpgradesEnabled()
                ? BetterInventoryConfig.tierValue(card.tier()) : 0;
    }

    public int upgradeSlots() {
        return packFree ? 4 : upgradeSlotsFor(BackpackItem.levelOf(backpack()));
    }

    public boolean upgradesUnlocked() {
        return packFree || !backpack().isEmpty();
    }

    /** Highest level of that ability upgrade in the pack-upgrade slots, 0 without one. */
    public int upgradeLevel(UpgradeItem.Kind kind) {
        int level = 0;
        for (int i = 0; i < packUpgrades.getSlots(); i++) {
            if (packUpgrades.getStackInSlot(i).getItem() instanceof UpgradeItem upgrade && upgrade.kind() == kind) {
                level = Math.max(level, upgrade.level());
            }
        }
        return level;
    }

    public int beltSlots() {
        return toolBelt.openSlots();
    }

    public int quiverSlots() {
        return quiver.openSlots();
    }

    public int jukeboxSlots() {
        return jukebox.openSlots();
    }

    public int hotbar2Size() {
        return GearRules.hotbar2Size();
    }

    public boolean armorPackWorn() {
        return !armorPack.worn().isEmpty();
    }

    public boolean hasJukebox() {
        return !jukebox.worn().isEmpty();
    }

    public boolean hasFurnace() {
        return personal.getStackInSlot(3).getItem() instanceof FurnaceUpgradeItem && GearRules.furnaceUpgradeEnabled();
    }

    /** Open with a Trash Upgrade in its slot, or for everyone while the trash upgrade is switched off. */
    public boolean trashOpen() {
        return !GearRules.trashUpgradeEnabled() || personal.getStackInSlot(2).getItem() instanceof TrashUpgradeItem;
    }

    public boolean craftingOpen() {
        return sidePanel == 3;
    }

    /** 2 columns without a card or with the plain one, 3 with the advanced card. */
    public int craftingCols() {
        return craftingCard() > 1 ? 3 : 2;
    }

    /** 2 rows without a card, 3 with any crafting upgrade: the plain card opens a 2x3 grid. */
    public int craftingRows() {
        return craftingCard() > 0 ? 3 : 2;
    }

    /** 0 no usable card, 1 the plain Crafting Upgrade, 2 an advanced one (or the 1.x furnace card). */
    private int craftingCard() {
        ItemStack card = personal.getStackInSlot(1);
        if (!(card.getItem() instanceof CraftingUpgradeItem) || !GearRules.craftingUpgradesEnabled()) return 0;
        return card.is(ModItems.CRAFTING_UPGRADE.get()) ? 1 : 2;
    }

    public GearSlotHandler gearSlot(GearItem.Kind kind) {
        return switch (kind) {
            case TOOL_BELT -> toolBelt;
            case ARMOR_PACK -> armorPack;
            case QUIVER -> quiver;
            case JUKEBOX -> jukebox;
        };
    }

    /** The locked belt tool, or EMPTY when none is locked or its slot is closed. */
    public ItemStack lockedToolStack() {
        return lockedTool >= 0 && lockedTool < beltSlots() ? tools.getStackInSlot(lockedTool) : ItemStack.EMPTY;
    }

    // ---- saving

    /** The handlers saved as they are, by key; the worn gear goes under its kind's id. */
    private Map<String, ItemStackHandler> sections() {
        return Map.ofEntries(Map.entry("tools", tools), Map.entry("armor", armorStore), Map.entry("arrows", arrows),
                Map.entry("discs", discs), Map.entry("offhand", offhandStore), Map.entry("hotbar2", hotbar2),
                Map.entry("gather", gather), Map.entry("backpacks", backpacks), Map.entry("personal", personal),
                Map.entry("toolbox", toolbox), Map.entry("main_stash", mainStash), Map.entry("held_pages", heldPages),
                Map.entry("held_upgrades", heldUpgrades), Map.entry("furnace", furnace.items));
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        DynamicOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        CompoundTag tag = new CompoundTag();
        tag.putInt("format", FORMAT);
        sections().forEach((key, handler) -> tag.put(key, save(ops, handler)));
        for (GearItem.Kind kind : GearItem.Kind.values()) {
            tag.put(kind.id(), save(ops, gearSlot(kind)));
        }
        NonNullList<ItemStack> trashed = NonNullList.withSize(1, trash.getItem(0));
        tag.put("trash", StoredItems.CODEC.encodeStart(ops, StoredItems.of(trashed)).getOrThrow());
        tag.put("default_tab", TabSettings.CODEC.encodeStart(ops, defaultTab).getOrThrow());
        tag.put("shared", TabSettings.CODEC.encodeStart(ops, shared).getOrThrow());

        tag.putInt("rules", rules);
        tag.putBoolean("gear_unsettled", gearUnsettled);
        tag.putBoolean("main_unsettled", mainUnsettled);
        tag.putBoolean("pack_free", packFree);
        tag.putBoolean("extra_only", extraOnly);
        tag.putInt("active_tab", activeTab);
        tag.putBoolean("gear_open", gearOpen);
        tag.putInt("side_panel", sidePanel);
        tag.putInt("accessory_tab", accessoryTab);
        tag.putInt("accessory_scroll", accessoryScroll);
        tag.putBoolean("backpack_hidden", backpackHidden);
        tag.putInt("active_offhand", activeOffhand);
        tag.putBoolean("hotbar2_swapped", hotbar2Swapped);
        tag.putInt("locked_tool", lockedTool);
        tag.putInt("locked_hotbar", lockedHotbar);
        tag.putBoolean("auto_swap_off", autoSwapOff);
        tag.put("safe_entities", ResourceLocation.CODEC.listOf().encodeStart(ops, List.copyOf(safeEntities)).getOrThrow());

        tag.putInt("furnace_lit", furnace.lit);
        tag.putInt("furnace_lit_duration", furnace.litDuration);
        tag.putInt("furnace_cook", furnace.cook);
        tag.putInt("furnace_cook_total", furnace.cookTotal);
        tag.putFloat("furnace_xp", furnace.xp);

        tag.putInt("jukebox_track", jukeboxTrack);
        tag.putInt("jukebox_last", jukeboxLast);
        tag.putInt("jukebox_played", jukeboxPlayed);
        tag.putBoolean("jukebox_held", jukeboxHeld);
        tag.putInt("jukebox_disc_in", jukeboxDiscIn);
        if (!jukeboxDisc.isEmpty()) tag.put("jukebox_disc", jukeboxDisc.save(registries));
        tag.putLong("jukebox_started", jukeboxStarted);
        tag.putInt("jukebox_length", jukeboxLength);
        tag.putBoolean("jukebox_shuffle", jukeboxShuffle);
        tag.putInt("jukebox_repeat", jukeboxRepeat);
        return tag;
    }

    /**
     * Replaces the whole state with the tag's; what the tag lacks goes back to its default, so
     * even an empty tag clears a live loadout. Worn gear is put back with setWorn, beside its
     * contents rather than packed with them.
     */
    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        DynamicOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        NonNullList<ItemStack> old = read(ops, tag, "toolbox", 0);
        if (old.size() > toolbox.getSlots()) toolbox.setSize(old.size());
        sections().forEach((key, handler) -> {
            NonNullList<ItemStack> list = read(ops, tag, key, handler.getSlots());
            for (int i = 0; i < handler.getSlots(); i++) handler.setStackInSlot(i, list.get(i));
        });
        for (GearItem.Kind kind : GearItem.Kind.values()) {
            gearSlot(kind).setWorn(read(ops, tag, kind.id(), 1).get(0));
        }
        trash.setItem(0, read(ops, tag, "trash", 1).get(0));
        defaultTab = settings(ops, tag, "default_tab");
        shared = settings(ops, tag, "shared");

        rules = tag.getInt("rules");
        gearUnsettled = tag.getBoolean("gear_unsettled");
        mainUnsettled = tag.getBoolean("main_unsettled");
        packFree = tag.getBoolean("pack_free");
        extraOnly = tag.getBoolean("extra_only");
        activeTab = tag.getInt("active_tab");
        gearOpen = tag.getBoolean("gear_open");
        sidePanel = tag.getInt("side_panel");
        accessoryTab = tag.getInt("accessory_tab");
        accessoryScroll = tag.getInt("accessory_scroll");
        backpackHidden = tag.getBoolean("backpack_hidden");
        activeOffhand = tag.getInt("active_offhand");
        hotbar2Swapped = tag.getBoolean("hotbar2_swapped");
        lockedTool = tag.contains("locked_tool") ? tag.getInt("locked_tool") : -1;
        lockedHotbar = tag.getInt("locked_hotbar");
        autoSwapOff = tag.getBoolean("auto_swap_off");
        safeEntities.clear();
        Tag safe = tag.get("safe_entities");
        if (safe != null) ResourceLocation.CODEC.listOf().parse(ops, safe).result().ifPresent(safeEntities::addAll);

        furnace.lit = tag.getInt("furnace_lit");
        furnace.litDuration = tag.getInt("furnace_lit_duration");
        furnace.cook = tag.getInt("furnace_cook");
        furnace.cookTotal = tag.getInt("furnace_cook_total");
        furnace.xp = tag.getFloat("furnace_xp");

        jukeboxTrack = tag.contains("jukebox_track") ? tag.getInt("jukebox_track") : -1;
        jukeboxLast = tag.getInt("jukebox_last");
        jukeboxPlayed = tag.getInt("jukebox_played");
        jukeboxHeld = tag.getBoolean("jukebox_held");
        jukeboxDiscIn = tag.contains("jukebox_disc_in") ? tag.getInt("jukebox_disc_in") : -1;
        jukeboxDisc = ItemStack.parseOptional(registries, tag.getCompound("jukebox_disc"));
        jukeboxStarted = tag.getLong("jukebox_started");
        jukeboxLength = tag.getInt("jukebox_length");
        jukeboxShuffle = tag.getBoolean("jukebox_shuffle");
        jukeboxRepeat = tag.contains("jukebox_repeat") ? tag.getInt("jukebox_repeat") : 1;

        if (!tag.contains("format")) {
            // 1.x: the tool rack becomes a worn Tool Belt II and the second armour set a worn
            // Armor Pack, their items staying where they are; an open crafting menu becomes the
            // crafting panel.
            if (any(tools)) toolBelt.setWorn(new ItemStack(ModItems.TOOL_BELTS[1].get()));
            if (any(armorStore)) armorPack.setWorn(new ItemStack(ModItems.ARMOR_PACK.get()));
            sidePanel = tag.getBoolean("crafting_open") ? 3 : 0;
        }
    }

    /** A handler's stacks, counts of any size kept. */
    private static Tag save(DynamicOps<Tag> ops, ItemStackHandler handler) {
        NonNullList<ItemStack> list = NonNullList.withSize(handler.getSlots(), ItemStack.EMPTY);
        for (int i = 0; i < list.size(); i++) list.set(i, handler.getStackInSlot(i));
        return StoredItems.CODEC.encodeStart(ops, StoredItems.of(list)).getOrThrow();
    }

    /** The stacks saved under {@code key}, at least {@code size} of them; all empty when absent or unreadable. */
    private static NonNullList<ItemStack> read(DynamicOps<Tag> ops, CompoundTag tag, String key, int size) {
        Tag raw = tag.get(key);
        StoredItems stored = raw == null ? StoredItems.EMPTY
                : StoredItems.CODEC.parse(ops, raw).result().orElse(StoredItems.EMPTY);
        return stored.unpack(size);
    }

    private static TabSettings settings(DynamicOps<Tag> ops, CompoundTag tag, String key) {
        Tag raw = tag.get(key);
        return raw == null ? TabSettings.DEFAULT : TabSettings.CODEC.parse(ops, raw).result().orElse(TabSettings.DEFAULT);
    }

    private static boolean any(ItemStackHandler handler) {
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).isEmpty()) return true;
        }
        return false;
    }

    /** A loadout section: takes what {@code valid} allows and marks the loadout dirty on every change. */
    private class Section extends ItemStackHandler {
        private final BiPredicate<Integer, ItemStack> valid;

        Section(int size, BiPredicate<Integer, ItemStack> valid) {
            super(size);
            this.valid = valid;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return valid.test(slot, stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            changed();
        }
    }
}
