// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.player): a player: inventory, menus, abilities, mining, attacking, pickups; tick posts NeoForge PlayerTickEvent.Pre/Post.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingGetProjectileEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    public static final float DEFAULT_EYE_HEIGHT = 1.62F;

    final Inventory inventory = new Inventory(this);
    protected final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final GameProfile gameProfile;
    private ItemStack lastItemInMainHand = ItemStack.EMPTY;
    protected int attackStrengthTicker;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, yRot, 0.0F);
        getAttributes().getInstance(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        getAttributes().getInstance(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public float getEyeHeight() {
        // The eye height is 1.62 in every pose here, while the game lowers it for crouching (1.27)
        // and for swimming or gliding (0.4).
        return DEFAULT_EYE_HEIGHT;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    @Override
    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    // ---- ticking ----

    @Override
    public void tick() {
        // Between the two events this tick runs only the container check, the attack timer, hunger
        // upkeep and pickups, whereas the game's player tick also handles sleeping and item
        // cooldowns.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        noPhysics = isSpectator();
        super.tick();
        if (!level().isClientSide && containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
            containerMenu = inventoryMenu;
        }
        attackStrengthTicker++;
        ItemStack hand = this.getMainHandItem();
        if (!ItemStack.matches(lastItemInMainHand, hand)) {
            if (!ItemStack.isSameItem(lastItemInMainHand, hand)) {
                resetAttackStrengthTicker();
            }
            lastItemInMainHand = hand.copy();
        }
        if (!level().isClientSide) {
            foodData.tick(this);
        }
        aiStep();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    protected void aiStep() {
        inventory.tick();
        if (getHealth() > 0.0F && !isSpectator()) {
            AABB reach = getBoundingBox().inflate(1.0, 0.5, 1.0);
            for (Entity entity : level().getEntities(this, reach)) {
                if (!entity.isRemoved()) {
                    entity.playerTouch(this);
                }
            }
        }
    }

    /** Called when this player picks an entity up (the host's pickup animation). */
    public void take(Entity entity, int amount) {
    }

    // ---- equipment ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return inventory.getSelected();
        }
        if (slot == EquipmentSlot.OFFHAND) {
            return inventory.offhand.get(0);
        }
        return slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR ? inventory.armor.get(slot.getIndex()) : ItemStack.EMPTY;
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.selected, stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            inventory.offhand.set(0, stack);
        } else if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
            inventory.armor.set(slot.getIndex(), stack);
        } else {
            return;
        }
        onEquipItem(slot, old, stack);
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return inventory.armor;
    }

    // ---- food ----

    public FoodData getFoodData() {
        return foodData;
    }

    /** Tires the player: enough exhaustion costs saturation, then hunger (FoodData.tick). */
    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide) {
            foodData.addExhaustion(exhaustion);
        }
    }

    /** Eats one of the stack: hunger and saturation, the food's effects by their chances, and the item used up. */
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        // No eating sound is played and no item-used statistic is awarded, both of which the
        // game's player does when eating.
        foodData.eat(food);
        for (FoodProperties.PossibleEffect effect : food.effects()) {
            if (level.random.nextFloat() < effect.probability()) {
                addEffect(effect.effect());
            }
        }
        stack.consume(1, this);
        return stack;
    }

    // ---- mining ----

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || inventory.getSelected().isCorrectToolForDrops(state);
    }

    /** NeoForge: the drop check, decided by PlayerEvent.HarvestCheck. */
    public boolean hasCorrectToolForDrops(BlockState state, Level level, BlockPos pos) {
        boolean vanilla = hasCorrectToolForDrops(state);
        return NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(this, state, level, pos, vanilla)).canHarvest();
    }

    public float getDestroySpeed(BlockState state) {
        return getDigSpeed(state, null);
    }

    /** NeoForge: the mining speed, passed through PlayerEvent.BreakSpeed (-1 when cancelled). */
    public float getDigSpeed(BlockState state, @Nullable BlockPos pos) {
        float speed = getMainHandItem().getDestroySpeed(state);
        if (speed > 1.0F) {
            speed += (float) getAttributeValue(Attributes.MINING_EFFICIENCY);
        }
        // Only the Haste effect speeds mining here, whereas the game also counts Conduit Power as
        // Haste.
        if (hasEffect(MobEffects.DIG_SPEED)) {
            speed *= 1.0F + (getEffect(MobEffects.DIG_SPEED).getAmplifier() + 1) * 0.2F;
        }
        if (hasEffect(MobEffects.DIG_SLOWDOWN)) {
            speed *= switch (getEffect(MobEffects.DIG_SLOWDOWN).getAmplifier()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        speed *= (float) getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
        if (isEyeInFluid(FluidTags.WATER)) {
            speed *= (float) getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
        }
        if (!onGround()) {
            speed /= 5.0F;
        }
        PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, speed, pos));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }

    // ---- combat ----

    public void attack(Entity target) {
        // The target only takes base damage scaled by attack strength, whereas the game also
        // applies critical hits, sweeping, knockback, enchantment damage and fire aspect.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled() || !target.isAttackable()) {
            return;
        }
        // The held item's damage, as the game has it once it put the main hand's modifiers on the player.
        double[] base = {getAttributeValue(Attributes.ATTACK_DAMAGE)};
        getMainHandItem().forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute.value() == Attributes.ATTACK_DAMAGE.value()) base[0] += modifier.amount();
        });
        float damage = (float) base[0];
        float strength = getAttackStrengthScale(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        resetAttackStrengthTicker();
        ItemStack weapon = getMainHandItem();
        if (damage > 0.0F && target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living) {
            if (weapon.hurtEnemy(living, this)) {
                weapon.postHurtEnemy(living, this);
            }
            if (weapon.isEmpty()) {
                setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            }
        }
    }

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float adjustTicks) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + adjustTicks) / getCurrentItemAttackStrengthDelay()));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    @Override
    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem projectileWeapon)) {
            return ItemStack.EMPTY;
        }
        ItemStack found = ProjectileWeaponItem.getHeldProjectile(this, projectileWeapon.getSupportedHeldProjectiles());
        if (found.isEmpty()) {
            Predicate<ItemStack> supported = projectileWeapon.getAllSupportedProjectiles();
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (supported.test(stack)) {
                    found = stack;
                    break;
                }
            }
            if (found.isEmpty() && abilities.instabuild) {
                found = new ItemStack(Items.ARROW);
            }
        }
        return NeoForge.EVENT_BUS.post(new LivingGetProjectileEvent(this, weapon, found)).getProjectileItemStack();
    }

    // ---- dropping ----

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        if (includeThrowerName) {
            entity.setThrower(this);
        }
        // A dropAround item gets no motion here, while the game flings it in a random direction.
        // Other drops fly exactly along the look vector, without the game's random spread.
        if (!dropAround) {
            entity.setDeltaMovement(getLookAngle().scale(0.3));
        }
        if (captureDrops() != null) {
            captureDrops().add(entity);
        } else if (!level().isClientSide) {
            level().addFreshEntity(entity);
        }
        return entity;
    }

    @Override
    protected void dropEquipment() {
        // Items with Curse of Vanishing are not destroyed before the drop, which the game does
        // first.
        if (!level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            inventory.dropAll();
        }
    }

    // ---- menus and messages ----

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** NeoForge: opens a menu whose client side reads extra data written by the consumer. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return openMenu(provider);
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    // ---- experience ----

    public void giveExperiencePoints(int amount) {
        // The player's score is not raised by the amount, unlike in the game.
        experienceProgress += (float) amount / getXpNeededForNextLevel();
        totalExperience = Math.max(0, Math.min(Integer.MAX_VALUE, totalExperience + amount));
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // Progress and total are cleared whenever the level ends at 0, even from exactly 0. The
        // game clears them only when the level would go negative, and it also plays the level-up
        // sound on every fifth level.
        experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) {
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only these keys and the abilities are written, whereas the game also saves food data,
        // the ender chest contents and the score.
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putFloat("Health", getHealth());
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        abilities.addSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        experienceProgress = tag.getFloat("XpP");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        abilities.loadSaveData(tag);
    }
}
