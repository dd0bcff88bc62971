// Stand-in for the Bukkit API: a tree of values read and written as YAML by SnakeYAML; dotted paths name nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  private Map<String, Object> root = new LinkedHashMap<>();
  private FileConfiguration defaults;

  /** Reads YAML into this configuration, its keys all strings. */
  public void load(Reader reader) {
    Object tree = sections(new Yaml().load(reader));
    if (tree instanceof Map) {
      root = (Map<String, Object>) tree;
    }
  }

  private static Object sections(Object value) {
    if (!(value instanceof Map)) {
      return value;
    }
    Map<String, Object> map = new LinkedHashMap<>();
    ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), sections(v)));
    return map;
  }

  public void save(File file) throws IOException {
    file.getAbsoluteFile().getParentFile().mkdirs();
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
      new Yaml(options).dump(root, writer);
    }
  }

  public void setDefaults(FileConfiguration defaults) {
    this.defaults = defaults;
  }

  public FileConfiguration options() {
    return this;
  }

  /** With true, copies in each default key that this configuration lacks. */
  public FileConfiguration copyDefaults(boolean copy) {
    if (copy && defaults != null) {
      // Copies only top-level keys, and only once; Bukkit keeps the option and merges defaults
      // path by path.
      defaults.root.forEach(root::putIfAbsent);
    }
    return this;
  }

  private Map<String, Object> section(String[] keys, boolean create) {
    Map<String, Object> map = root;
    for (int i = 0; i < keys.length - 1 && map != null; i++) {
      Object next = map.get(keys[i]);
      if (!(next instanceof Map) && create) {
        map.put(keys[i], next = new LinkedHashMap<String, Object>());
      }
      map = next instanceof Map ? (Map<String, Object>) next : null;
    }
    return map;
  }

  /**
   * Defaults are not consulted, unlike Bukkit, where an unset path falls back to them.
   */
  public Object get(String path) {
    String[] keys = path.split("\\.");
    Map<String, Object> map = section(keys, false);
    return map == null ? null : map.get(keys[keys.length - 1]);
  }

  /** Sets the value at path, a stack as its plain values. */
  public void set(String path, Object value) {
    String[] keys = path.split("\\.");
    // Stores a stack as a map and keeps null as a value, whereas Bukkit keeps the ItemStack and
    // removes the key on null.
    section(keys, true).put(keys[keys.length - 1], value instanceof ItemStack ? ((ItemStack) value).serialize() : value);
  }

  public boolean contains(String path) {
    return get(path) != null;
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  /** The number at path, or 0 when none is there. */
  private Number number(String path) {
    Object value = get(path);
    return value instanceof Number ? (Number) value : 0;
  }

  public int getInt(String path) {
    return number(path).intValue();
  }

  public double getDouble(String path) {
    return number(path).doubleValue();
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  /** The list at path, or an empty one when none is there. */
  private List<?> list(String path) {
    Object value = get(path);
    return value instanceof List ? (List<?>) value : List.of();
  }

  public List<Integer> getIntegerList(String path) {
    List<Integer> list = new ArrayList<>();
    for (Object o : list(path)) {
      // A non-number element throws here, whereas Bukkit parses numeric strings.
      list.add(((Number) o).intValue());
    }
    return list;
  }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<>();
    for (Object o : list(path)) {
      list.add(String.valueOf(o));
    }
    return list;
  }
}
