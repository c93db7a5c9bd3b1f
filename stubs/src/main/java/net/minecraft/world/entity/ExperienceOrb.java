// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity): experience points lying in the world.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int age;
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /**
     * The game first tries to merge each part into an orb already near pos, while this stub always
     * spawns a new orb.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), value));
        }
    }

    public static int getExperienceValue(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int size : sizes) {
            if (amount >= size) {
                return size;
            }
        }
        return 1;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void tick() {
        super.tick();
        moveByDeltaMovement();
        age++;
        if (age >= 6000) {
            discard();
        }
    }

    @Override
    public void playerTouch(Player player) {
        // No pickup delay, mending repair or NeoForge pickup event here, unlike the game.
        if (!level().isClientSide && !isRemoved()) {
            player.take(this, 1);
            player.giveExperiencePoints(value);
            discard();
        }
    }
}
