// Stand-in of the host (NeoForge 21.1 FML): the last loading stage, after inter-mod messages.
package net.neoforged.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
