// Stand-in of Corpse (de.maxhenkel.corpse 1.21.1): opens a corpse's GUI.
package de.maxhenkel.corpse.gui;

import de.maxhenkel.corpse.entities.CorpseEntity;

import net.minecraft.server.level.ServerPlayer;

public final class Guis {
    private Guis() {
    }

    /** The stand-in has no corpse screen to show, so the menu is opened on the server only. */
    public static void openCorpseGUI(ServerPlayer player, CorpseEntity corpse) {
        player.containerMenu = new CorpseInventoryContainer(0, player.getInventory(), corpse, true);
    }
}
