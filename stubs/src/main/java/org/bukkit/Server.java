// Stand-in for the game server: loads one plug-in from its jar and plugin.yml, then plays the lines
// it reads (see README) through the plug-in's events and commands, printing what players see.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
  public final PrintStream out;
  public final Map<String, Player> players = new HashMap<>();
  private final JavaPlugin plugin;
  private final Set<String> commands;

  /** Loads the plug-in in file, a jar or a folder of classes, and enables it. */
  public Server(File file, PrintStream out) throws Exception {
    this.out = out;
    Bukkit.pluginManager = new PluginManager();
    // The plug-in's own classes come from its file first, so each start has fresh statics.
    URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader()) {
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
          Class<?> loaded = findLoadedClass(name);
          try {
            return loaded != null ? loaded : findClass(name);
          } catch (ClassNotFoundException e) {
            return super.loadClass(name, resolve);
          }
        }
      }
    };
    Map<String, Object> description;
    try (InputStream in = loader.findResource("plugin.yml").openStream()) {
      description = new Yaml().load(in);
    }
    plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
    plugin.name = (String) description.get("name");
    commands = ((Map<String, Object>) description.get("commands")).keySet();
    plugin.onEnable();
    out.println("Enabled " + plugin.name);
  }

  /**
   * The holder is ignored and the size unchecked, unlike Bukkit, which keeps the holder and
   * rejects sizes that are not multiples of 9.
   */
  public Inventory createInventory(Object holder, int size, String title) {
    return new Inventory(title, size);
  }

  /** Prints the inventory's title after before, then each non-empty slot: type id, name and lore. */
  public void show(String before, Inventory inventory) {
    out.println(before + inventory.getName());
    for (int i = 0; i < inventory.getSize(); i++) {
      ItemStack item = inventory.getItem(i);
      if (item != null) {
        ItemMeta meta = item.getItemMeta();
        out.println(ChatColor.stripColor("  " + i + ": " + item.getTypeId() + " " + meta.getDisplayName() + " " + meta.getLore()));
      }
    }
  }

  /** Carries out one line of input; false once it is "stop". */
  public boolean line(String line) {
    String[] a = line.trim().split("\\s+");
    Player p = players.get(a.length > 1 ? a[1] : "");
    PluginManager events = Bukkit.pluginManager;
    try {
      switch (a[0]) {
        case "stop":
          return false;
        case "join":
          players.put(a[1], p = new Player(this, a[1], new Location(new World(a.length > 2 ? a[2] : "world"), 0, 64, 0, 0, 0)));
          events.callEvent(new PlayerJoinEvent(p));
          break;
        case "perm":
          p.permissions.add(a[2]);
          break;
        case "move":
          p.location = new Location(new World(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
              Double.parseDouble(a[5]), Float.parseFloat(a[6]), Float.parseFloat(a[7]));
          break;
        case "use":
          events.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItem(Integer.parseInt(a[2]))));
          break;
        case "click":
          Inventory inventory = p.open != null ? p.open : p.getInventory();
          InventoryClickEvent click = new InventoryClickEvent(p, inventory, inventory.getItem(Integer.parseInt(a[2])));
          events.callEvent(click);
          out.println("[" + a[1] + "] click " + (click.isCancelled() ? "cancelled" : "not cancelled"));
          break;
        case "inv":
          show("[" + a[1] + "] ", p.getInventory());
          out.println("  at " + p.location + ", open: " + (p.open == null ? "nothing" : p.open.getName()));
          break;
        case "quit":
          events.callEvent(new PlayerQuitEvent(p));
          players.remove(a[1]);
          break;
        default:
          String label = a.length > 1 && a[1].startsWith("/") ? a[1].substring(1) : "";
          // Matches declared names only, with no aliases and no check of the command's plugin.yml
          // permission, both of which Bukkit applies before onCommand.
          if (!commands.contains(label.toLowerCase())) {
            out.println("Unknown command: " + line);
            break;
          }
          // The return value is ignored, whereas Bukkit sends the plugin.yml usage text when
          // onCommand returns false.
          plugin.onCommand(players.get(a[0]), new Command(label.toLowerCase()), label, Arrays.copyOfRange(a, 2, a.length));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  public void stop() {
    plugin.onDisable();
  }

  /** Runs the plug-in jar args[0] with lines from standard input until "stop" or its end. */
  public static void main(String[] args) throws Exception {
    Server server = new Server(new File(args[0]), System.out);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null && server.line(line); line = in.readLine()) {}
    server.stop();
  }
}
