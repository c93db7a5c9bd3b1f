// Stand-in of Iron's Arms n' Artifice (io.redspace.irons_artifice for 1.21.1): a gun that fires one bullet a use
// while GunplayManager counts one in reserve, and the bullet (#irons_artifice:ammo, in the stand-in's data).
package io.redspace.irons_artifice.standin;

import io.redspace.irons_artifice.item.GunplayManager;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class IronsStandIn {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("irons_artifice");

    static {
        ITEMS.register("gun", () -> new Gun(new Item.Properties().stacksTo(1)));
        ITEMS.registerSimpleItem("bullet", new Item.Properties());
    }

    private IronsStandIn() {
    }

    /** Called by the launcher when Iron's Arms n' Artifice is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    private static final class Gun extends Item {
        Gun(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack gun = player.getItemInHand(hand);
            if (GunplayManager.countBullets(player) < 1) {
                return InteractionResultHolder.fail(gun);
            }
            GunplayManager.consumeBullets(player, 1);
            return InteractionResultHolder.success(gun);
        }
    }
}
