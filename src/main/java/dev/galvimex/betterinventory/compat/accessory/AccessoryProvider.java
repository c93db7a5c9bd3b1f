/*
 * Describes one accessory tab: its key, its title and the slots it hands out for a player, plus
 * optional hooks for hiding a slot's contents and for an empty-slot icon. The hook defaults
 * describe a provider that cannot hide anything and draws no empty icon.
 */
package dev.galvimex.betterinventory.compat.accessory;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

/**
 * A mod that registers slots an inventory could also show. The provider hands
 * out the {@link Slot}s; their behaviour comes from the mod that owns them.
 */
public interface AccessoryProvider {
	/** The provider's key, also used to remember providers whose slots failed. */
	String id();

	/** The tab's name. */
	Component title();

	/** Every slot the player has, in the order the provider shows them. */
	List<Slot> slots(Player player);

	/** Whether the mod can be asked to hide this slot's contents. */
	default boolean canToggleRender(Player player, Slot slot) {
		return false;
	}

	/**
	 * The defaults agree with canToggleRender returning false: every slot counts as rendered and a
	 * toggle request does nothing.
	 */
	default boolean rendered(Player player, Slot slot) {
		return true;
	}

	default void toggleRender(Player player, Slot slot) {
	}

	/** An icon for the slot while it is empty, or null for none. */
	default @Nullable ResourceLocation emptyIcon(Slot slot) {
		return null;
	}
}
