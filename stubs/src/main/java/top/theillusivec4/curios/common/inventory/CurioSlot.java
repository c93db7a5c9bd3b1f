// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): a menu slot of one curio.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioSlot extends SlotItemHandler {
    private final String identifier;
    private final NonNullList<Boolean> renderStatuses;
    private final boolean canToggleRender;

    public CurioSlot(Player player, IDynamicStackHandler handler, int index, String identifier, int xPosition,
            int yPosition, NonNullList<Boolean> renders, boolean canToggleRender) {
        super(handler, index, xPosition, yPosition);
        this.identifier = identifier;
        this.renderStatuses = renders;
        this.canToggleRender = canToggleRender;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean getRenderStatus() {
        return renderStatuses.get(getSlotIndex());
    }

    public boolean canToggleRender() {
        return canToggleRender;
    }

    /** Items tagged for this slot type, or as a curio of any type. */
    @Override
    public boolean mayPlace(ItemStack stack) {
        // Only these two item tags are checked here, unlike Curios, whose slot also applies its
        // registered slot predicates and the curio's own equip check.
        return stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("curios", identifier)))
                || stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("curios", "curio")));
    }
}
