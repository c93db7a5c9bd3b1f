/*
 * Exposes Cosmetic Armor Reworked's four cosmetic armor stacks as menu slots and lets the screen
 * show or hide each piece. slots() looks up the player's cosmetic stacks for the side the player's
 * level is on and wraps each of the four in a CosmeticSlot. The render methods then read and flip
 * the mod's skin-armor flag on the same stacks those slots hold. A toggle writes the flag locally
 * first and then sends it to the server.
 */
package dev.galvimex.betterinventory.compat.accessory;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lain.mods.cos.api.CosArmorAPI;
import lain.mods.cos.api.inventory.CAStacksBase;
import lain.mods.cos.impl.network.payload.PayloadSetSkinArmor;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Cosmetic Armor Reworked: four cosmetic armor slots, read from the player's cosmetic stacks on
 * either side, with rendering toggled through the mod's skin-armor flag.
 */
final class CosmeticArmorProvider implements AccessoryProvider {
  /** Head, chest, legs, feet. */
  private static final EquipmentSlot[] ORDER =
      new EquipmentSlot[] {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
      };

  /**
   * Empty-slot icons, matched by position with ORDER, so ICONS[i] and ORDER[i] always go into the
   * same slot.
   */
  private static final ResourceLocation[] ICONS = {
    InventoryMenu.EMPTY_ARMOR_SLOT_HELMET,
    InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE,
    InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS,
    InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS
  };

  @Override
  public String id() {
    return "cosmeticarmorreworked";
  }

  @Override
  public Component title() {
    return Component.translatable("screen.betterinventory.compat.cosmetic_armor");
  }

  /**
   * Chooses the client-side or server-side store from the player's level; the result may be null,
   * which slots() checks before use.
   */
  private static CAStacksBase stacks(Player player) {
    UUID owner = player.getUUID();
    return player.level().isClientSide ? CosArmorAPI.getCAStacksClient(owner) : CosArmorAPI.getCAStacks(owner);
  }

  @Override
  public List<Slot> slots(Player player) {
    CAStacksBase stacks = stacks(player);
    // No store, or one with fewer than four stacks, gives no slots, so the loop below never
    // indexes past the store.
    if (stacks == null || stacks.getSlots() < 4) return List.of();

    List<Slot> slots = new ArrayList<>(4);
    for (int i = 0; i < 4; i++) {
      // Cos lists the slots bottom-up; the grid shows them top-down, so flip them here.
      int index = 3 - i;
      // Example: i = 0 builds the head slot on cosmetic index 3 with the helmet icon, and i = 3
      // builds the feet slot on index 0.
      slots.add(new CosmeticSlot(stacks, index, ORDER[i], ICONS[i], player));
    }
    return slots;
  }

  @Override
  public boolean canToggleRender(Player player, Slot slot) {
    return slot instanceof CosmeticSlot;
  }

  /**
   * A slot that is not a CosmeticSlot always counts as rendered; for a cosmetic slot the result is
   * the negation of its skin-armor flag.
   */
  @Override
  public boolean rendered(Player player, Slot slot) {
    // A piece flagged as skin armor is hidden.
    return !(slot instanceof CosmeticSlot cosmetic)
        ? true
        : !cosmetic.stacks.isSkinArmor(cosmetic.getSlotIndex());
  }

  @Override
  public void toggleRender(Player player, Slot slot) {
    if (!(slot instanceof CosmeticSlot cosmetic)) return;

    int index = cosmetic.getSlotIndex();
    // The new flag is the opposite of the current one, so each call flips it.
    boolean next = !cosmetic.stacks.isSkinArmor(index);
    // Predict it onto the client stack so the toggle shows at once …
    cosmetic.stacks.setSkinArmor(index, next);
    // … and ask the server to do the same.
    PacketDistributor.sendToServer(new PayloadSetSkinArmor(index, next));
  }

  private static final class CosmeticSlot extends SlotItemHandler {
    private final CAStacksBase stacks;
    private final EquipmentSlot type;
    private final ResourceLocation icon;
    private final Player player;

    CosmeticSlot(CAStacksBase stacks, int index, EquipmentSlot type, ResourceLocation icon, Player player) {
      // Every slot sits at 0, 0, and its stack store and index come straight from the provider.
      super(stacks, index, 0, 0);
      this.stacks = stacks;
      this.type = type;
      this.icon = icon;
      this.player = player;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
      // Only items that can be equipped in this slot's armor position by this player are accepted.
      return stack.canEquip(type, player);
    }

    @Override
    public int getMaxStackSize() {
      return 1;
    }

    @Override
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
      return Pair.of(InventoryMenu.BLOCK_ATLAS, icon);
    }
  }
}
