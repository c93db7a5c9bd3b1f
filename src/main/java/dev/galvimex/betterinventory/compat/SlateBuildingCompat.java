/*
 * Answers whether Slate Building is installed and whether a stack is one of its toolboxes, by
 * membership in Slate Building's toolboxes item tag. The installed answer is cached once the mod
 * list is ready and read from the loading mod list before then.
 */
package dev.galvimex.betterinventory.compat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.LoadingModList;

/**
 * Slate Building's toolbox items, asked in one place. When Slate Building is
 * absent nothing counts as a toolbox.
 */
public final class SlateBuildingCompat {
	public static final String MODID = "slate_building";

	private SlateBuildingCompat() {}

	/** The toolbox items, by Slate Building's item tag. */
	public static final TagKey<Item> TOOLBOXES = TagKey.create(Registries.ITEM,
			ResourceLocation.fromNamespaceAndPath(MODID, "toolboxes"));

	/**
	 * Null means not known yet; volatile lets a value cached by one thread be read by others
	 * without locking.
	 */
	private static volatile Boolean loaded;

	/** Whether Slate Building is installed; cached once {@link ModList} can answer. */
	public static boolean loaded() {
		Boolean cached = loaded;
		if (cached != null) {
			return cached;
		}
		ModList mods = ModList.get();
		if (mods != null) {
			cached = mods.isLoaded(MODID);
			loaded = cached;
			return cached;
		}
		// Some hooks run before ModList exists: ask the loading mod list
		// instead, without caching the answer.
		LoadingModList early = LoadingModList.get();
		// This early answer is recomputed on every call until ModList exists, after which the
		// cached path takes over.
		return early != null && early.getModFileById(MODID) != null;
	}

	/** Nothing is a toolbox if Slate Building is not installed. */
	public static boolean isToolbox(ItemStack stack) {
		// An empty stack is rejected before the installed check, and the tag is only tested when
		// Slate Building is loaded.
		return !stack.isEmpty() && loaded() && stack.is(TOOLBOXES);
	}
}
