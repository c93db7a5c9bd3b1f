// Stand-in of the host (Minecraft 1.21.1): what a trade asks for (an item, a count, optional component checks).
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Holder<Item> item, int count, DataComponentPatch components, ItemStack itemStack) {
    public static final Codec<ItemCost> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("id").forGetter(ItemCost::item),
            ExtraCodecs.POSITIVE_INT.fieldOf("count").orElse(1).forGetter(ItemCost::count),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemCost::components)
    ).apply(i, ItemCost::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemCost> STREAM_CODEC = StreamCodec.of(
            (buf, cost) -> {
                buf.writeVarInt(BuiltInRegistries.ITEM.getId(cost.item.value()));
                buf.writeVarInt(cost.count);
                DataComponentPatch.STREAM_CODEC.encode(buf, cost.components);
            },
            buf -> new ItemCost(BuiltInRegistries.ITEM.wrapAsHolder(BuiltInRegistries.ITEM.byId(buf.readVarInt())), buf.readVarInt(),
                    DataComponentPatch.STREAM_CODEC.decode(buf)));

    public ItemCost(ItemLike item) {
        this(item, 1);
    }

    public ItemCost(ItemLike item, int count) {
        this(BuiltInRegistries.ITEM.wrapAsHolder(item.asItem()), count, DataComponentPatch.EMPTY);
    }

    public ItemCost(Holder<Item> item, int count, DataComponentPatch components) {
        this(item, count, components, new ItemStack(item, count, components));
    }

    /**
     * The game holds these checks as a component predicate that only requires listed components to
     * equal given values; here they are a patch, and an entry that removes a component requires
     * the stack to lack it.
     */
    public boolean test(ItemStack stack) {
        if (!stack.is(item)) {
            return false;
        }
        for (var entry : components.entrySet()) {
            Object actual = stack.get(entry.getKey());
            if (!java.util.Objects.equals(actual, entry.getValue().orElse(null))) {
                return false;
            }
        }
        return true;
    }
}
