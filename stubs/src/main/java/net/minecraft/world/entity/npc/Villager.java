// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.npc): a villager (a living entity with a profession; no AI).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerProfession profession = VillagerProfession.NONE;
    /** 1 (novice) to 5 (master). */
    private int villagerLevel = 1;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerProfession getProfession() {
        return profession;
    }

    public void setProfession(VillagerProfession profession) {
        this.profession = profession;
    }

    /** Two listings of the villager's level, from its profession's trades. */
    @Override
    protected void updateTrades() {
        var listings = VillagerTrades.TRADES.get(profession);
        if (listings != null && listings.get(villagerLevel) != null) {
            addOffersFromItemListings(getOffers(), listings.get(villagerLevel), 2);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The game's VillagerData also holds a villager type, which this stub neither writes nor
        // reads.
        CompoundTag data = new CompoundTag();
        data.putString("profession", ResourceLocation.withDefaultNamespace(profession.name()).toString());
        data.putInt("level", villagerLevel);
        tag.put("VillagerData", data);
    }

    /** VillagerData: profession (a profession id) and level. */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        CompoundTag data = tag.getCompound("VillagerData");
        String name = ResourceLocation.parse(data.getString("profession").isEmpty() ? "none" : data.getString("profession")).getPath();
        for (VillagerProfession each : VillagerProfession.values()) {
            if (each.name().equals(name)) {
                profession = each;
            }
        }
        if (data.contains("level")) {
            villagerLevel = Math.max(1, Math.min(5, data.getInt("level")));
        }
    }
}
