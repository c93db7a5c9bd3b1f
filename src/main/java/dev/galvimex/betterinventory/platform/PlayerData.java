package dev.galvimex.betterinventory.platform;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/**
 * 平台无关的玩家数据容器。数据以不透明的 {@link CompoundTag} 形式读写；本接口只搬运 tag。
 */
public interface PlayerData {

    /** 读出玩家数据的 CompoundTag。 */
    CompoundTag read(HolderLookup.Provider provider);

    /** 写入玩家数据的 CompoundTag。 */
    void write(CompoundTag tag, HolderLookup.Provider provider);

    /** 标记数据已变更，需要保存。 */
    void setDirty();
}
