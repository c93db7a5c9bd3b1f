// Stand-in of Accessories (io.wispforest.accessories 1.1 for 1.21.1): each player's accessory
// containers (an attachment saved with the player): its general slots, and Aether's unique slots when Aether is loaded.
package io.wispforest.accessories.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.slot.SlotType;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class AccessoriesStandIn {
    private record Type(String name, int order, int amount) implements SlotType {
    }

    private record Container(String getSlotName, SlotType slotType, SimpleContainer getAccessories)
            implements AccessoriesContainer {
    }

    private static final Type[] GENERAL = {new Type("necklace", 10, 1), new Type("ring", 20, 2), new Type("belt", 30, 1)};
    private static final Type[] AETHER = {new Type("aether:pendant_slot", 0, 1), new Type("aether:cape_slot", 0, 1),
            new Type("aether:shield_slot", 0, 1), new Type("aether:gloves_slot", 0, 1), new Type("aether:ring_slot", 0, 2),
            new Type("aether:accessory_slot", 0, 2)};

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "accessories");
    public static final Supplier<AttachmentType<Holder>> HOLDER =
            ATTACHMENTS.register("inventory_holder", () -> AttachmentType.serializable(Holder::new).build());

    private AccessoriesStandIn() {
    }

    /** Called by the launcher when Accessories is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
    }

    public static final class Holder implements AccessoriesCapability, INBTSerializable<CompoundTag> {
        private final Map<String, AccessoriesContainer> containers = new LinkedHashMap<>();

        Holder() {
            for (Type[] types : ModList.get().isLoaded("aether") ? new Type[][] {GENERAL, AETHER} : new Type[][] {GENERAL}) {
                for (Type type : types) {
                    containers.put(type.name(), new Container(type.name(), type, new SimpleContainer(type.amount())));
                }
            }
        }

        @Override
        public Map<String, AccessoriesContainer> getContainers() {
            return containers;
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = new CompoundTag();
            containers.forEach((name, c) -> tag.put(name, ContainerHelper.saveAllItems(new CompoundTag(), c.getAccessories().getItems(), provider)));
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
            containers.forEach((name, c) -> ContainerHelper.loadAllItems(tag.getCompound(name), c.getAccessories().getItems(), provider));
        }
    }
}
