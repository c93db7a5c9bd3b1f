// Stand-in of the host (NeoForge 21.1 FML): marker of the extensions a mod hands its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
