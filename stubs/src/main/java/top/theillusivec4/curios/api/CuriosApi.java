// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): the entry to a player's curios.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.standin.CuriosStandIn;

public final class CuriosApi {
    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        return livingEntity instanceof Player player ? Optional.of(player.getData(CuriosStandIn.INVENTORY)) : Optional.empty();
    }

    /** The slot types a player has, by identifier. */
    public static Map<String, ISlotType> getPlayerSlots(Player player) {
        return CuriosStandIn.SLOTS;
    }
}
