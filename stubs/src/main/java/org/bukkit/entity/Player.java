// Stand-in for the Bukkit API: a player on the stand-in server, who sees what happens to them on its output.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
  private final Server server;
  private final String name;
  private final Inventory inventory = new Inventory("Inventory", 36);
  public final Set<String> permissions = new HashSet<>();
  public Location location;
  public Inventory open;

  public Player(Server server, String name, Location location) {
    this.server = server;
    this.name = name;
    this.location = location;
  }

  public Server getServer() {
    return server;
  }

  public void sendMessage(String message) {
    server.out.println("[" + name + "] " + ChatColor.stripColor(message));
  }

  /**
   * Only granted names count here, unlike Bukkit, where unset permissions fall back to defaults
   * such as operator status.
   */
  public boolean hasPermission(String permission) {
    return permissions.contains(permission);
  }

  public World getWorld() {
    return location.getWorld();
  }

  public Location getLocation() {
    return location;
  }

  public Inventory getInventory() {
    return inventory;
  }

  public void openInventory(Inventory inventory) {
    open = inventory;
    server.show("[" + name + "] opens ", inventory);
  }

  public void closeInventory() {
    if (open != null) {
      server.out.println("[" + name + "] closes " + open.getName());
    }
    open = null;
  }

  /**
   * Never fails here, unlike Bukkit's cancellable teleport.
   */
  public boolean teleport(Location location) {
    this.location = location;
    server.out.println("[" + name + "] teleported to " + location);
    return true;
  }
}
