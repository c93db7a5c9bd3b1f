/*
 * Gives each player a lazily created PlayerLoadout through the LoadoutHolder interface, and hooks
 * the player's compound save and load so the loadout is written under one key and read back.
 * Saving writes only when a loadout exists. Loading creates one only when that key holds a
 * compound tag, then fills it with deserializeNBT.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.inv.LoadoutHolder;
import dev.galvimex.betterinventory.inv.PlayerLoadout;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Carries the loadout on the player object, persisted through the player's save data
 *  under {@value #BETTERINVENTORY_KEY}. */
@Mixin(class_1657.class)
public abstract class PlayerLoadoutMixin implements LoadoutHolder {

    @Unique
    private static final String BETTERINVENTORY_KEY = "betterinventory:loadout";

    /** Null until first needed, so plain players carry no extra state. */
    @Unique
    private PlayerLoadout betterinventory$loadout;

    @Override
    public PlayerLoadout betterinventory$loadout() {
        // Creating on first call means this accessor never returns null, and the new loadout is
        // written on the next save.
        if (betterinventory$loadout == null) betterinventory$loadout = new PlayerLoadout();
        return betterinventory$loadout;
    }

    @Override
    public PlayerLoadout betterinventory$existingLoadout() {
        // Returns null for a player whose loadout was never created or set, so checks can skip
        // allocating one.
        return betterinventory$loadout;
    }

    @Override
    public void betterinventory$setLoadout(PlayerLoadout loadout) {
        // Null is accepted and removes the loadout from the next save.
        this.betterinventory$loadout = loadout;
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void betterinventory$saveLoadout(class_2487 compound, CallbackInfo ci) {
        // A loadout that was never created writes no key, so such players' save data stays
        // unchanged.
        if (betterinventory$loadout != null) {
            compound.method_10566(BETTERINVENTORY_KEY,
                    betterinventory$loadout.serializeNBT(((class_1657) (Object) this).method_56673()));
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void betterinventory$loadLoadout(class_2487 compound, CallbackInfo ci) {
        // 10 is the compound tag type
        if (compound.method_10573(BETTERINVENTORY_KEY, 10)) {
            // Goes through the creating accessor so a stored key always yields a loadout. Without
            // the key, the field keeps whatever it already held.
            betterinventory$loadout().deserializeNBT(((class_1657) (Object) this).method_56673(),
                    compound.method_10562(BETTERINVENTORY_KEY));
        }
    }
}
