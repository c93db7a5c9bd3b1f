// Stand-in of the host (NeoForge 21.1 SPI): the class annotations found while scanning the mod files.
package net.neoforged.neoforgespi.language;

import java.util.LinkedHashSet;
import java.util.Set;

import org.objectweb.asm.Type;

public class ModFileScanData {
    private final Set<AnnotationData> annotations = new LinkedHashSet<>();

    public Set<AnnotationData> getAnnotations() {
        return annotations;
    }

    public record AnnotationData(Type annotationType, Type clazz) {
    }
}
