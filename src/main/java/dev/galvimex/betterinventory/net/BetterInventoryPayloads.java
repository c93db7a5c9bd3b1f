/*
 * Every payload the mod sends, with its type, its stream codec and the handler that runs it on the
 * receiving side. Client-bound handlers go through common hooks and services only, so a dedicated
 * server never loads a client class. Server-bound handlers hand each request to the service that
 * owns it; the few that only flip a loadout field do so here and mark the loadout dirty, which the
 * next sync sends back.
 */
package dev.galvimex.betterinventory.net;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.logic.ArmorSwapService;
import dev.galvimex.betterinventory.logic.HotbarSwapService;
import dev.galvimex.betterinventory.logic.JukeboxService;
import dev.galvimex.betterinventory.logic.LockedTool;
import dev.galvimex.betterinventory.logic.PickService;
import dev.galvimex.betterinventory.logic.SortService;
import dev.galvimex.betterinventory.logic.SyncService;
import dev.galvimex.betterinventory.logic.TabService;
import dev.galvimex.betterinventory.logic.TrashService;
import dev.galvimex.betterinventory.logic.WornPackService;
import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.menu.SettingsMenu;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The mod's network payloads and their registration. */
public final class BetterInventoryPayloads {
    /**
     * Holds only static members and the payload records, so it is never instantiated.
     */
    private BetterInventoryPayloads() {}

    // --- client to server ---

    /** Open the expanded inventory; the client opens no screen itself. */
    public record OpenLoadout() implements CustomPacketPayload {
        /**
         * The id each payload is registered and recognised under; every TYPE in this class needs
         * its own id, or the registrar cannot tell the payloads apart.
         */
        public static final Type<OpenLoadout> TYPE = new Type<>(BetterInventory.id("open_loadout"));
        /**
         * A unit codec writes no bytes and always decodes to this one instance, which works
         * because the record carries no fields.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenLoadout> STREAM_CODEC = StreamCodec.unit(new OpenLoadout());
        /**
         * Returning the shared TYPE is how the network layer finds the codec and handler
         * registered for this payload; every record here does the same.
         */
        @Override public Type<OpenLoadout> type() { return TYPE; }
    }

    /** Open the settings screen for the tab that was shown. */
    public record OpenSettings(int tab) implements CustomPacketPayload {
        public static final Type<OpenSettings> TYPE = new Type<>(BetterInventory.id("open_settings"));
        /**
         * composite writes the tab as a var-int and rebuilds the record through its constructor;
         * the handler both uses the tab and writes it again as the menu's extra data.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenSettings> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, OpenSettings::tab, OpenSettings::new);
        @Override public Type<OpenSettings> type() { return TYPE; }
    }

    /**
     * Asks the server to show another tab; its handler also closes the gear page before switching.
     */
    public record SwitchTab(int tab) implements CustomPacketPayload {
        public static final Type<SwitchTab> TYPE = new Type<>(BetterInventory.id("switch_tab"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SwitchTab> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, SwitchTab::tab, SwitchTab::new);
        @Override public Type<SwitchTab> type() { return TYPE; }
    }

    /**
     * Opens or closes the gear page; the server stores the flag as sent, without comparing it to
     * the current state.
     */
    public record SetGearPage(boolean open) implements CustomPacketPayload {
        public static final Type<SetGearPage> TYPE = new Type<>(BetterInventory.id("set_gear_page"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetGearPage> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, SetGearPage::open, SetGearPage::new);
        @Override public Type<SetGearPage> type() { return TYPE; }
    }

    /** A side panel tab was clicked: 1 player, 2 zoom, 3 crafting, 4 accessories, 5 furnace, 6 jukebox. */
    public record SetSidePanel(int panel) implements CustomPacketPayload {
        /**
         * The panel is sent as clicked, not as the new state; the server works out open or closed
         * by comparing it with the panel already stored.
         */
        public static final Type<SetSidePanel> TYPE = new Type<>(BetterInventory.id("set_side_panel"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetSidePanel> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, SetSidePanel::panel, SetSidePanel::new);
        @Override public Type<SetSidePanel> type() { return TYPE; }
    }

    public record SetAccessoryView(int tab, int page) implements CustomPacketPayload {
        public static final Type<SetAccessoryView> TYPE = new Type<>(BetterInventory.id("set_accessory_view"));
        /**
         * Fields go on the wire in the order listed, tab then page, and both sides read them back
         * in that same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetAccessoryView> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SetAccessoryView::tab, ByteBufCodecs.VAR_INT, SetAccessoryView::page, SetAccessoryView::new);
        @Override public Type<SetAccessoryView> type() { return TYPE; }
    }

    /**
     * Whether the worn backpack is hidden; the server only records it in the loadout.
     */
    public record SetBackpackHidden(boolean hidden) implements CustomPacketPayload {
        public static final Type<SetBackpackHidden> TYPE = new Type<>(BetterInventory.id("set_backpack_hidden"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetBackpackHidden> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, SetBackpackHidden::hidden, SetBackpackHidden::new);
        @Override public Type<SetBackpackHidden> type() { return TYPE; }
    }

    /**
     * Sets or clears a slot lock. A tab of 0 or more locks a view index of the loadout's tabs; -1
     * locks a storage index of the backpack open in a BackpackMenu.
     */
    public record SetLock(int tab, int index, Optional<ResourceLocation> item) implements CustomPacketPayload {
        public static final Type<SetLock> TYPE = new Type<>(BetterInventory.id("set_lock"));
        /**
         * The item travels as an optional id, so the same payload covers both a lock (an id
         * present) and a clear (no id), and each branch passes it through unchanged.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetLock> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SetLock::tab, ByteBufCodecs.VAR_INT, SetLock::index,
                ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), SetLock::item, SetLock::new);
        @Override public Type<SetLock> type() { return TYPE; }
    }

    /** Section and order travel as the ordinals of SortService.Section and SortService.Order. */
    public record SortSection(int containerId, int section, int order) implements CustomPacketPayload {
        public static final Type<SortSection> TYPE = new Type<>(BetterInventory.id("sort_section"));
        /**
         * Ordinals tie the wire format to the declaration order of both enums, so reordering
         * either one changes what a client's numbers mean.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SortSection> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SortSection::containerId, ByteBufCodecs.VAR_INT, SortSection::section,
                ByteBufCodecs.VAR_INT, SortSection::order, SortSection::new);
        @Override public Type<SortSection> type() { return TYPE; }
    }

    /** A slot index, or TrashService.CARRIED / TrashService.RESCUE. */
    public record TrashItem(int containerId, int target) implements CustomPacketPayload {
        /**
         * One var-int carries either a slot index or one of the two TrashService markers; telling
         * them apart is left to TrashService.request.
         */
        public static final Type<TrashItem> TYPE = new Type<>(BetterInventory.id("trash_item"));
        public static final StreamCodec<RegistryFriendlyByteBuf, TrashItem> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, TrashItem::containerId, ByteBufCodecs.VAR_INT, TrashItem::target, TrashItem::new);
        @Override public Type<TrashItem> type() { return TYPE; }
    }

    public record PickFromStorage(ItemStack wanted) implements CustomPacketPayload {
        public static final Type<PickFromStorage> TYPE = new Type<>(BetterInventory.id("pick_from_storage"));
        /**
         * ItemStack.STREAM_CODEC refuses an empty stack, unlike the OPTIONAL_STREAM_CODEC used for
         * the client-bound stacks, so a pick always names a real item.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PickFromStorage> STREAM_CODEC =
                StreamCodec.composite(ItemStack.STREAM_CODEC, PickFromStorage::wanted, PickFromStorage::new);
        @Override public Type<PickFromStorage> type() { return TYPE; }
    }

    /** Makes stored offhand {@code index} (0..3) the real offhand. */
    public record SelectOffhand(int index) implements CustomPacketPayload {
        public static final Type<SelectOffhand> TYPE = new Type<>(BetterInventory.id("select_offhand"));
        /**
         * The index is checked against the store's size in selectOffhand, so any out-of-range
         * value from the client is ignored.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SelectOffhand> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, SelectOffhand::index, SelectOffhand::new);
        @Override public Type<SelectOffhand> type() { return TYPE; }
    }

    /**
     * Names the entity type by registry id; the server flips its membership in the loadout's safe
     * set.
     */
    public record ToggleSafeEntity(ResourceLocation entityType) implements CustomPacketPayload {
        public static final Type<ToggleSafeEntity> TYPE = new Type<>(BetterInventory.id("toggle_safe_entity"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleSafeEntity> STREAM_CODEC =
                StreamCodec.composite(ResourceLocation.STREAM_CODEC, ToggleSafeEntity::entityType, ToggleSafeEntity::new);
        @Override public Type<ToggleSafeEntity> type() { return TYPE; }
    }

    /**
     * Carries no data: the swap works only from the sender's own state, which the handler passes
     * as a ServerPlayer.
     */
    public record SwapHotbars() implements CustomPacketPayload {
        public static final Type<SwapHotbars> TYPE = new Type<>(BetterInventory.id("swap_hotbars"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SwapHotbars> STREAM_CODEC = StreamCodec.unit(new SwapHotbars());
        @Override public Type<SwapHotbars> type() { return TYPE; }
    }

    public record SwapArmor() implements CustomPacketPayload {
        public static final Type<SwapArmor> TYPE = new Type<>(BetterInventory.id("swap_armor"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SwapArmor> STREAM_CODEC = StreamCodec.unit(new SwapArmor());
        @Override public Type<SwapArmor> type() { return TYPE; }
    }

    /** A belt slot, -1 to unlock, or LockedTool.AUTO_SWAP_OFF / AUTO_SWAP_ON. */
    public record LockTool(int slot) implements CustomPacketPayload {
        /**
         * As with TrashItem, one var-int holds several kinds of request, here a belt slot, -1 or
         * an auto-swap marker, which LockedTool.lock tells apart.
         */
        public static final Type<LockTool> TYPE = new Type<>(BetterInventory.id("lock_tool"));
        public static final StreamCodec<RegistryFriendlyByteBuf, LockTool> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, LockTool::slot, LockTool::new);
        @Override public Type<LockTool> type() { return TYPE; }
    }

    /** 0 play/stop, 1 next, 2 shuffle, 3 repeat. */
    public record JukeboxKey(int key) implements CustomPacketPayload {
        /**
         * The key number is passed as sent to JukeboxService.press.
         */
        public static final Type<JukeboxKey> TYPE = new Type<>(BetterInventory.id("jukebox_key"));
        public static final StreamCodec<RegistryFriendlyByteBuf, JukeboxKey> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, JukeboxKey::key, JukeboxKey::new);
        @Override public Type<JukeboxKey> type() { return TYPE; }
    }

    /** The page (1-based) the open backpack screen shows. */
    public record SetBackpackPage(int page) implements CustomPacketPayload {
        /**
         * Has an effect only while the sender's open menu is a BackpackMenu; otherwise the handler
         * drops it.
         */
        public static final Type<SetBackpackPage> TYPE = new Type<>(BetterInventory.id("set_backpack_page"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetBackpackPage> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, SetBackpackPage::page, SetBackpackPage::new);
        @Override public Type<SetBackpackPage> type() { return TYPE; }
    }

    // --- server to client ---

    /** The whole loadout, as its saved form. */
    public record SyncLoadout(CompoundTag data) implements CustomPacketPayload {
        public static final Type<SyncLoadout> TYPE = new Type<>(BetterInventory.id("sync_loadout"));
        /**
         * TRUSTED_COMPOUND_TAG reads the tag with no size accounting, which suits a whole loadout
         * and is used only on this client-bound payload.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncLoadout> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.TRUSTED_COMPOUND_TAG, SyncLoadout::data, SyncLoadout::new);
        @Override public Type<SyncLoadout> type() { return TYPE; }
    }

    /** A player's jukebox starts a disc; an empty disc means stop. */
    public record JukeboxSound(int entityId, ItemStack disc) implements CustomPacketPayload {
        public static final Type<JukeboxSound> TYPE = new Type<>(BetterInventory.id("jukebox_sound"));
        /**
         * OPTIONAL_STREAM_CODEC lets the disc be empty, which is how a stop is sent; the entity id
         * picks which player's jukebox the client plays it for.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, JukeboxSound> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, JukeboxSound::entityId, ItemStack.OPTIONAL_STREAM_CODEC, JukeboxSound::disc, JukeboxSound::new);
        @Override public Type<JukeboxSound> type() { return TYPE; }
    }

    /** The backpack a player shows on their back; empty for none or hidden. */
    public record WornPack(int entityId, ItemStack pack) implements CustomPacketPayload {
        public static final Type<WornPack> TYPE = new Type<>(BetterInventory.id("worn_pack"));
        /**
         * Same shape as JukeboxSound: an entity id plus a stack that may be empty, and an empty
         * one shows no pack.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, WornPack> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, WornPack::entityId, ItemStack.OPTIONAL_STREAM_CODEC, WornPack::pack, WornPack::new);
        @Override public Type<WornPack> type() { return TYPE; }
    }

    /**
     * Optional, so a client can join a server without the mod; the client hides the sort keys
     * when the server has no sort channel.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides register under version "1"; optional() lets a connection go ahead when the
        // other side has none of these payloads.
        PayloadRegistrar registrar = event.registrar("1").optional();
        // openMenu on the server assigns the container id and has the client open its matching
        // menu; with no extra-data writer, the client builds that menu from the id and inventory
        // alone.
        registrar.playToServer(OpenLoadout.TYPE, OpenLoadout.STREAM_CODEC, (p, ctx) -> server(ctx).openMenu(
                new SimpleMenuProvider((id, inv, player) -> new BetterInventoryMenu(id, inv),
                        Component.translatable("container.inventory"))));
        // The settings of the tab it was asked from; the client's menu reads the tab back.
        registrar.playToServer(OpenSettings.TYPE, OpenSettings.STREAM_CODEC, (p, ctx) -> server(ctx).openMenu(
                new SimpleMenuProvider((id, inv, player) -> new SettingsMenu(id, inv, p.tab()),
                        Component.translatable("screen.betterinventory.settings")), buf -> buf.writeVarInt(p.tab())));
        // The gear flag is set and marked dirty first, then TabService.switchTo changes the tab,
        // so one sync can carry both changes.
        registrar.playToServer(SwitchTab.TYPE, SwitchTab.STREAM_CODEC, (p, ctx) -> {
            // Switching always shows the page, so the gear page closes with it.
            PlayerLoadout loadout = loadout(ctx);
            loadout.gearOpen = false;
            // dirty is the flag the sync side reads; a field changed here without it reaches the
            // client only once something else marks the loadout.
            loadout.dirty = true;
            TabService.switchTo(ctx.player(), p.tab());
        });
        // Trusts the client's value as is, so sending false when the page is already shut just
        // marks the loadout dirty again.
        registrar.playToServer(SetGearPage.TYPE, SetGearPage.STREAM_CODEC, (p, ctx) -> {
            PlayerLoadout loadout = loadout(ctx);
            loadout.gearOpen = p.open();
            loadout.dirty = true;
        });
        registrar.playToServer(SetSidePanel.TYPE, SetSidePanel.STREAM_CODEC, (p, ctx) -> {
            // The same toggle the screen made locally: the open panel's tab closes it.
            PlayerLoadout loadout = loadout(ctx);
            // Example: with panel 3 open, a click on 3 stores 0 (no panel) and a click on 5 stores
            // 5; a 0 from the client always ends as 0.
            loadout.sidePanel = p.panel() == loadout.sidePanel ? 0 : p.panel();
            loadout.dirty = true;
        });
        registrar.playToServer(SetAccessoryView.TYPE, SetAccessoryView.STREAM_CODEC, (p, ctx) -> {
            PlayerLoadout loadout = loadout(ctx);
            // The page number is kept in the field named accessoryScroll.
            loadout.accessoryTab = p.tab();
            loadout.accessoryScroll = p.page();
            loadout.dirty = true;
        });
        registrar.playToServer(SetBackpackHidden.TYPE, SetBackpackHidden.STREAM_CODEC, (p, ctx) -> {
            PlayerLoadout loadout = loadout(ctx);
            loadout.backpackHidden = p.hidden();
            loadout.dirty = true;
        });
        registrar.playToServer(SetLock.TYPE, SetLock.STREAM_CODEC, (p, ctx) -> {
            // Any negative tab, not only -1, takes the backpack branch.
            if (p.tab() >= 0) {
                BetterInventorySettings.setLockAt(ctx.player(), p.tab(), p.index(), p.item());
            } else if (ctx.player().containerMenu instanceof BackpackMenu menu) {
                // Backpack locks live in the settings on the backpack stack itself.
                ItemStack host = menu.storageHandler.host();
                // The backpack's settings are read, given the lock and written back to the stack
                // the open menu's storage handler hosts; if the open menu is not a BackpackMenu
                // the request is dropped.
                BackpackItem.setSettings(host, BackpackItem.settings(host).withLock(p.index(), p.item()));
            }
        });
        // The raw ints go on as sent, together with the sender as a ServerPlayer;
        // SortService.request works with the open menu from there.
        registrar.playToServer(SortSection.TYPE, SortSection.STREAM_CODEC,
                (p, ctx) -> SortService.request(server(ctx), p.containerId(), p.section(), p.order()));
        registrar.playToServer(TrashItem.TYPE, TrashItem.STREAM_CODEC,
                (p, ctx) -> TrashService.request(server(ctx), p.containerId(), p.target()));
        // The client only names the stack it wants; what is taken and from where is up to
        // PickService.pick.
        registrar.playToServer(PickFromStorage.TYPE, PickFromStorage.STREAM_CODEC,
                (p, ctx) -> PickService.pick(server(ctx), p.wanted()));
        registrar.playToServer(SelectOffhand.TYPE, SelectOffhand.STREAM_CODEC, (p, ctx) -> selectOffhand(ctx.player(), p.index()));
        registrar.playToServer(ToggleSafeEntity.TYPE, ToggleSafeEntity.STREAM_CODEC, (p, ctx) -> toggleSafe(ctx.player(), p.entityType()));
        // Each of these services receives only the sender and reads everything else from that
        // player's state.
        registrar.playToServer(SwapHotbars.TYPE, SwapHotbars.STREAM_CODEC, (p, ctx) -> HotbarSwapService.swap(server(ctx)));
        registrar.playToServer(SwapArmor.TYPE, SwapArmor.STREAM_CODEC, (p, ctx) -> ArmorSwapService.swap(server(ctx)));
        registrar.playToServer(LockTool.TYPE, LockTool.STREAM_CODEC, (p, ctx) -> LockedTool.lock(server(ctx), p.slot()));
        registrar.playToServer(JukeboxKey.TYPE, JukeboxKey.STREAM_CODEC, (p, ctx) -> JukeboxService.press(server(ctx), p.key()));
        registrar.playToServer(SetBackpackPage.TYPE, SetBackpackPage.STREAM_CODEC, (p, ctx) -> {
            // A page change that arrives after the backpack screen has closed finds another menu
            // and does nothing.
            if (ctx.player().containerMenu instanceof BackpackMenu menu) menu.setPage(p.page());
        });

        registrar.playToClient(SyncLoadout.TYPE, SyncLoadout.STREAM_CODEC,
                (p, ctx) -> SyncService.applyClientSync(ctx.player(), p.data()));
        registrar.playToClient(JukeboxSound.TYPE, JukeboxSound.STREAM_CODEC,
                (p, ctx) -> JukeboxService.clientSounds.accept(p.entityId(), p.disc()));
        registrar.playToClient(WornPack.TYPE, WornPack.STREAM_CODEC, (p, ctx) -> {
            // The id is looked up in the receiver's level; if no entity with it is loaded there,
            // or it is not a player, the update is dropped.
            if (ctx.player().level().getEntity(p.entityId()) instanceof Player player) {
                WornPackService.apply(player, p.pack());
            }
        });
    }

    private static ServerPlayer server(IPayloadContext ctx) {
        // Used only in server-bound handlers, where the sender is a ServerPlayer, so the cast
        // holds there.
        return (ServerPlayer) ctx.player();
    }

    private static PlayerLoadout loadout(IPayloadContext ctx) {
        // The sender's own loadout attachment, so the handlers change it in place rather than a
        // copy.
        return ctx.player().getData(ModAttachments.LOADOUT);
    }

    /** Marks the entity type safe, or no longer safe if it was, and says which in the action bar. */
    private static void toggleSafe(Player player, ResourceLocation type) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // Absent type: add returns true, so safe is true and remove never runs. Present type: add
        // returns false, remove returns true, so safe becomes false.
        boolean safe = loadout.safeEntities.add(type) || !loadout.safeEntities.remove(type);
        loadout.dirty = true;
        // The true argument sends the message to the action bar instead of chat, and the entity
        // type's name fills it in.
        player.displayClientMessage(Component.translatable(safe ? "betterinventory.safe_entity.marked" : "betterinventory.safe_entity.unmarked",
                BuiltInRegistries.ENTITY_TYPE.get(type).getDescription()), true);
    }

    /**
     * The real offhand goes back to its store slot and store slot {@code index} becomes the real
     * offhand, so the active store slot keeps mirroring the offhand by reference.
     */
    private static void selectOffhand(Player player, int index) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // Example: with 4 store slots, indexes 0 to 3 pass, and sending the slot that is already
        // active does nothing, rather than writing the offhand onto itself.
        if (index < 0 || index >= loadout.offhandStore.getSlots() || index == loadout.activeOffhand) return;
        Inventory inv = player.getInventory();
        // Must run before activeOffhand changes, because it writes into the slot that is still the
        // active one.
        loadout.offhandStore.setStackInSlot(loadout.activeOffhand, inv.offhand.get(0));
        loadout.activeOffhand = index;
        // Example: with slot 0 active and index 2 sent, the offhand goes into store slot 0,
        // activeOffhand becomes 2, and store slot 2's stack is put into the offhand.
        inv.offhand.set(0, loadout.offhandStore.getStackInSlot(index));
        // The whole change reaches the client only through the next loadout sync, so the flag is
        // needed.
        loadout.dirty = true;
    }
}
