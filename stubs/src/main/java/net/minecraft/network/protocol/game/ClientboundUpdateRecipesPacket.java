// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): every recipe, as sent to a joining player.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ClientboundUpdateRecipesPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundUpdateRecipesPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundUpdateRecipesPacket::write, ClientboundUpdateRecipesPacket::new);

    private final List<RecipeHolder<?>> recipes;

    public ClientboundUpdateRecipesPacket(Collection<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    private ClientboundUpdateRecipesPacket(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<RecipeHolder<?>> read = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            read.add(RecipeHolder.STREAM_CODEC.decode(buf));
        }
        this.recipes = List.copyOf(read);
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(recipes.size());
        for (RecipeHolder<?> recipe : recipes) {
            RecipeHolder.STREAM_CODEC.encode(buf, recipe);
        }
    }

    public List<RecipeHolder<?>> getRecipes() {
        return recipes;
    }
}
