/*
 * Builds menu slots for every visible Curios slot the player has and forwards render toggles to
 * Curios. slots() reads the player's curio handlers, sorts their identifiers and adds one
 * CurioSlot per stack index, each carrying its handler's render list and toggle flag.
 * canToggleRender and rendered read those flags back from the slot. Toggling changes nothing
 * locally and only sends a packet.
 */
package dev.galvimex.betterinventory.compat.accessory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.inventory.CurioSlot;
import top.theillusivec4.curios.common.network.client.CPacketToggleRender;

/**
 * Curios — one slot per identifier and index, in the order the player's slot types dictate, then by
 * identifier.
 */
final class CuriosProvider implements AccessoryProvider {
  @Override
  public String id() {
    return "curios";
  }

  @Override
  public Component title() {
    return Component.translatable("screen.betterinventory.compat.curios");
  }

  @Override
  public List<Slot> slots(Player player) {
    Optional<ICuriosItemHandler> inventory = CuriosApi.getCuriosInventory(player);
    // A player without a Curios inventory gets no slots.
    if (inventory.isEmpty()) return List.of();

    Map<String, ICurioStacksHandler> curios = inventory.get().getCurios();
    Map<String, ISlotType> types = CuriosApi.getPlayerSlots(player);

    List<String> ids = new ArrayList<>(curios.keySet());
    // Identifiers sort by their slot type's order, with any id missing from the player's slot
    // types last, then alphabetically. Example: head at order 0, ring at order 1 and an id with no
    // type give head, ring, then that id.
    ids.sort(Comparator.comparingInt((String id) -> types.containsKey(id) ? types.get(id).getOrder() : Integer.MAX_VALUE)
        .thenComparing(Comparator.naturalOrder()));

    List<Slot> slots = new ArrayList<>();
    for (String id : ids) {
      ICurioStacksHandler handler = curios.get(id);
      // Handlers that are null or not visible add no slots.
      if (handler == null || !handler.isVisible()) continue;

      IDynamicStackHandler stacks = handler.getStacks();
      for (int i = 0; i < stacks.getSlots(); i++) {
        slots.add(new CurioSlot(player, stacks, i, id, 0, 0, handler.getRenders(), handler.canToggleRendering()));
      }
    }
    return slots;
  }

  @Override
  public boolean canToggleRender(Player player, Slot slot) {
    return slot instanceof CurioSlot curio && curio.canToggleRender();
  }

  /**
   * A slot that is not a CurioSlot always counts as rendered.
   */
  @Override
  public boolean rendered(Player player, Slot slot) {
    return !(slot instanceof CurioSlot curio) || curio.getRenderStatus();
  }

  @Override
  public void toggleRender(Player player, Slot slot) {
    if (slot instanceof CurioSlot curio) {
      // The server flips the render state and sends it back out.
      PacketDistributor.sendToServer(new CPacketToggleRender(curio.getIdentifier(), curio.getSlotIndex()));
    }
  }
}
