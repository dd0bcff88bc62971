// Stand-in for the Bukkit API: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class YamlConfiguration extends FileConfiguration {
  /** The file's values, or an empty configuration when it can't be read. */
  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
      config.load(reader);
    } catch (IOException e) {
      // a missing file gives an empty configuration
    }
    return config;
  }
}
