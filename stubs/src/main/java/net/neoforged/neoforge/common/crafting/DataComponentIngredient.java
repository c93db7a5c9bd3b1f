// Stand-in of the host (NeoForge 21.1): an ingredient that matches items carrying given data components.
package net.neoforged.neoforge.common.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Each template stack names an item and the components a match must carry with equal values; strict also asks
 * that the match carries no other components than the template.
 */
public final class DataComponentIngredient implements ICustomIngredient {
    /**
     * This stub reads one list of item stacks under "items", each stack carrying both the item and
     * its components, while NeoForge's codec reads an item set under "items" and the components to
     * match under a separate "components" field.
     */
    public static final MapCodec<DataComponentIngredient> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemStack.CODEC.listOf().fieldOf("items").forGetter(d -> d.templates),
            Codec.BOOL.optionalFieldOf("strict", false).forGetter(d -> d.strict)
    ).apply(i, DataComponentIngredient::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentIngredient> STREAM_CODEC = StreamCodec.composite(
            ItemStack.LIST_STREAM_CODEC, d -> d.templates,
            ByteBufCodecs.BOOL, d -> d.strict,
            DataComponentIngredient::new);
    public static final IngredientType<DataComponentIngredient> TYPE = new IngredientType<>(CODEC, STREAM_CODEC);

    private final List<ItemStack> templates;
    private final boolean strict;

    private DataComponentIngredient(List<ItemStack> templates, boolean strict) {
        this.templates = templates.stream().map(stack -> stack.copyWithCount(1)).toList();
        this.strict = strict;
    }

    public static Ingredient of(boolean strict, ItemStack stack) {
        return new DataComponentIngredient(List.of(stack), strict).toVanilla();
    }

    @Override
    public boolean test(ItemStack stack) {
        for (ItemStack template : templates) {
            if (strict ? ItemStack.isSameItemSameComponents(template, stack) : matches(template, stack)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(ItemStack template, ItemStack stack) {
        if (!stack.is(template.getItem())) {
            return false;
        }
        for (TypedDataComponent<?> component : template.getComponents()) {
            if (!component.value().equals(stack.get(component.type()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Stream<ItemStack> getItems() {
        return templates.stream().map(ItemStack::copy);
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    @Override
    public IngredientType<?> getType() {
        return TYPE;
    }
}
