/*
 * Lists a player's Accessories slots for one of two tabs, Aether's slots or Accessories' general
 * slots, through the Accessories API. slots reads the player's capability, keeps the non-empty
 * containers that fall in this scope, sorts them and turns every index of every container into a
 * new slot. Aether containers sort by a fixed name order and general ones by their slot type's
 * order, both with the slot name as tie-break. The same class serves both tabs, with the scope
 * chosen at construction.
 */
package dev.galvimex.betterinventory.compat.accessory;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.menu.AccessoriesBasedSlot;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.api.slot.UniqueSlotHandling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

/**
 * Accessories, backing two distinct slot sets off one API:
 *
 * <ul>
 * <li>{@link Scope#AETHER Aether}'s slots - every container whose slot name
 *     starts with {@code "aether:"};</li>
 * <li>{@link Scope#GENERAL Accessories}'s general slots - every container
 *     that is not a unique slot.</li>
 * </ul>
 */
final class AccessoriesProvider implements AccessoryProvider {
	/**
	 * Chosen once per provider; id, title, inScope and the sort order all branch on it.
	 */
	enum Scope { AETHER, GENERAL }

	/**
	 * Display order of the known Aether slots; the position in this list is the sort key.
	 */
	private static final List<String> AETHER_ORDER = List.of(
			"aether:pendant_slot",
			"aether:cape_slot",
			"aether:shield_slot",
			"aether:gloves_slot",
			"aether:ring_slot",
			"aether:accessory_slot"
	);

	private final Scope scope;

	AccessoriesProvider(Scope scope) {
		this.scope = scope;
	}

	@Override
	public String id() {
		// Matches the mod id each provider is registered under in Accessories, and is the key used
		// in its broken set.
		return scope == Scope.AETHER ? "aether" : "accessories";
	}

	@Override
	public Component title() {
		return Component.translatable(scope == Scope.AETHER
				? "screen.betterinventory.compat.aether"
				: "screen.betterinventory.compat.accessories");
	}

	private boolean inScope(String name) {
		return scope == Scope.AETHER
				? name.startsWith("aether:")
				// General leaves out unique slots, which belong to the mods
				// that registered them.
				: !UniqueSlotHandling.isUniqueSlot(name);
	}

	@Override
	public List<Slot> slots(Player player) {
		// A player with no capability gets no slots, which hides the tab.
		AccessoriesCapability capability = AccessoriesCapability.get(player);
		if (capability == null) {
			return List.of();
		}
		Map<String, AccessoriesContainer> containers = capability.getContainers();
		List<AccessoriesContainer> shown = new ArrayList<>();
		for (Map.Entry<String, AccessoriesContainer> entry : containers.entrySet()) {
			// Containers of size zero are left out so they add nothing to the tab.
			if (inScope(entry.getKey()) && entry.getValue().getSize() > 0) {
				shown.add(entry.getValue());
			}
		}
		shown.sort(scope == Scope.AETHER ? AETHER_COMPARATOR : GENERAL_COMPARATOR);

		List<Slot> slots = new ArrayList<>();
		for (AccessoriesContainer container : shown) {
			for (int i = 0; i < container.getSize(); i++) {
				// One new slot object per index on every call, created at position 0,0.
				slots.add(new AccessoriesBasedSlot(container, container.getAccessories(), i, 0, 0));
			}
		}
		return slots;
	}

	// Unknown slot names fall to the end rather than vanishing, ordered by name.
	private static final Comparator<AccessoriesContainer> AETHER_COMPARATOR = Comparator
			.<AccessoriesContainer>comparingInt(c -> {
				// For example aether:ring_slot sorts at 4, while an unknown name sorts at 6, after
				// every known one, then by name.
				int at = AETHER_ORDER.indexOf(c.getSlotName());
				return at < 0 ? AETHER_ORDER.size() : at;
			})
			.thenComparing(AccessoriesContainer::getSlotName);

	// Containers without a slot type rank last, same as unknown Aether slots above.
	private static final Comparator<AccessoriesContainer> GENERAL_COMPARATOR = Comparator
			.<AccessoriesContainer>comparingInt(c -> {
				SlotType type = c.slotType();
				// A missing slot type maps to Integer.MAX_VALUE so it sorts after every typed
				// container; equal orders fall back to the slot name.
				return type == null ? Integer.MAX_VALUE : type.order();
			})
			.thenComparing(AccessoriesContainer::getSlotName);
}
