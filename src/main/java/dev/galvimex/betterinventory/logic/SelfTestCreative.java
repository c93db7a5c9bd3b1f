package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * The creative middle-click and creative slot packets, measured against the size of stack the
 * player's inventory holds.
 *
 * <p>Clones are taken from the player's own inventory (an ordinary item, one with a smaller cap and
 * one that does not stack), from a chest and from the mod's inventory; then slots are filled and a
 * stack thrown out through the packet the creative client sends. Each is run once without and once
 * with a stack upgrade, with the expected counts computed from it.
 */
final class SelfTestCreative {
  private SelfTestCreative() {
  }

  // Index of the first hotbar slot in the player's inventory menu.
  private static final int MENU_HOTBAR = 36;

  static void run(ServerPlayer player) {
    PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
    ItemStack savedUpgrade = loadout.personal.getStackInSlot(0).copy();
    GameType savedMode = player.gameMode.getGameModeForPlayer();

    try {
      player.setGameMode(GameType.CREATIVE);
      // Once with a normal inventory and once with T3 in, because the answer has to follow it.
      scenario(player, loadout, ItemStack.EMPTY, "with no stack upgrade", StackUpgradeService.normalBase());
      scenario(player, loadout, new ItemStack(ModItems.STACK_UPGRADES[3].get()), "with a stack upgrade",
          BetterInventoryConfig.tierValue(3));
    } finally {
      loadout.personal.setStackInSlot(0, savedUpgrade);
      player.setGameMode(savedMode);
    }
  }

  private static void scenario(ServerPlayer player, PlayerLoadout loadout, ItemStack upgrade, String with,
      int holds) {
    Inventory inv = player.getInventory();
    loadout.personal.setStackInSlot(0, upgrade);
    int pearls = 16 * holds / StackUpgradeService.normalBase();

    // Something ordinary, something with a smaller cap, and something that does not stack.
    inv.items.set(0, new ItemStack(Items.COBBLESTONE));
    inv.items.set(1, new ItemStack(Items.ENDER_PEARL));
    inv.items.set(2, new ItemStack(Items.DIAMOND_SWORD));

    SimpleContainer chest = new SimpleContainer(27);
    chest.setItem(0, new ItemStack(Items.COBBLESTONE));

    int own = cloned(player, player.inventoryMenu, MENU_HOTBAR);
    int ownPearls = cloned(player, player.inventoryMenu, MENU_HOTBAR + 1);
    int ownSword = cloned(player, player.inventoryMenu, MENU_HOTBAR + 2);
    int fromChest = cloned(player, ChestMenu.threeRows(0, inv, chest), 0);
    int inMod = cloned(player, new BetterInventoryMenu(0, inv), 0);

    SelfTest.check("in creative a middle-click copies a stack of the size the player's inventory holds, " + with,
        own == holds && ownPearls == pearls && ownSword == 1 && fromChest == holds && inMod == holds,
        "cobblestone=" + own + " enderPearls=" + ownPearls + " sword=" + ownSword + " fromAChest=" + fromChest
            + " inTheModInventory=" + inMod + " inventoryHolds=" + holds + " itemItselfAllows="
            + new ItemStack(Items.COBBLESTONE).getMaxStackSize());

    // Through the packet the real client sends, so this is the handler that gets the last word.
    ItemStack sent = most(Items.COBBLESTONE);
    int asked = sent.getCount();
    ItemStack sentPearls = most(Items.ENDER_PEARL);
    int askedPearls = sentPearls.getCount();

    player.connection.handleSetCreativeModeSlot(new ServerboundSetCreativeModeSlotPacket(MENU_HOTBAR + 3, sent));
    player.connection.handleSetCreativeModeSlot(new ServerboundSetCreativeModeSlotPacket(MENU_HOTBAR + 4, sentPearls));
    player.connection.handleSetCreativeModeSlot(new ServerboundSetCreativeModeSlotPacket(MENU_HOTBAR + 5,
        new ItemStack(Items.COBBLESTONE, holds)));
    int got = inv.items.get(3).getCount();
    int gotPearls = inv.items.get(4).getCount();
    int gotWhole = inv.items.get(5).getCount();

    // A stack dropped from the creative menu is caught as it enters the world and counted; the
    // client's own stack must still be its own.
    List<ItemEntity> thrownOut = new ArrayList<>();
    Consumer<EntityJoinLevelEvent> catcher = event -> {
      Entity joined = event.getEntity();
      if (joined instanceof ItemEntity item && item.getItem().is(Items.COBBLESTONE)) thrownOut.add(item);
    };
    NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, catcher);
    try {
      player.connection.handleSetCreativeModeSlot(new ServerboundSetCreativeModeSlotPacket(-1, most(Items.COBBLESTONE)));
    } finally {
      NeoForge.EVENT_BUS.unregister(catcher);
    }
    int thrown = 0;
    for (ItemEntity entity : thrownOut) {
      thrown += entity.getItem().getCount();
      entity.discard();
    }

    SelfTest.check("...and a slot the creative client fills is held to it, " + with,
        got == holds && gotPearls == pearls && gotWhole == holds && thrown == holds && sent.getCount() == asked,
        "cobblestone asked=" + asked + " got=" + got + ", enderPearls asked=" + askedPearls + " got=" + gotPearls
            + ", asked=" + holds + " got=" + gotWhole + ", thrownOut asked=" + asked + " got=" + thrown
            + ", theClientsOwnStackUntouched=" + (sent.getCount() == asked));
  }

  private static ItemStack most(Item item) {
    ItemStack stack = new ItemStack(item);
    stack.setCount(stack.getMaxStackSize());
    return stack;
  }

  /** What a middle-click leaves on the cursor, with the cursor left empty behind it. */
  private static int cloned(ServerPlayer player, AbstractContainerMenu menu, int slot) {
    menu.setCarried(ItemStack.EMPTY);
    menu.clicked(slot, 2, ClickType.CLONE, player);
    int count = menu.getCarried().getCount();
    menu.setCarried(ItemStack.EMPTY);
    return count;
  }
}
