// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity): the slots an attribute modifier of an item applies in.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum EquipmentSlotGroup implements StringRepresentable {
    ANY(0, "any"),
    MAINHAND(1, "mainhand", EquipmentSlot.MAINHAND),
    OFFHAND(2, "offhand", EquipmentSlot.OFFHAND),
    HAND(3, "hand"),
    FEET(4, "feet", EquipmentSlot.FEET),
    LEGS(5, "legs", EquipmentSlot.LEGS),
    CHEST(6, "chest", EquipmentSlot.CHEST),
    HEAD(7, "head", EquipmentSlot.HEAD),
    ARMOR(8, "armor"),
    BODY(9, "body", EquipmentSlot.BODY);

    public static final Codec<EquipmentSlotGroup> CODEC = StringRepresentable.fromEnum(EquipmentSlotGroup::values);
    /**
     * An id outside 0 to 9 makes the values() lookup throw here, while the game's codec decodes
     * any id out of range to ANY.
     */
    public static final StreamCodec<ByteBuf, EquipmentSlotGroup> STREAM_CODEC =
            ByteBufCodecs.idMapper(id -> values()[id], group -> group.id);

    private final int id;
    private final String key;
    private final EquipmentSlot slot;

    EquipmentSlotGroup(int id, String key) {
        this(id, key, null);
    }

    EquipmentSlotGroup(int id, String key, EquipmentSlot slot) {
        this.id = id;
        this.key = key;
        this.slot = slot;
    }

    public boolean test(EquipmentSlot equipmentSlot) {
        return switch (this) {
            case ANY -> true;
            case HAND -> equipmentSlot.getType() == EquipmentSlot.Type.HAND;
            case ARMOR -> equipmentSlot.isArmor();
            default -> equipmentSlot == slot;
        };
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot equipmentSlot) {
        for (EquipmentSlotGroup group : values()) {
            if (group.slot == equipmentSlot) {
                return group;
            }
        }
        return ANY;
    }

    @Override
    public String getSerializedName() {
        return key;
    }
}
