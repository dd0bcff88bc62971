/*
 * Hands each joining player a named watch and turns clicks with it into a 45-slot warp menu. The
 * constructor builds the watch from the plugin config. onClick recognises it by material, display
 * name and lore, then fills the menu from the static point maps in main and the current world's
 * section of Points.yml before opening it. onInvClick cancels clicks in any window titled GameMenu
 * and teleports the player to the coordinates stored for the matching point in their world. onJoin
 * and onLeave put the watch into, and take it out of, the configured inventory slot.
 */
package me.agent117.LM;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class Menu
  implements Listener
{
  String name = "";
  String lore = "";
  /**
   * Inventory index the watch is placed at on join; the 2 here is replaced in the constructor by
   * Inv_Pos.
   */
  Integer ipos = Integer.valueOf(2);
  Material item_material = Material.WATCH;
  /**
   * One stack is reused for every join, and onLeave removes stacks equal to it.
   */
  ItemStack item = new ItemStack(this.item_material);
  
  /**
   * Replaced on each opening, so it holds only the menu most recently opened by any player.
   */
  public Inventory Inv = null;
  
  /**
   * Static and set by the constructor.
   */
  public static Plugin plugin;
  
  public Menu(Plugin plugin)
  {
    Menu.plugin = plugin;
    // The green colour code is part of the stored name, so onClick only accepts items whose
    // display name carries the same colour.
    this.name = (ChatColor.GREEN + plugin.getConfig().getString("item_name"));
    this.lore = plugin.getConfig().getString("item_lore");
    this.ipos = Integer.valueOf(plugin.getConfig().getInt("Inv_Pos"));
    
    ItemMeta meta = this.item.getItemMeta();
    meta.setDisplayName(this.name);
    // The lore is a single line, and onClick only requires the item's lore to contain it.
    ArrayList<String> i = new ArrayList();i.add(this.lore);
    meta.setLore(i);
    this.item.setItemMeta(meta);
  }
  
  @EventHandler
  public void onClick(PlayerInteractEvent event)
  {
    Player player = event.getPlayer();
    // All four click actions open the menu; physical interactions such as stepping on plates do
    // not.
    if ((event.getAction() == Action.RIGHT_CLICK_BLOCK) || (event.getAction() == Action.RIGHT_CLICK_AIR) ||
      (event.getAction() == Action.LEFT_CLICK_BLOCK) || (event.getAction() == Action.LEFT_CLICK_AIR)) {
      if ((event.getItem() != null) && (event.getItem().getType().equals(this.item_material))) {
        if ((this.name.equals(event.getItem().getItemMeta().getDisplayName())) && 
          (event.getItem().getItemMeta().getLore() != null) && 
          (event.getItem().getItemMeta().getLore().contains(this.lore)))
        {
          // 45 slots make five rows, and the title GameMenu is what onInvClick matches, so
          // changing one requires changing the other.
          this.Inv = player.getServer().createInventory(null, 45, "GameMenu");
          
          // Points.yml is read again on every opening, so edits to the file show up without a
          // restart.
          File pointsFile = new File("plugins/LobbyMenu", "Points.yml");
          FileConfiguration cfg = YamlConfiguration.loadConfiguration(pointsFile);
          if (plugin.getConfig().getBoolean("placeholders")) {
            // Fillers cover slots 0 to 44 before any warps are placed, so each warp overwrites the
            // pane in its slot.
            for (int slot = 0; slot <= 44; slot++)
            {
              ItemStack Platzhalter = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15);
              ItemMeta m = Platzhalter.getItemMeta();
              m.setDisplayName(" ");
              Platzhalter.setItemMeta(m);
              
              this.Inv.setItem(slot, Platzhalter);
            }
          }
          // Warps only show when Points.yml has a section for the player's current world, and
          // only the point ids that have an entry in it are drawn.
          if (cfg.contains(player.getWorld().getName())) {
            for (Integer id : main.items.keySet())
            {
              // Keys have the form world.id; for example, world lobby and point 3 give lobby.3.
              if (!cfg.contains(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).toString())) {
                continue;
              }
              ItemStack warp = main.items.get(id);
              ItemMeta met = warp.getItemMeta();
              met.setDisplayName(ChatColor.GOLD + main.names.get(id));
              ArrayList<String> l = new ArrayList();
              // Three lore lines come from lore1 to lore3, which setpoint creates as empty strings
              // for the file to be edited later.
              l.add(cfg.getString(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".lore1").toString()));
              l.add(cfg.getString(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".lore2").toString()));
              l.add(cfg.getString(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".lore3").toString()));
              met.setLore(l);
              warp.setItemMeta(met);
              
              // pos holds a zero-based slot: setpoint stores Inv-Pos minus one, so Inv-Pos 1 lands
              // in slot 0.
              this.Inv.setItem(main.pos.get(id), warp);
            }
          }
          player.openInventory(this.Inv);
        }
      }
    }
  }
  
  @EventHandler
  public void onInvClick(InventoryClickEvent event)
  {
    Player player = (Player)event.getWhoClicked();
    if (event.getInventory().getName().equalsIgnoreCase("GameMenu")) {
      // Cancelling comes before the empty-slot check, so no item can be taken from or put into the
      // menu.
      event.setCancelled(true);
      ItemStack clicked = event.getCurrentItem();
      if ((clicked == null) || (clicked.getType() == Material.AIR)) {
        return;
      }
      double x = 0.0D;double y = 0.0D;double z = 0.0D;
      float pitch = 0.0F;float yaw = 0.0F;
      for (Integer id : main.items.keySet())
      {
        World world = player.getWorld();
        ItemStack warpItem = main.items.get(id);
        File pointsFile = new File("plugins/LobbyMenu", "Points.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(pointsFile);
        // Matches by type and the display name onClick gave the warp, not by lore, which another
        // player's menu in another world may since have written onto the shared stored stack.
        if ((warpItem.getType() == clicked.getType()) && (ChatColor.GOLD + main.names.get(id)).equals(clicked.getItemMeta().getDisplayName()))
        {
          x = cfg.getDouble(new StringBuilder(String.valueOf(world.getName())).append(".").append(id).append(".X").toString());
          y = cfg.getDouble(new StringBuilder(String.valueOf(world.getName())).append(".").append(id).append(".Y").toString());
          z = cfg.getDouble(new StringBuilder(String.valueOf(world.getName())).append(".").append(id).append(".Z").toString());
          pitch = (float)cfg.getDouble(new StringBuilder(String.valueOf(world.getName())).append(".").append(id).append(".P").toString());
          yaw = (float)cfg.getDouble(new StringBuilder(String.valueOf(world.getName())).append(".").append(id).append(".YA").toString());
          // Location takes yaw before pitch, while the file stores pitch under P and yaw under YA.
          Location loc = new Location(world, x, y, z, yaw, pitch);
          player.closeInventory();
          player.teleport(loc);
          return;
        }
      }
    }
  }
  
  @EventHandler
  public void onJoin(PlayerJoinEvent event)
  {
    // setItem overwrites whatever the player already had in that slot.
    event.getPlayer().getInventory().setItem(this.ipos.intValue(), this.item);
  }
  
  @EventHandler
  public void onLeave(PlayerQuitEvent event)
  {
    // Removes every stack in the inventory equal to the watch; onJoin hands a fresh one back on
    // the next join.
    event.getPlayer().getInventory().remove(this.item);
  }
}
