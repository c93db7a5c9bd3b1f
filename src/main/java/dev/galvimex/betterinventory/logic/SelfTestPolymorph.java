/*
 * Checks once that choosing between recipes through Polymorph drives the mod's crafting result.
 * The check runs during a server player's tick while the mod's menu is open and the
 * betterinventory.selftest system property is true. It looks up the recipes that four oak planks
 * match and fills the crafting grid. For each recipe it then invokes Polymorph's selection
 * handler, reads back Polymorph's selected recipe and compares both with the result slot. Both
 * Polymorph calls go through reflection.
 */
package dev.galvimex.betterinventory.logic;

import com.mojang.logging.LogUtils;

import dev.galvimex.betterinventory.compat.PolymorphCompat;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * Polymorph: four planks in the mod's crafting grid match at least two recipes; each one is picked
 * through Polymorph's own selection packet, and the result slot and Polymorph's chosen recipe are
 * checked against it.
 */
@EventBusSubscriber(modid = "betterinventory")
final class SelfTestPolymorph {
  private static final Logger LOGGER = LogUtils.getLogger();
  /**
   * Set on the first tick that passes the gate, before the Polymorph check, so the test runs at
   * most once while the class stays loaded.
   */
  private static boolean done;

  private SelfTestPolymorph() {}

  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    if (done || !Boolean.getBoolean("betterinventory.selftest") || !(event.getEntity() instanceof ServerPlayer player)
        || !(player.containerMenu instanceof BetterInventoryMenu menu)) return;
    done = true;

    if (!PolymorphCompat.loaded()) {
      LOGGER.info("[BI selftest] polymorph: not installed, nothing to check");
      return;
    }

    try {
      run(player, menu);
    } catch (ReflectiveOperationException | RuntimeException e) {
      // A throw counts as a failed check.
      SelfTest.check("polymorph: the choice runs", false, e.toString());
    }
  }

  private static void run(ServerPlayer player, BetterInventoryMenu menu) throws ReflectiveOperationException {
    // One shared stack appears four times; it only feeds the recipe lookup and never goes into the
    // grid.
    List<ItemStack> four = Collections.nCopies(4, new ItemStack(Items.OAK_PLANKS));
    List<RecipeHolder<CraftingRecipe>> recipes = player.server.getRecipeManager()
        .getRecipesFor(RecipeType.CRAFTING, CraftingInput.of(2, 2, four), player.level());
    SelfTest.check(
        "polymorph: four planks match two recipes (data pack bi_polymorph_test)",
        recipes.size() >= 2,
        recipes.stream().map(h -> h.id().toString()).collect(Collectors.joining(", ")));
    // With fewer than two matches there is nothing to choose between, so the failed check above is
    // the only report.
    if (recipes.size() < 2) return;

    menu.loadout.sidePanel = 3;
    menu.loadout.dirty = true;

    // A 2x2 square of planks in the top-left of the crafting grid.
    for (int i : new int[] {0, 1, 3, 4}) {
      // Grid indices run row by row, three wide, so 0, 1, 3 and 4 are the first two cells of the
      // first two rows; each cell gets its own new stack.
      menu.getSlot(BetterInventoryMenu.SLOT_CRAFT + i).set(new ItemStack(Items.OAK_PLANKS));
    }
    for (RecipeHolder<CraftingRecipe> pick : recipes) {
      pick(player, pick);

      // isSameItem compares the item only, so the result count does not matter. The check also
      // needs Polymorph's selected id to equal the picked one, which fails when chosen is null.
      ItemStack wanted = pick.value().getResultItem(player.level().registryAccess());
      ItemStack made = menu.getSlot(BetterInventoryMenu.SLOT_CRAFT_RESULT).getItem();
      Object chosen = chosen(player);

      SelfTest.check("polymorph: picking "
              + pick.id()
              + " makes its result", ItemStack.isSameItem(made, wanted) && pick.id().equals(chosen),
          "made=" + made + " wanted=" + wanted + " polymorphSaysChosen=" + chosen);
    }
    LOGGER.info("[BI selftest] polymorph: planks left in the grid for the client's picture");
  }

  /** Runs Polymorph's recipe-selection packet handler as if the player had picked this recipe. */
  private static void pick(ServerPlayer player, RecipeHolder<?> pick) throws ReflectiveOperationException {
    // A missing class or member throws ReflectiveOperationException, which onPlayerTick reports as
    // a failed check. The handler is a static handle(packet, ServerPlayer), and the packet is
    // built from the recipe id alone.
    Class<?> packet =
        Class.forName("com.illusivesoulworks.polymorph.common.network.client.CPacketPlayerRecipeSelection");
    packet.getMethod("handle", packet, ServerPlayer.class)
        .invoke(null, packet.getConstructor(ResourceLocation.class).newInstance(pick.id()), player);
  }

  /**
   * Calls PolymorphApi.getInstance().getPlayerRecipeData(player).getSelectedRecipe() reflectively
   * and returns that recipe's id, or null when the selection is not a RecipeHolder.
   */
  private static Object chosen(ServerPlayer player) throws ReflectiveOperationException {
    Class<?> api = Class.forName("com.illusivesoulworks.polymorph.api.PolymorphApi");
    Object data = api.getMethod("getPlayerRecipeData", Player.class)
        .invoke(api.getMethod("getInstance").invoke(null), player);
    Object selected = Class.forName("com.illusivesoulworks.polymorph.api.common.capability.IRecipeData")
        .getMethod("getSelectedRecipe")
        .invoke(data);
    return selected instanceof RecipeHolder<?> holder ? holder.id() : null;
  }
}
