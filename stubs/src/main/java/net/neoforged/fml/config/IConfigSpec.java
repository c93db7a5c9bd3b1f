// Stand-in of the host (NeoForge 21.1 FML): what a config file is checked against and read into.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public interface IConfigSpec {
    /**
     * Reads the values of the freshly read file, puts defaults in for missing or invalid ones and
     * writes the file back when anything was corrected; null unloads the spec.
     */
    void acceptConfig(CommentedFileConfig config);
}
