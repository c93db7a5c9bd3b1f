/*
 * Decides which item stacks count as knives, belt tools, quiver ammo, arrows, mining tools and
 * melee weapons. It combines item tags from the c namespace, vanilla, this mod and the
 * farmersdelight namespace with vanilla item classes. isBeltTool is the main entry: it first rules
 * out stacking items, armor, shields and config-blocked entries, then accepts anything the other
 * predicates recognise as a tool or weapon. isMeleeWeapon falls back to reading attack-damage
 * modifiers for items nothing else classifies. Tags and config are read at call time, not cached.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.compat.BetterCombatWeapons;
import dev.galvimex.betterinventory.inv.PlayerLoadout;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.Tags;

/**
 * Item classification. Each predicate checks the item tags together with
 * the vanilla item classes.
 */
public final class ItemKinds {
	private ItemKinds() {}

	/**
	 * These are only tag keys; an item matches when data packs place it in the tag.
	 */
	private static final TagKey<Item> KNIVES = itemTag("c", "tools/knife");
	private static final TagKey<Item> KNIVES_PLURAL = itemTag("c", "tools/knives");
	private static final TagKey<Item> FD_KNIVES = itemTag("farmersdelight", "tools/knives");

	private static TagKey<Item> itemTag(String namespace, String path) {
		return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(namespace, path));
	}

	/** {@code c:tools/knife}, {@code c:tools/knives}, and farmersdelight's
	 *  knives: one probe for both spellings and both mods. */
	public static boolean isKnife(ItemStack stack) {
		return stack.is(KNIVES) || stack.is(KNIVES_PLURAL) || stack.is(FD_KNIVES);
	}

	/** Pure diggers: pickaxe, shovel, hoe. */
	private static boolean isPureDigger(ItemStack stack) {
		return isPickaxe(stack) || isShovel(stack) || isHoe(stack);
	}

	/** Whether a stack belongs on the tool belt: a non-stacking, non-armor,
	 *  non-shield item that is not blocked in the config and is a mining tool,
	 *  melee weapon, axe, ranged weapon, small utility, tool-tagged, or in
	 *  {@link #BELT_TOOLS}. */
	public static boolean isBeltTool(ItemStack stack) {
		// A stack whose size limit, as StackUpgradeService.originalMax reports it, is above 1
		// never goes on the belt, even if it carries a tool tag.
		if (stack.isEmpty() || StackUpgradeService.originalMax(stack) > 1) {
			return false;
		}
		if (PlayerLoadout.armorSlotOf(stack) != null) {
			return false; // armor takes its vanilla slot
		}
		Item item = stack.getItem();
		// Checked before the positive rules below, so a shield is refused even when a tool tag
		// would accept it.
		if (item instanceof ShieldItem || stack.is(Tags.Items.TOOLS_SHIELD)) {
			return false;
		}
		// The config block overrides every positive rule, including BELT_TOOLS.
		if (blockedOnBelt(stack)) {
			return false;
		}
		return isMiningTool(stack) || isMeleeWeapon(stack) || isAxe(stack)
				|| item instanceof ProjectileWeaponItem || item instanceof FishingRodItem
				|| item instanceof ShearsItem || item instanceof FlintAndSteelItem
				|| item instanceof BrushItem || stack.is(Tags.Items.TOOLS)
				|| stack.is(Tags.Items.RANGED_WEAPON_TOOLS)
				|| stack.is(BELT_TOOLS);
	}

	/** Whether the config blocks the stack from the belt, by item id or by {@code #tag}. */
	private static boolean blockedOnBelt(ItemStack stack) {
		if (!BetterInventoryConfig.COMMON_SPEC.isLoaded()) {
			return false; // config not loaded yet: nothing is blocked
		}
		// Each entry is an item id, or an item tag id when it has a leading #. Entries that fail
		// to parse are skipped rather than failing the whole check.
		for (String entry : BetterInventoryConfig.BLOCKED_BELT_TOOLS.get()) {
			ResourceLocation id = ResourceLocation.tryParse(entry.startsWith("#") ? entry.substring(1) : entry);
			if (id == null) continue;
			if (entry.startsWith("#") ? stack.is(TagKey.create(Registries.ITEM, id))
					: BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Item tag of extra items allowed on the tool belt. */
	public static final TagKey<Item> BELT_TOOLS = TagKey.create(Registries.ITEM, BetterInventory.id("belt_tools"));

	/** Item tag of extra quiver ammo beyond {@link #isArrow}. */
	public static final TagKey<Item> QUIVER_AMMO = TagKey.create(Registries.ITEM, BetterInventory.id("quiver_ammo"));

	/** What the quiver accepts: exactly {@link #isArrow} plus the curated tag. */
	public static boolean isQuiverAmmo(ItemStack stack) {
		return isArrow(stack) || (!stack.isEmpty() && stack.is(QUIVER_AMMO));
	}

	/** Arrows and firework rockets. */
	public static boolean isArrow(ItemStack stack) {
		// Rockets are matched by class, so any item extending FireworkRocketItem counts as well.
		return !stack.isEmpty() && (stack.is(ItemTags.ARROWS) || stack.getItem() instanceof FireworkRocketItem);
	}

	/** Hoes by class or tag. */
	public static boolean isHoe(ItemStack stack) {
		return stack.getItem() instanceof HoeItem || stack.is(ItemTags.HOES);
	}

	public static boolean isShovel(ItemStack stack) {
		return stack.getItem() instanceof ShovelItem || stack.is(ItemTags.SHOVELS);
	}

	public static boolean isPickaxe(ItemStack stack) {
		return stack.getItem() instanceof PickaxeItem || stack.is(ItemTags.PICKAXES);
	}

	public static boolean isAxe(ItemStack stack) {
		return stack.getItem() instanceof AxeItem || stack.is(ItemTags.AXES);
	}

	/** Digger items, mining-tool-tagged items, hoes, shovels, pickaxes and axes. */
	public static boolean isMiningTool(ItemStack stack) {
		// Axes count as mining tools here, but isMeleeWeapon excludes them with its own check.
		return stack.getItem() instanceof DiggerItem
				|| stack.is(Tags.Items.MINING_TOOL_TOOLS)
				|| isHoe(stack) || isShovel(stack) || isPickaxe(stack) || isAxe(stack);
	}

	/** A melee weapon: swords, tridents and maces by class; sword, melee,
	 *  spear, mace and knife tags; weapons known to Better Combat unless they
	 *  are pure diggers or axes; and otherwise any item that is not a mining,
	 *  ranged or shield tool and adds attack damage. */
	public static boolean isMeleeWeapon(ItemStack stack) {
		// Checks run from most to least certain: weapon classes, then weapon tags and knives
		// return true. Pure diggers and axes are excluded before the Better Combat lookup, so a
		// pickaxe listed as a weapon there is still not a melee weapon.
		if (stack.isEmpty()) {
			return false;
		}
		Item item = stack.getItem();
		if (item instanceof SwordItem || item instanceof TridentItem || item instanceof MaceItem) {
			return true;
		}
		if (stack.is(ItemTags.SWORDS)
				|| stack.is(Tags.Items.MELEE_WEAPON_TOOLS) || stack.is(Tags.Items.TOOLS_SPEAR)
				|| stack.is(Tags.Items.TOOLS_MACE)) {
			return true;
		}
		if (isKnife(stack)) {
			return true;
		}
		if (isPureDigger(stack) || isAxe(stack)) {
			return false; // not weapons, whatever their stats read
		}
		if (BetterCombatWeapons.isWeapon(stack)) {
			return true;
		}
		// Only unclassified items reach this point; other mining, ranged and shield tools are
		// ruled out before the stat check, so a bow that adds attack damage does not count.
		if (isMiningTool(stack) || item instanceof ProjectileWeaponItem
				|| stack.is(Tags.Items.RANGED_WEAPON_TOOLS) || stack.is(Tags.Items.TOOLS_SHIELD)) {
			return false;
		}
		return addsAttackDamage(stack);
	}

	/** True when the item's main-hand modifiers (its own component, or the
	 *  item's defaults when that is empty) add attack damage. */
	private static boolean addsAttackDamage(ItemStack stack) {
		// The stack's own component wins. An empty one falls back to the item's defaults, so a
		// stack without its own modifiers still reports its item's damage.
		ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		if (modifiers.modifiers().isEmpty()) {
			modifiers = stack.getItem().getDefaultAttributeModifiers(stack);
		}
		// A one-element array lets the lambda record the result; forEach does not stop early.
		boolean[] found = {false};
		modifiers.forEach(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
			// Compares the underlying attribute and requires a positive amount, so a +3 damage
			// modifier counts and a zero or negative one does not.
			if (attribute.value() == Attributes.ATTACK_DAMAGE.value() && modifier.amount() > 0) {
				found[0] = true;
			}
		});
		return found[0];
	}
}
