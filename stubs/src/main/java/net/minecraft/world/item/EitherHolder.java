// Stand-in of the host (Minecraft 1.21.1): a holder or just the key of one, resolved against registries.
package net.minecraft.world.item;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public record EitherHolder<T>(Optional<Holder<T>> holder, ResourceKey<T> key) {
    public EitherHolder(Holder<T> holder) {
        this(Optional.of(holder), holder.unwrapKey().orElseThrow());
    }

    public EitherHolder(ResourceKey<T> key) {
        this(Optional.empty(), key);
    }

    @SuppressWarnings("unchecked")
    public Optional<Holder<T>> unwrap(HolderLookup.Provider registries) {
        if (holder.isPresent()) {
            return holder;
        }
        ResourceKey<? extends Registry<T>> registry = ResourceKey.createRegistryKey(key.registry());
        return registries.lookup(registry).flatMap(lookup -> ((HolderLookup.RegistryLookup<T>) lookup).get(key)).map(h -> (Holder<T>) h);
    }

    public Optional<ResourceKey<T>> asKey() {
        return Optional.of(key);
    }
}
