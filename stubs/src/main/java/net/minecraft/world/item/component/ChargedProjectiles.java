// Stand-in of the host (Minecraft 1.21.1): the CHARGED_PROJECTILES component (what a charged crossbow holds).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * items() hands back the stored list itself, while the game's class gives out copies of each stack
 * through getItems().
 */
public record ChargedProjectiles(List<ItemStack> items) {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());
    public static final Codec<ChargedProjectiles> CODEC = ItemStack.CODEC.listOf().xmap(ChargedProjectiles::new,
            ChargedProjectiles::items);
    public static final StreamCodec<RegistryFriendlyByteBuf, ChargedProjectiles> STREAM_CODEC =
            ItemStack.OPTIONAL_LIST_STREAM_CODEC.map(ChargedProjectiles::new, ChargedProjectiles::items);

    public static ChargedProjectiles of(ItemStack stack) {
        return new ChargedProjectiles(List.of(stack.copy()));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
