// Stand-in for the Bukkit API: a plug-in's main class, its config in plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
  /** The name in plugin.yml, set by the server that loads the plug-in. */
  public String name;
  private FileConfiguration config;

  public void onEnable() {}

  public void onDisable() {}

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  private File configFile() {
    return new File(new File("plugins", name), "config.yml");
  }

  /** The config.yml in the plug-in's own jar. */
  private InputStream defaultConfig() throws IOException {
    // Without config.yml in the jar this throws; Bukkit then loads with no defaults.
    return ((URLClassLoader) getClass().getClassLoader()).findResource("config.yml").openStream();
  }

  /** config.yml of the plug-in's folder, with the jar's config.yml as its defaults. */
  public FileConfiguration getConfig() {
    if (config == null) {
      config = YamlConfiguration.loadConfiguration(configFile());
      FileConfiguration defaults = new YamlConfiguration();
      try (Reader reader = new InputStreamReader(defaultConfig(), StandardCharsets.UTF_8)) {
        defaults.load(reader);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      config.setDefaults(defaults);
    }
    return config;
  }

  /** Writes the jar's config.yml to the plug-in's folder when none is there. */
  public void saveDefaultConfig() {
    File file = configFile();
    if (!file.exists()) {
      file.getParentFile().mkdirs();
      try (InputStream in = defaultConfig()) {
        Files.copy(in, file.toPath());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }
}
