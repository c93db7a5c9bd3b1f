// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.item.crafting, with NeoForge custom ingredients): what may fill one recipe cell.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.VarInt;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new Value[0]);

    /**
     * Air is accepted as an item id here, while the game reads the id through
     * ItemStack.SIMPLE_ITEM_CODEC, which rejects minecraft:air.
     */
    private static final Codec<Value> ITEM_VALUE_CODEC = BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").codec()
            .xmap(item -> new ItemValue(new ItemStack(item)), value -> ((ItemValue) value).item().getItem());
    private static final Codec<Value> TAG_VALUE_CODEC = TagKey.codec(Registries.ITEM).fieldOf("tag").codec()
            .xmap(TagValue::new, value -> ((TagValue) value).tag());
    /**
     * An object holding both "item" and "tag" decodes as its item here, because either tries the
     * item form first; the game reads values with Codec.xor, which rejects such an object.
     */
    private static final Codec<Value> VALUE_CODEC = Codec.either(ITEM_VALUE_CODEC, TAG_VALUE_CODEC).xmap(
            either -> either.map(v -> v, v -> v),
            value -> value instanceof TagValue ? Either.right(value) : Either.left(value));
    private static final Codec<ICustomIngredient> CUSTOM_CODEC = NeoForgeRegistries.INGREDIENT_TYPES.byNameCodec()
            .dispatch("type", ICustomIngredient::getType, IngredientType::codec);
    /** {"item": id}, {"tag": id}, a list of those, or a NeoForge custom ingredient {"type": id, ...}. */
    public static final Codec<Ingredient> CODEC = codec(true);
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);

    /** The options as stacks (count -1 marks a custom ingredient sent through its type's stream codec). */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            Ingredient::write, Ingredient::read);

    private final Value[] values;
    @Nullable
    private final ICustomIngredient customIngredient;
    @Nullable
    private ItemStack[] itemStacks;

    private Ingredient(Value[] values) {
        this.values = values;
        this.customIngredient = null;
    }

    /** NeoForge: wraps a custom ingredient. */
    public Ingredient(ICustomIngredient customIngredient) {
        this.values = new Value[0];
        this.customIngredient = customIngredient;
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        Codec<Ingredient> plain = Codec.either(VALUE_CODEC.listOf(), VALUE_CODEC).flatXmap(
                either -> {
                    List<Value> list = either.map(l -> l, List::of);
                    if (list.isEmpty() && !allowEmpty) {
                        return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
                    }
                    return DataResult.success(new Ingredient(list.toArray(Value[]::new)));
                },
                ingredient -> {
                    if (ingredient.isCustom()) {
                        return DataResult.error(() -> "Custom ingredient");
                    }
                    if (ingredient.values.length == 0 && !allowEmpty) {
                        return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
                    }
                    return DataResult.success(ingredient.values.length == 1
                            ? Either.right(ingredient.values[0]) : Either.left(List.of(ingredient.values)));
                });
        return Codec.either(CUSTOM_CODEC, plain).xmap(
                either -> either.map(ICustomIngredient::toVanilla, i -> i),
                ingredient -> ingredient.isCustom() ? Either.left(ingredient.customIngredient) : Either.right(ingredient));
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (customIngredient != null) {
            return customIngredient.test(stack);
        }
        if (isEmpty()) {
            return stack.isEmpty();
        }
        for (ItemStack option : getItems()) {
            if (option.is(stack.getItem())) {
                return true;
            }
        }
        return false;
    }

    /** Every stack this ingredient accepts (tags expanded). */
    public ItemStack[] getItems() {
        if (itemStacks == null) {
            if (customIngredient != null) {
                itemStacks = customIngredient.getItems().toArray(ItemStack[]::new);
            } else {
                // Stacks are made distinct by item, keeping the first one, so an id that also sits
                // in a listed tag appears once. The game uses Stream.distinct() on ItemStack,
                // which has no value equality, so such repeats stay.
                Map<Item, ItemStack> distinct = new LinkedHashMap<>();
                for (Value value : values) {
                    for (ItemStack stack : value.getItems()) {
                        distinct.putIfAbsent(stack.getItem(), stack);
                    }
                }
                itemStacks = distinct.values().toArray(ItemStack[]::new);
            }
        }
        return itemStacks;
    }

    public boolean isEmpty() {
        return customIngredient == null && values.length == 0;
    }

    public boolean hasNoItems() {
        return getItems().length == 0;
    }

    /** NeoForge: matching depends on the item only. */
    public boolean isSimple() {
        return customIngredient == null || customIngredient.isSimple();
    }

    public boolean isCustom() {
        return customIngredient != null;
    }

    @Nullable
    public ICustomIngredient getCustomIngredient() {
        return customIngredient;
    }

    public Value[] getValues() {
        return values;
    }

    private static void write(RegistryFriendlyByteBuf buf, Ingredient ingredient) {
        if (ingredient.customIngredient != null && !ingredient.customIngredient.isSimple()) {
            writeCustom(buf, ingredient.customIngredient);
            return;
        }
        ItemStack[] items = ingredient.getItems();
        VarInt.write(buf, items.length);
        for (ItemStack stack : items) {
            ItemStack.STREAM_CODEC.encode(buf, stack);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void writeCustom(RegistryFriendlyByteBuf buf, ICustomIngredient custom) {
        IngredientType type = custom.getType();
        ResourceLocation id = NeoForgeRegistries.INGREDIENT_TYPES.getKey(type);
        if (id == null) {
            throw new IllegalStateException("Unregistered ingredient type " + type);
        }
        VarInt.write(buf, -1);
        ResourceLocation.STREAM_CODEC.encode(buf, id);
        ((StreamCodec) type.streamCodec()).encode(buf, custom);
    }

    private static Ingredient read(RegistryFriendlyByteBuf buf) {
        int size = VarInt.read(buf);
        if (size == -1) {
            ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
            IngredientType<?> type = NeoForgeRegistries.INGREDIENT_TYPES.get(id);
            if (type == null) {
                throw new IllegalStateException("Unknown ingredient type " + id);
            }
            return type.streamCodec().decode(buf).toVanilla();
        }
        List<ItemStack> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(ItemStack.STREAM_CODEC.decode(buf));
        }
        return of(items.stream());
    }

    public static Ingredient of() {
        return EMPTY;
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(ItemStack... stacks) {
        return of(Arrays.stream(stacks));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        return fromValues(stacks.filter(stack -> !stack.isEmpty()).map(ItemValue::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return fromValues(Stream.of(new TagValue(tag)));
    }

    public static Ingredient fromValues(Stream<? extends Value> values) {
        Value[] array = values.toArray(Value[]::new);
        return array.length == 0 ? EMPTY : new Ingredient(array);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Ingredient ingredient)) {
            return false;
        }
        return customIngredient != null ? customIngredient.equals(ingredient.customIngredient)
                : ingredient.customIngredient == null && Arrays.equals(values, ingredient.values);
    }

    @Override
    public int hashCode() {
        return customIngredient != null ? customIngredient.hashCode() : Arrays.hashCode(values);
    }

    public interface Value {
        Collection<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            return List.of(item);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ItemValue value && value.item.getItem() == item.getItem() && value.item.getCount() == item.getCount();
        }

        @Override
        public int hashCode() {
            return item.getItem().hashCode() * 31 + item.getCount();
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            List<ItemStack> items = new ArrayList<>();
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
                items.add(new ItemStack(holder));
            }
            return items;
        }
    }
}
