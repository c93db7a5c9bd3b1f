// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.npc): a villager's job.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's record also holds job-site tests, wanted items, secondary blocks and a work sound,
 * and lives in a built-in registry; this stub keeps only a name, in its own list.
 */
public record VillagerProfession(String name) {
    private static final List<VillagerProfession> ALL = new ArrayList<>();

    public static final VillagerProfession NONE = register("none");
    public static final VillagerProfession ARMORER = register("armorer");
    public static final VillagerProfession BUTCHER = register("butcher");
    public static final VillagerProfession CARTOGRAPHER = register("cartographer");
    public static final VillagerProfession CLERIC = register("cleric");
    public static final VillagerProfession FARMER = register("farmer");
    public static final VillagerProfession FISHERMAN = register("fisherman");
    public static final VillagerProfession FLETCHER = register("fletcher");
    public static final VillagerProfession LEATHERWORKER = register("leatherworker");
    public static final VillagerProfession LIBRARIAN = register("librarian");
    public static final VillagerProfession MASON = register("mason");
    public static final VillagerProfession NITWIT = register("nitwit");
    public static final VillagerProfession SHEPHERD = register("shepherd");
    public static final VillagerProfession TOOLSMITH = register("toolsmith");
    public static final VillagerProfession WEAPONSMITH = register("weaponsmith");

    private static VillagerProfession register(String name) {
        VillagerProfession profession = new VillagerProfession(name);
        ALL.add(profession);
        return profession;
    }

    public static List<VillagerProfession> values() {
        return Collections.unmodifiableList(ALL);
    }

    @Override
    public String toString() {
        return name;
    }
}
