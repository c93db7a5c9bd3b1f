// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.item.crafting, with NeoForge load conditions): every loaded recipe by id and type.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.conditions.ICondition;
import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, RecipeHolder<?>> byName = new TreeMap<>();

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /**
     * Loads recipe JSON files (id = data/<ns>/recipe/<path>.json) on top of the stand-in's vanilla declarations
     * (VanillaRecipes), the way the server reads its data packs at start. A file whose "neoforge:conditions" fail is
     * left out; a file that does not parse is logged and left out.
     */
    public void apply(Map<ResourceLocation, JsonElement> files) {
        Map<ResourceLocation, JsonElement> all = new TreeMap<>(VanillaRecipes.files());
        all.putAll(files);
        Map<ResourceLocation, RecipeHolder<?>> loaded = new TreeMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : all.entrySet()) {
            ResourceLocation id = entry.getKey();
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                if (!conditionsMatch(json)) {
                    LOGGER.debug("Skipping recipe {}: its conditions are not met", id);
                    continue;
                }
                loaded.put(id, fromJson(id, json, registries));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        }
        byName = loaded;
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    private static boolean conditionsMatch(JsonObject json) {
        JsonElement conditions = json.get(ICondition.DEFAULT_CONDITIONS_KEY);
        if (conditions == null) {
            return true;
        }
        List<ICondition> list = ICondition.LIST_CODEC.parse(JsonOps.INSTANCE, conditions).getOrThrow();
        // Conditions are tested with ICondition.IContext.EMPTY here, whereas NeoForge's own
        // loading passes the reload's condition context, so conditions that depend on that
        // context, such as tag checks, can give other results.
        return ICondition.conditionsMatch(list, ICondition.IContext.EMPTY);
    }

    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        JsonObject body = json.deepCopy();
        body.remove(ICondition.DEFAULT_CONDITIONS_KEY);
        // The registries argument is ignored in this stub, which parses with plain
        // JsonOps.INSTANCE; the game parses with the registry-aware ops from
        // registries.createSerializationContext.
        Recipe<?> recipe = Recipe.CODEC.parse(JsonOps.INSTANCE, body)
                .getOrThrow(message -> new IllegalArgumentException(id + ": " + message));
        return new RecipeHolder<>(id, recipe);
    }

    /** Replaces every recipe (the client does this with the list the server sends). */
    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new TreeMap<>();
        for (RecipeHolder<?> holder : recipes) {
            if (map.put(holder.id(), holder) != null) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + holder.id());
            }
        }
        byName = map;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type) {
                list.add((RecipeHolder<T>) holder);
            }
        }
        return list;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) {
            return Optional.empty();
        }
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) {
                return Optional.of(holder);
            }
        }
        return Optional.empty();
    }

    /** Every matching recipe, sorted by the result's translation key as the recipe book does. */
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) {
                list.add(holder);
            }
        }
        list.sort((a, b) -> a.value().getResultItem(level.registryAccess()).getDescriptionId()
                .compareTo(b.value().getResultItem(level.registryAccess()).getDescriptionId()));
        return list;
    }

    /** What stays in the grid after one craft: the recipe's remainders, or the input itself when nothing matches. */
    public <I extends RecipeInput, T extends Recipe<I>> NonNullList<ItemStack> getRemainingItemsFor(RecipeType<T> type, I input, Level level) {
        Optional<RecipeHolder<T>> recipe = getRecipeFor(type, input, level);
        if (recipe.isPresent()) {
            return recipe.get().value().getRemainingItems(input);
        }
        NonNullList<ItemStack> same = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < same.size(); i++) {
            same.set(i, input.getItem(i));
        }
        return same;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<RecipeHolder<?>> getOrderedRecipes() {
        return List.copyOf(byName.values());
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return getOrderedRecipes();
    }

    public Stream<ResourceLocation> getRecipeIds() {
        return byName.keySet().stream();
    }
}
