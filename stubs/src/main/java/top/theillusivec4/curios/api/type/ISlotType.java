// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): a kind of curio slot.
package top.theillusivec4.curios.api.type;

public interface ISlotType {
    String getIdentifier();

    int getOrder();

    int getSize();
}
