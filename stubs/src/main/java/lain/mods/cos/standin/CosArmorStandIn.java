// Stand-in of Cosmetic Armor Reworked (lain.mods.cos 1.21.1): registers its payloads and its own screen.
package lain.mods.cos.standin;

import java.util.function.Supplier;

import lain.mods.cos.api.CosArmorAPI;
import lain.mods.cos.impl.client.gui.GuiCosArmorInventory;
import lain.mods.cos.impl.inventory.ContainerCosArmor;
import lain.mods.cos.impl.network.payload.PayloadOpenCosArmorInventory;
import lain.mods.cos.impl.network.payload.PayloadSetSkinArmor;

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

public final class CosArmorStandIn {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "cosmeticarmorreworked");
    public static final Supplier<MenuType<ContainerCosArmor>> MENU =
            MENUS.register("cosarmorinventory", () -> new MenuType<>(ContainerCosArmor::new, FeatureFlags.DEFAULT_FLAGS));

    private CosArmorStandIn() {
    }

    /** Called by the launcher when Cosmetic Armor Reworked is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        MENUS.register(modBus);
        modBus.addListener(RegisterMenuScreensEvent.class, event -> event.register(MENU.get(), GuiCosArmorInventory::new));
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(PayloadSetSkinArmor.TYPE, PayloadSetSkinArmor.STREAM_CODEC, (msg, context) -> {
                    if (msg.slot() >= 0 && msg.slot() < 4) {
                        CosArmorAPI.getCAStacks(context.player().getUUID()).setSkinArmor(msg.slot(), msg.isSkinArmor());
                    }
                })
                // Opens its own screen; the cursor's stack moves onto it.
                .playToServer(PayloadOpenCosArmorInventory.TYPE, PayloadOpenCosArmorInventory.STREAM_CODEC, (msg, context) -> {
                    ServerPlayer player = (ServerPlayer) context.player();
                    ItemStack stack = player.containerMenu.getCarried();
                    player.containerMenu.setCarried(ItemStack.EMPTY);
                    player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ContainerCosArmor(id, inventory),
                            Component.translatable("cosmeticarmorreworked.container.title")));
                    player.containerMenu.setCarried(stack);
                }));
    }
}
