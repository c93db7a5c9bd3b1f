// Stand-in of the host (Minecraft 1.21.1 + NeoForge 21.1 item extensions): an item type with its default components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    /** Block -> its item; vanilla block items (registered by id) are found on first lookup. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>() {
        // A miss is filled from the item registered under the block's id, when that item is a
        // BlockItem for this same block. Vanilla's map is a plain map that holds only what block
        // item registration put into it.
        @Override
        public Item get(Object key) {
            Item item = super.get(key);
            if (item == null && key instanceof Block block) {
                item = findBlockItem(block);
                if (item != null) {
                    put(block, item);
                }
            }
            return item;
        }

        @Override
        public Item getOrDefault(Object key, Item fallback) {
            Item item = get(key);
            return item != null ? item : fallback;
        }
    };
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;

    private DataComponentMap components;
    @Nullable
    private final Item craftingRemainingItem;
    @Nullable
    private String descriptionId;

    public Item(Properties properties) {
        this.components = properties.buildComponents();
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public static int getId(Item item) {
        return item == null ? 0 : BuiltInRegistries.ITEM.getId(item);
    }

    public static Item byId(int id) {
        return BuiltInRegistries.ITEM.byId(id);
    }

    /** The item of a block: its registered BlockItem, else the item with the block's id, else air. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Nullable
    private static Item findBlockItem(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)
                && BuiltInRegistries.ITEM.get(id) instanceof BlockItem blockItem && blockItem.getBlock() == block) {
            return blockItem;
        }
        return null;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        // The holder is looked up from the registry here, so an item that is not registered yet
        // throws. Vanilla hands out an intrusive holder made in the constructor, which works
        // before registration.
        ResourceKey<Item> key = BuiltInRegistries.ITEM.getResourceKey(this)
                .orElseThrow(() -> new IllegalStateException("Unregistered item " + this));
        return BuiltInRegistries.ITEM.getHolderOrThrow(key);
    }

    public DataComponentMap components() {
        return components;
    }

    /** NeoForge: applies ModifyDefaultComponentsEvent changes to the default components. */
    public void modifyDefaultComponentsFrom(DataComponentPatch patch) {
        this.components = DataComponentMap.builder()
                .addAll(PatchedDataComponentMap.fromPatch(components, patch)).build();
    }

    public int getDefaultMaxStackSize() {
        return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            descriptionId = Util.makeDescriptionId("item", BuiltInRegistries.ITEM.getKey(this));
        }
        return descriptionId;
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** How many ticks the use key can hold this item in use (0: it is not held in use). */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    /** The use key let go with timeLeft ticks of use left. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public boolean isEnchantable(ItemStack stack) {
        return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE);
    }

    public int getEnchantmentValue() {
        return 0;
    }

    public boolean canFitInsideContainerItems() {
        return true;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) {
            return false;
        }
        if (!level.isClientSide && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        return false;
    }

    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player,
                                            SlotAccess access) {
        return false;
    }

    /** NeoForge: the slot this item is worn in, null when it is only held. */
    @Nullable
    public EquipmentSlot getEquipmentSlot(ItemStack stack) {
        // NeoForge's default returns null and leaves the slot to vanilla's Equipable lookup. This
        // stub picks the slot itself, from the item's class or from a registry path that ends in
        // _skull or _head or equals carved_pumpkin.
        if (this instanceof ArmorItem armor) {
            return armor.getEquipmentSlot();
        }
        if (this instanceof ElytraItem) {
            return EquipmentSlot.CHEST;
        }
        if (this instanceof ShieldItem) {
            return EquipmentSlot.OFFHAND;
        }
        String path = BuiltInRegistries.ITEM.getKey(this).getPath();
        return path.endsWith("_skull") || path.endsWith("_head") || path.equals("carved_pumpkin") ? EquipmentSlot.HEAD : null;
    }

    /** NeoForge: whether the stack may go into that equipment slot of the entity. */
    public boolean canEquip(ItemStack stack, EquipmentSlot slot, Entity entity) {
        EquipmentSlot own = getEquipmentSlot(stack);
        return slot == (own == null ? EquipmentSlot.MAINHAND : own);
    }

    public void onCraftedBy(ItemStack stack, Level level, Player player) {
    }

    /**
     * Always true here. Vanilla checks the item's required feature flags against the enabled set.
     */
    public boolean isEnabled(FeatureFlagSet enabledFeatures) {
        return true;
    }

    @Nullable
    public Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }

    public boolean hasCraftingRemainingItem() {
        return craftingRemainingItem != null;
    }

    /** NeoForge: the stack's own attribute modifiers when it has none. */
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        return components.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
    }

    /** NeoForge: furnace fuel value (vanilla fuels). */
    public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        // A fixed table of some vanilla fuels, matched by path in the minecraft namespace. Any
        // other item, modded or vanilla, burns for 0 here, where NeoForge reads the furnace fuel
        // data map.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        String path = id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? id.getPath() : "";
        return switch (path) {
            case "lava_bucket" -> 20000;
            case "coal_block" -> 16000;
            case "dried_kelp_block" -> 4001;
            case "blaze_rod" -> 2400;
            case "coal", "charcoal" -> 1600;
            case "oak_boat" -> 1200;
            case "oak_log", "spruce_log", "birch_log", "oak_planks", "spruce_planks", "birch_planks", "oak_slab",
                    "oak_stairs", "oak_fence", "oak_trapdoor", "crafting_table", "chest", "ladder", "composter",
                    "bookshelf", "barrel" -> 300;
            case "oak_door", "oak_sign", "wooden_sword", "wooden_axe", "wooden_pickaxe", "wooden_shovel", "wooden_hoe",
                    "bowl", "oak_sapling" -> 200;
            case "stick" -> 100;
            case "bamboo", "scaffolding" -> 50;
            default -> 0;
        };
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.getPath();
    }

    /** What tooltips can look at (registries, tick rate). */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        @Nullable
        default net.minecraft.core.HolderLookup.Provider registries() {
            return null;
        }

        default float tickRate() {
            return 20.0F;
        }

        static TooltipContext of(@Nullable Level level) {
            // The tick rate stays at the default 20 here, where vanilla reads it from the level's
            // tick rate manager.
            return level == null ? EMPTY : new TooltipContext() {
                @Override
                public net.minecraft.core.HolderLookup.Provider registries() {
                    return level.registryAccess();
                }
            };
        }

        static TooltipContext of(net.minecraft.core.HolderLookup.Provider registries) {
            return new TooltipContext() {
                @Override
                public net.minecraft.core.HolderLookup.Provider registries() {
                    return registries;
                }
            };
        }
    }

    public static class Properties {
        /**
         * Vanilla's common defaults also hold empty lore and common rarity, which are absent here.
         */
        private final DataComponentMap.Builder components = DataComponentMap.builder()
                .set(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE)
                .set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
                .set(DataComponents.REPAIR_COST, 0)
                .set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        private boolean hasDurability;
        @Nullable
        Item craftingRemainingItem;

        public Properties stacksTo(int size) {
            if (hasDurability && size > 1) {
                throw new IllegalStateException("Unable to have damage AND stack.");
            }
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            hasDurability = true;
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        /**
         * Ignored here. Vanilla adds the fire resistant component.
         */
        public Properties fireResistant() {
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) {
            return component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(new EitherHolder<>(song), true));
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        DataComponentMap buildComponents() {
            return components.build();
        }
    }
}
