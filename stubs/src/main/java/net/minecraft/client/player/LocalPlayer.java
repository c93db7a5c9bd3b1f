// Stand-in of the host (Minecraft 1.21.1): the player this client controls; its actions go to the server through the connection.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;
    private boolean wasShiftKeyDown;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** The keyboard input's sneak: the sneak key held. */
    @Override
    public boolean isShiftKeyDown() {
        return minecraft.options.keyShift.isDown();
    }

    /** Tells the server when the sneak key is pressed or released (ServerboundPlayerCommandPacket). */
    @Override
    public void tick() {
        super.tick();
        boolean shift = isShiftKeyDown();
        if (shift != wasShiftKeyDown) {
            wasShiftKeyDown = shift;
            connection.link().shiftKey(shift);
        }
    }

    @Override
    public void closeContainer() {
        connection.link().containerClose(containerMenu.containerId);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }

    public void sendOpenInventory() {
        connection.link().openInventory();
    }

    /** Drops the selected stack (or one of it); the server does the drop and sends the slot back. */
    public boolean drop(boolean fullStack) {
        if (getInventory().getSelected().isEmpty()) return false;
        connection.link().drop(fullStack);
        return true;
    }

    public void respawn() {
        connection.link().respawn();
    }

    @Override
    public void onUpdateAbilities() {
        connection.link().abilities(getAbilities().flying);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // What the player would read on screen (chat or action bar), from the server or the client itself.
        System.out.println("[chat] " + message.getString());
        if (actionBar) minecraft.gui.setOverlayMessage(message, false);
        else minecraft.gui.addChatMessage(message);
    }
}
