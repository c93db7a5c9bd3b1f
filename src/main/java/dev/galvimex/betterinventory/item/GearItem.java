/*
 * Defines wearable gear whose kind and tier decide how many carried slots it offers, with the Kind
 * enum mapping each kind to per-tier slot counts. The static helpers let slot handlers test
 * whether a stack is gear of a given kind and read its slot count. Sneak-using an enabled kind
 * with an empty matching gear slot moves the held item into that slot on the server. The tooltip
 * shows the disabled notice, the slot count, the tier for multi-tier kinds, and a preview of any
 * contents packed into GEAR_CONTENTS.
 */
package dev.galvimex.betterinventory.item;

import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.logic.GearRules;
import dev.galvimex.betterinventory.logic.JukeboxService;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

/** A utility item worn in a gear slot: tool belt, armor pack, quiver, or jukebox upgrade. */
public class GearItem extends Item {

    public enum Kind {
        /**
         * Each array lists slot counts by ascending tier, so TOOL_BELT offers 3, 6 and 9 while
         * single-entry kinds have one tier.
         */
        TOOL_BELT("tool_belt", new int[]{3, 6, 9}),
        ARMOR_PACK("armor_pack", new int[]{4}),
        QUIVER("quiver", new int[]{2, 3, 4}),
        JUKEBOX("jukebox_upgrade", new int[]{12});

        private final String id;
        private final int[] slots; // per tier, index 0 = base tier

        Kind(String id, int[] slots) {
            this.id = id;
            this.slots = slots;
        }

        public String id() {
            return id;
        }

        public int maxLevel() {
            return slots.length;
        }

        /** Slot count for 1-indexed {@code level}, clamped to the defined range. */
        public int slots(int level) {
            // The level is clamped before the 1-indexed lookup: for QUIVER, level 2 gives slots[1]
            // = 3, level 7 gives slots[2] = 4, and level 0 or below gives slots[0] = 2.
            return slots[Math.max(0, Math.min(slots.length, level) - 1)];
        }

        public int maxSlots() {
            // The last entry is the top tier, which holds the largest count in the arrays above.
            return slots[slots.length - 1];
        }
    }

    private final Kind kind;
    /**
     * Stored as given; a tier out of range is clamped only when slot counts are looked up.
     */
    private final int level; // 1-indexed tier

    public GearItem(Kind kind, int level, Properties properties) {
        super(properties);
        this.kind = kind;
        this.level = level;
    }

    public Kind kind() {
        return kind;
    }

    public int level() {
        return level;
    }

    public int slots() {
        return kind.slots(level);
    }

    /** Slot count provided by {@code stack} for {@code kind}, or 0 if it isn't that gear. */
    public static int slotsOf(ItemStack stack, Kind kind) {
        // The kind must also match: a tool belt checked as QUIVER yields 0, the same as an empty
        // stack.
        return stack.getItem() instanceof GearItem gear && gear.kind == kind ? gear.slots() : 0;
    }

    public static boolean is(ItemStack stack, Kind kind) {
        return stack.getItem() instanceof GearItem gear && gear.kind == kind;
    }

    /** Uses the description id derived from the item's registry name. */
    @Override
    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only a secondary use (sneaking) of an enabled kind equips; otherwise the item's normal
        // use goes ahead.
        if (!player.isSecondaryUseActive() || !GearRules.enabled(kind)) {
            return InteractionResultHolder.pass(stack);
        }
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        ItemStackHandler slot = loadout.gearSlot(kind);
        if (!slot.getStackInSlot(0).isEmpty()) {
            return InteractionResultHolder.pass(stack); // slot taken — let the held item act
        }
        // The slot change, hand clear and sound happen on the server only; the client still
        // reports success so the swing plays.
        if (!world.isClientSide) {
            // A copy goes into the slot before the hand is cleared, so the slot never shares the
            // instance that was in the hand.
            slot.setStackInSlot(0, stack.copy());
            player.setItemInHand(hand, ItemStack.EMPTY);
            world.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 1f, 1f);
        }
        return InteractionResultHolder.sidedSuccess(stack, world.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Shared key prefix for the kind's description and contents lines.
        String base = "item.betterinventory." + kind.id();
        if (!GearRules.enabled(kind)) {
            tooltip.add(Component.translatable("item.betterinventory.disabled").withStyle(ChatFormatting.RED));
        }
        tooltip.add(Component.translatable(base + ".desc", slots()).withStyle(ChatFormatting.GRAY));
        // The tier line appears only for kinds with more than one tier, so TOOL_BELT shows it and
        // ARMOR_PACK does not.
        if (kind.maxLevel() > 1) {
            tooltip.add(Component.translatable("item.betterinventory.gear.level", level, kind.maxLevel())
                    .withStyle(ChatFormatting.GRAY));
        }
        // Preview of the packed contents, up to four entries.
        StoredItems contents = stack.getOrDefault(ModComponents.GEAR_CONTENTS.get(), StoredItems.EMPTY);
        int held = contents.entries().size();
        if (held > 0) {
            tooltip.add(Component.translatable(base + ".contents", held).withStyle(ChatFormatting.GRAY));
            int shown = 0;
            for (StoredItems.Entry entry : contents.entries()) {
                // shown is compared before it increments, so entries 0 to 3 are listed and a fifth
                // entry prints the ellipsis instead; exactly four entries add no ellipsis.
                if (shown++ == 4) {
                    tooltip.add(Component.literal("  ...").withStyle(ChatFormatting.DARK_GRAY));
                    break;
                }
                tooltip.add(Component.literal("  ").append(contentName(entry.stack(), context))
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        tooltip.add(Component.translatable("item.betterinventory.gear.howto").withStyle(ChatFormatting.DARK_GRAY));
        // The default hover text is appended after all gear lines.
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /** Track name for discs in a jukebox upgrade, otherwise the item's hover name. */
    private Component contentName(ItemStack contained, TooltipContext context) {
        // Track names are looked up only for JUKEBOX gear with registries available; otherwise, or
        // when no track is found, the hover name is used.
        var track = kind == Kind.JUKEBOX && context.registries() != null
                ? JukeboxService.track(context.registries(), contained) : null;
        return track != null ? track.name() : contained.getHoverName();
    }
}
