// Stand-in of Curios (top.theillusivec4.curios 9 for 1.21.1): the slot types, each player's curio stacks (an
// attachment saved with the player), the render toggle, synced back to the client, and its own screen.
package top.theillusivec4.curios.standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.client.gui.CuriosScreen;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;
import top.theillusivec4.curios.common.network.client.CPacketOpenCurios;
import top.theillusivec4.curios.common.network.client.CPacketToggleRender;
import top.theillusivec4.curios.common.network.server.sync.SPacketSyncRender;

public final class CuriosStandIn {
    private record SlotType(String getIdentifier, int getOrder, int getSize) implements ISlotType {
    }

    /** The slot types the usual curio mods ask for. */
    public static final Map<String, ISlotType> SLOTS = new LinkedHashMap<>();

    static {
        // The three slot types and their sizes are fixed here; Curios builds its slot types from
        // data packs and config, so other identifiers and sizes can exist there.
        for (ISlotType type : new ISlotType[] {new SlotType("necklace", 10, 1), new SlotType("ring", 20, 2),
                new SlotType("belt", 30, 1)}) {
            SLOTS.put(type.getIdentifier(), type);
        }
    }

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "curios");
    public static final Supplier<AttachmentType<Inventory>> INVENTORY =
            ATTACHMENTS.register("inventory", () -> AttachmentType.serializable(Inventory::new).build());

    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "curios");
    public static final Supplier<MenuType<CuriosContainer>> MENU =
            MENUS.register("curios_container", () -> new MenuType<>(CuriosContainer::new, FeatureFlags.DEFAULT_FLAGS));

    private CuriosStandIn() {
    }

    /** Called by the launcher when Curios is loaded, like a mod constructor, with Curios's mod bus. */
    public static void start(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
        MENUS.register(modBus);
        modBus.addListener(RegisterMenuScreensEvent.class, event -> event.register(MENU.get(), CuriosScreen::new));
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(CPacketToggleRender.TYPE, CPacketToggleRender.STREAM_CODEC, (msg, context) -> {
                    ICurioStacksHandler handler = context.player().getData(INVENTORY).getCurios().get(msg.identifier());
                    if (handler != null && msg.index() >= 0 && msg.index() < handler.getRenders().size()) {
                        boolean shown = !handler.getRenders().get(msg.index());
                        handler.getRenders().set(msg.index(), shown);
                        // Only the player who toggled hears back here; Curios also tells the
                        // players tracking that entity, so they draw the curio shown or hidden
                        // too.
                        PacketDistributor.sendToPlayer((ServerPlayer) context.player(),
                                new SPacketSyncRender(msg.identifier(), msg.index(), shown));
                    }
                })
                // Opens Curios's own screen; the cursor's stack (the client's word for it in creative) moves onto it.
                .playToServer(CPacketOpenCurios.TYPE, CPacketOpenCurios.STREAM_CODEC, (msg, context) -> {
                    ServerPlayer player = (ServerPlayer) context.player();
                    ItemStack stack = player.isCreative() ? msg.carried() : player.containerMenu.getCarried();
                    player.containerMenu.setCarried(ItemStack.EMPTY);
                    player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new CuriosContainer(id, inventory),
                            Component.translatable("container.curios")));
                    player.containerMenu.setCarried(stack);
                })
                .playToClient(SPacketSyncRender.TYPE, SPacketSyncRender.STREAM_CODEC, (msg, context) -> {
                    ICurioStacksHandler handler = context.player().getData(INVENTORY).getCurios().get(msg.curioId());
                    if (handler != null) handler.getRenders().set(msg.slotId(), msg.value());
                }));
    }

    /** One slot type's stacks and render flags. */
    private record Stacks(Handler getStacks, NonNullList<Boolean> getRenders) implements ICurioStacksHandler {
        /**
         * Always visible here, where Curios takes visibility from the slot type's settings.
         */
        @Override
        public boolean isVisible() {
            return true;
        }

        /**
         * Always true here, where Curios reads whether rendering can be toggled from the slot
         * type.
         */
        @Override
        public boolean canToggleRendering() {
            return true;
        }
    }

    private static final class Handler extends ItemStackHandler implements IDynamicStackHandler {
        Handler(int size) {
            super(size);
        }
    }

    /** A player's curios: one Stacks per slot type. */
    public static final class Inventory implements ICuriosItemHandler, INBTSerializable<CompoundTag> {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory() {
            SLOTS.forEach((id, type) -> curios.put(id,
                    new Stacks(new Handler(type.getSize()), NonNullList.withSize(type.getSize(), true))));
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return curios;
        }

        @Override
        public IItemHandlerModifiable getEquippedCurios() {
            return new Equipped(curios.values().stream().map(h -> (Handler) h.getStacks()).toList());
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = new CompoundTag();
            curios.forEach((id, h) -> {
                CompoundTag entry = ((Handler) h.getStacks()).serializeNBT(provider);
                byte[] renders = new byte[h.getRenders().size()];
                for (int i = 0; i < renders.length; i++) renders[i] = (byte) (h.getRenders().get(i) ? 1 : 0);
                entry.putByteArray("Renders", renders);
                tag.put(id, entry);
            });
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
            curios.forEach((id, h) -> {
                if (!tag.contains(id)) return;
                CompoundTag entry = tag.getCompound(id);
                ((Handler) h.getStacks()).deserializeNBT(provider, entry);
                byte[] renders = entry.getByteArray("Renders");
                for (int i = 0; i < renders.length && i < h.getRenders().size(); i++) h.getRenders().set(i, renders[i] != 0);
            });
        }
    }

    /** Every curio slot, type after type, as one handler over the live stacks. */
    private record Equipped(List<Handler> parts) implements IItemHandlerModifiable {
        private <R> R at(int slot, BiFunction<Handler, Integer, R> action) {
            for (Handler part : parts) {
                if (slot < part.getSlots()) return action.apply(part, slot);
                slot -= part.getSlots();
            }
            throw new IndexOutOfBoundsException(slot);
        }

        @Override public int getSlots() {
            return parts.stream().mapToInt(Handler::getSlots).sum();
        }

        @Override public ItemStack getStackInSlot(int slot) {
            return at(slot, Handler::getStackInSlot);
        }

        @Override public void setStackInSlot(int slot, ItemStack stack) {
            at(slot, (part, i) -> {
                part.setStackInSlot(i, stack);
                return null;
            });
        }

        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return at(slot, (part, i) -> part.insertItem(i, stack, simulate));
        }

        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return at(slot, (part, i) -> part.extractItem(i, amount, simulate));
        }

        @Override public int getSlotLimit(int slot) {
            return at(slot, Handler::getSlotLimit);
        }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return at(slot, (part, i) -> part.isItemValid(i, stack));
        }
    }
}
