// Stand-in of Cosmetic Armor Reworked (lain.mods.cos 1.21.1): four cosmetic armor stacks, each with its skin-armor flag.
package lain.mods.cos.api.inventory;

import net.neoforged.neoforge.items.ItemStackHandler;

public class CAStacksBase extends ItemStackHandler {
    private final boolean[] isSkinArmor = new boolean[4];

    public CAStacksBase() {
        super(4);
    }

    public boolean isSkinArmor(int slot) {
        return isSkinArmor[slot];
    }

    public void setSkinArmor(int slot, boolean enabled) {
        isSkinArmor[slot] = enabled;
    }
}
