// Stand-in of Accessories (io.wispforest.accessories 1.1 for 1.21.1): each player's accessory
// containers (an attachment saved with the player): its general slots, and Aether's unique slots when Aether is loaded;
// and its own screen.
package io.wispforest.accessories.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.client.gui.AccessoriesScreen;
import io.wispforest.accessories.menu.AccessoriesMenu;
import io.wispforest.accessories.networking.server.ScreenOpen;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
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

    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "accessories");
    public static final Supplier<MenuType<AccessoriesMenu>> MENU =
            MENUS.register("accessories_menu", () -> new MenuType<>(AccessoriesMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private AccessoriesStandIn() {
    }

    /** Called by the launcher when Accessories is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
        MENUS.register(modBus);
        modBus.addListener(RegisterMenuScreensEvent.class, event -> event.register(MENU.get(), AccessoriesScreen::new));
        // Opens its own screen; the cursor's stack moves onto it.
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(ScreenOpen.TYPE, ScreenOpen.STREAM_CODEC, (msg, context) -> {
                    ServerPlayer player = (ServerPlayer) context.player();
                    ItemStack stack = player.containerMenu.getCarried();
                    player.containerMenu.setCarried(ItemStack.EMPTY);
                    player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new AccessoriesMenu(id, inventory),
                            Component.translatable("container.accessories")));
                    player.containerMenu.setCarried(stack);
                }));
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
