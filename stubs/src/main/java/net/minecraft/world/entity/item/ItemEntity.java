// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.item): an item stack lying in the world; players pick it up through NeoForge's ItemEntityPickupEvent.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    public int lifespan = 6000;
    @Nullable
    private UUID thrower;
    @Nullable
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The game also gives a new item entity a random starting motion, up to 0.1 sideways and 0.2
     * upward; this stub sets only the random yaw.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setYRot(random.nextFloat() * 360.0F);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Nullable
    public Entity getOwner() {
        if (thrower != null && level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            return serverLevel.getEntity(thrower);
        }
        return null;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }

    @Nullable
    public UUID getThrowerId() {
        return thrower;
    }

    public void setTarget(@Nullable UUID target) {
        this.target = target;
    }

    @Nullable
    public UUID getTarget() {
        return target;
    }

    public int getAge() {
        return age;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setNeverPickUp() {
        pickupDelay = INFINITE_PICKUP_DELAY;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setUnlimitedLifetime() {
        age = INFINITE_LIFETIME;
    }

    public void makeFakeItem() {
        setNeverPickUp();
        age = lifespan - 1;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        // Unlike the game, no gravity, friction or merging with nearby matching item entities
        // happens during a tick.
        moveByDeltaMovement();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (age != INFINITE_LIFETIME) {
            age++;
        }
        // NeoForge fires an item-expire event before removing an expired item, and that event may
        // extend its lifespan; this stub discards it directly.
        if (!level().isClientSide && age >= lifespan) {
            discard();
        }
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide || isRemoved()) {
            return;
        }
        ItemStack stack = getItem();
        int count = stack.getCount();
        TriState canPickup = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup();
        if (canPickup.isFalse()) {
            return;
        }
        ItemStack before = stack.copy();
        boolean allowed = canPickup.isTrue()
                || pickupDelay == 0 && (target == null || target.equals(player.getUUID()));
        if (allowed && player.getInventory().add(stack)) {
            before.setCount(before.getCount() - stack.getCount());
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, before));
            // The game also awards the item-picked-up statistic and calls the player's
            // onItemPickup here; this stub does neither.
            player.take(this, count);
            if (stack.isEmpty()) {
                discard();
                stack.setCount(count);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        tag.putInt("Lifespan", lifespan);
        if (thrower != null) {
            tag.putUUID("Thrower", thrower);
        }
        if (target != null) {
            tag.putUUID("Owner", target);
        }
        if (!item.isEmpty()) {
            tag.put("Item", item.save(registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        if (tag.contains("Lifespan")) {
            lifespan = tag.getInt("Lifespan");
        }
        thrower = tag.hasUUID("Thrower") ? tag.getUUID("Thrower") : null;
        target = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        item = tag.contains("Item", 10)
                ? ItemStack.parse(registryAccess(), tag.getCompound("Item")).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
        if (item.isEmpty()) {
            discard();
        }
    }
}
