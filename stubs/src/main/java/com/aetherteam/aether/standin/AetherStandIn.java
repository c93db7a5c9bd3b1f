// Stand-in of The Aether (com.aetherteam.aether 1.5 for 1.21.1): registers its accessories payload and its own
// accessories screen (its slots live in the Accessories stand-in).
package com.aetherteam.aether.standin;

import java.util.function.Supplier;

import com.aetherteam.aether.client.gui.screen.inventory.AetherAccessoriesScreen;
import com.aetherteam.aether.inventory.menu.AetherAccessoriesMenu;
import com.aetherteam.aether.network.packet.serverbound.OpenAccessoriesPacket;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AetherStandIn {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "aether");
    public static final Supplier<MenuType<AetherAccessoriesMenu>> MENU =
            MENUS.register("accessories", () -> new MenuType<>(AetherAccessoriesMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private AetherStandIn() {
    }

    /** Called by the launcher when the Aether is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        MENUS.register(modBus);
        modBus.addListener(RegisterMenuScreensEvent.class, event -> event.register(MENU.get(), AetherAccessoriesScreen::new));
        // Opens its own accessories screen; the cursor's stack (the client's word for it in creative) moves onto it.
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(OpenAccessoriesPacket.TYPE, OpenAccessoriesPacket.STREAM_CODEC, (msg, context) -> {
                    ServerPlayer player = (ServerPlayer) context.player();
                    ItemStack stack = player.isCreative() ? msg.carryStack() : player.containerMenu.getCarried();
                    player.containerMenu.setCarried(ItemStack.EMPTY);
                    player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new AetherAccessoriesMenu(id, inventory),
                            Component.translatable("gui.aether.accessories.title")));
                    player.containerMenu.setCarried(stack);
                }));
    }
}
