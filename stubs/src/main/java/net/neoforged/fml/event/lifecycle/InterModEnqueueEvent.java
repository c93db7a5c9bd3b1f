// Stand-in of the host (NeoForge 21.1 FML): the stage in which mods queue inter-mod messages.
package net.neoforged.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
