/*
 * An ability upgrade card that goes into a backpack's upgrade slots. Each card has a kind (what it
 * does) and a level from I to V (how strongly); the loadout reads the highest level of each kind
 * installed, and GearRules hands back cards whose kind is switched off.
 */
package dev.galvimex.betterinventory.item;

import net.minecraft.world.item.Item;

/** A backpack ability upgrade of one kind and level. */
public class UpgradeItem extends Item {

    /** Levels I to V exist for every kind. */
    public static final int MAX_LEVEL = 5;

    public enum Kind {
        MAGNET("magnet"),
        FEEDING("feeding"),
        REFILL("refill"),
        VOID("void"),
        PICKUP("pickup");

        private final String id;

        Kind(String id) {
            this.id = id;
        }

        /** The name used in item ids (upgrade_magnet), feature conditions and per-player toggles. */
        public String id() {
            return id;
        }
    }

    private final Kind kind;
    private final int level; // 1-indexed

    public UpgradeItem(Kind kind, int level, Properties properties) {
        super(properties);
        this.kind = kind;
        this.level = level;
    }

    public Kind kind() {
        return kind;
    }

    public int level() {
        return level;
    }
}
