// Stand-in of the host (Minecraft 1.21.1): a merchant's list of trades.
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import java.util.Collection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public static final StreamCodec<RegistryFriendlyByteBuf, MerchantOffers> STREAM_CODEC = StreamCodec.of(
            (buf, offers) -> {
                buf.writeVarInt(offers.size());
                offers.forEach(o -> MerchantOffer.STREAM_CODEC.encode(buf, o));
            },
            buf -> {
                int size = buf.readVarInt();
                MerchantOffers offers = new MerchantOffers(size);
                for (int i = 0; i < size; i++) {
                    offers.add(MerchantOffer.STREAM_CODEC.decode(buf));
                }
                return offers;
            });

    public MerchantOffers() {
    }

    private MerchantOffers(int size) {
        super(size);
    }

    private MerchantOffers(Collection<MerchantOffer> offers) {
        super(offers);
    }

    public MerchantOffers copy() {
        MerchantOffers copy = new MerchantOffers(size());
        forEach(o -> copy.add(o.copy()));
        return copy;
    }
}
