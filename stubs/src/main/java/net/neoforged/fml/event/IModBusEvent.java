// Stand-in of the host (NeoForge 21.1 FML): marker of events that are posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
