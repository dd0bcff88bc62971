/*
 * Plugin entry point holding the warp points and the /lm command that edits them. Point ids key
 * three static maps that Menu reads: names, item stacks built from numeric item ids, and
 * zero-based menu slots. onEnable rebuilds these maps from parallel lists in other.yml, and
 * onDisable writes them back, so map edits reach that file only on disable. setpoint also records
 * the player's position, view direction and item under a world.id section of Points.yml, which
 * Menu reads for lore and teleport targets.
 */
package me.agent117.LM;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class main
  extends JavaPlugin
{
  String prefix = ChatColor.GREEN + "[LobbyMenu] " + ChatColor.GRAY;
  
  /**
   * Filled from other.yml in onEnable; setpoint and removepoint change only the static maps.
   */
  ArrayList<Integer> points = new ArrayList();
  /**
   * The three maps are static so Menu can read them through the class, and they must share the
   * same id keys because onDisable looks up every names key in items and pos.
   */
  static HashMap<Integer, String> names = new HashMap();
  static HashMap<Integer, ItemStack> items = new HashMap();
  static HashMap<Integer, Integer> pos = new HashMap();
  
  /**
   * Relative to the server's working directory, matching the path Menu opens.
   */
  File pointsFile = new File("plugins/LobbyMenu", "Points.yml");
  /**
   * Reloaded by setpoint before each edit, so changes made to the file while the server runs are
   * kept on the next save.
   */
  FileConfiguration cfg = YamlConfiguration.loadConfiguration(this.pointsFile);
  
  File otherFile = new File("plugins/LobbyMenu", "other.yml");
  /**
   * Loaded when the plugin object is constructed, before onEnable reads it.
   */
  FileConfiguration otherCfg = YamlConfiguration.loadConfiguration(this.otherFile);
  
  public void onEnable()
  {
    // The Menu constructor reads config values, so loadConfig runs first.
    loadConfig();
    // Registering before the maps are filled is harmless, because Menu reads them only when a
    // player clicks.
    Bukkit.getPluginManager().registerEvents(new Menu(this), this);
    
    // The lists are parallel, so index i of each belongs to Points[i]; for example, Points [3, 7]
    // with Names [Spawn, Arena] makes point 7 Arena. A list shorter than Points throws
    // IndexOutOfBoundsException partway through the loop.
    List<Integer> lpoints = this.otherCfg.getIntegerList("Points");
    List<String> lnames = this.otherCfg.getStringList("Names");
    List<Integer> litems = this.otherCfg.getIntegerList("Items");
    List<Integer> lpos = this.otherCfg.getIntegerList("Pos");
    int count = 0;
    for (Integer id : lpoints)
    {
      this.points.add(id);
      names.put(id, lnames.get(count));
      // Uses the numeric item id with an amount of 1, as stored by onDisable through getTypeId.
      items.put(id, new ItemStack(litems.get(count)));
      pos.put(id, lpos.get(count));
      count++;
    }
  }
  
  public void onDisable()
  {
    List<Integer> lpoints = new ArrayList();
    List<String> lnames = new ArrayList();
    List<Integer> litems = new ArrayList();
    List<Integer> lpos = new ArrayList();
    // The keys of names drive the loop, and each list is appended in the same order, which keeps
    // the four lists aligned for onEnable.
    if (!names.isEmpty()) {
      for (Integer id : names.keySet())
      {
        lpoints.add(id);
        lnames.add(names.get(id));
        litems.add(items.get(id).getTypeId());
        lpos.add(pos.get(id));
      }
    }
    // The lists are written even when empty, so removing every point also clears them in
    // other.yml.
    this.otherCfg.set("Points", lpoints);
    this.otherCfg.set("Names", lnames);
    this.otherCfg.set("Items", litems);
    this.otherCfg.set("Pos", lpos);
    try
    {
      this.otherCfg.save(this.otherFile);
    }
    catch (IOException e)
    {
      // A failed save is only printed, and changes made since the last load are not written.
      e.printStackTrace();
    }
  }
  
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    if ((sender instanceof Player))
    {
      Player player = (Player)sender;
      if (label.equalsIgnoreCase("lm")) {
        // With no arguments, players holding lm.setpoint get the usage lines.
        if (args.length <= 0)
        {
          if (!player.hasPermission("lm.setpoint"))
          {
            player.sendMessage(ChatColor.DARK_RED + "You are not allowed to use this command!");
          }
          else
          {
            player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("/lm setpoint <ID> <Item-ID> <Inv-Pos> <Warp-Name>").toString());
            player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("/lm removepoint <ID> ").toString());
          }
        }
        else if (args.length == 2)
        {
          if (args[0].equalsIgnoreCase("removepoint")) {
            if (!player.hasPermission("lm.removetpoint"))
            {
              player.sendMessage(ChatColor.DARK_RED + "You are not allowed to use this command!");
            }
            else
            {
              try
              {
                int id = Integer.valueOf(args[1]).intValue();
                // An unknown id is ignored without a message. Removal touches only the maps, so
                // the point's section stays in Points.yml while Menu stops drawing it, because
                // Menu iterates the maps.
                if (names.containsKey(id))
                {
                  names.remove(id);
                  items.remove(id);
                  pos.remove(id);
                  player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("The point ").append(id).append(" has been removed!").toString());
                }
              }
              catch (NumberFormatException e)
              {
                player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("Please use Numbers!").toString());
              }
            }
          }
        }
        else if (args.length == 5)
        {
          if (args[0].equalsIgnoreCase("setpoint")) {
            if (!player.hasPermission("lm.setpoint"))
            {
              player.sendMessage(ChatColor.DARK_RED + "You are not allowed to use this command!");
            }
            else
            {
              try
              {
                int id = Integer.valueOf(args[1]).intValue();
                // Zero or negative ids are dropped without any message.
                if (id > 0) {
                  try
                  {
                    int itemId = Integer.valueOf(args[2]).intValue();
                    try
                    {
                      int invPos = Integer.valueOf(args[3]).intValue();
                      // The menu has 45 slots, so Inv-Pos runs from 1 to 45.
                      if ((invPos < 1) || (invPos > 45))
                      {
                        player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("Please use an Inv-Pos from 1 to 45!").toString());
                        return true;
                      }
                      
                      // The item id is not range-checked here.
                      ItemStack item = new ItemStack(itemId);
                      String item_name = args[4];
                      this.cfg = YamlConfiguration.loadConfiguration(this.pointsFile);
                      
                      // put replaces an existing id, so setpoint also edits points. Setting the
                      // same id in a second world replaces the shared name, item and slot for both
                      // worlds, while each world keeps its own Points.yml section.
                      names.put(id, item_name);
                      items.put(id, item);
                      pos.put(id, invPos - 1);
                      
                      // The exact spot where the command was run is saved, not its block corner.
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".X").toString(), Double.valueOf(player.getLocation().getX()));
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".Y").toString(), Double.valueOf(player.getLocation().getY()));
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".Z").toString(), Double.valueOf(player.getLocation().getZ()));
                      
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".P").toString(), Float.valueOf(player.getLocation().getPitch()));
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".YA").toString(), Float.valueOf(player.getLocation().getYaw()));
                      
                      // The whole stack is serialised into the file alongside the coordinates.
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".item").toString(), item);
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".pos").toString(), Integer.valueOf(invPos - 1));
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".name").toString(), item_name);
                      
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".lore1").toString(), "");
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".lore2").toString(), "");
                      this.cfg.set(new StringBuilder(String.valueOf(player.getWorld().getName())).append(".").append(id).append(".lore3").toString(), "");
                      try
                      {
                        // The maps are already updated at this point, so if the save fails they
                        // still hold the point while the file does not.
                        this.cfg.save(this.pointsFile);
                      }
                      catch (IOException e)
                      {
                        e.printStackTrace();
                        player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("Point ").append(id).append(" could not be saved!").toString());
                        return true;
                      }
                      player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("Point ").append(id).append(" was set!").toString());
                    }
                    catch (NumberFormatException e)
                    {
                      player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("Please use Numbers!").toString());
                    }
                  }
                  catch (NumberFormatException e)
                  {
                    player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("Please use Numbers!").toString());
                  }
                }
              }
              catch (NumberFormatException e)
              {
                player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("Please use Numbers!").toString());
              }
            }
          }
        }
        else if (!player.hasPermission("lm.setpoint"))
        {
          player.sendMessage(ChatColor.DARK_RED + "You are not allowed to use this command!");
        }
        else
        {
          player.sendMessage(new StringBuilder(String.valueOf(this.prefix)).append("/lm setpoint <ID> <Item-ID> <Inv-Pos> <Warp-Name>").toString());
        }
      }
    }
    // Returning true in every case stops Bukkit from also sending the usage text from plugin.yml.
    return true;
  }
  
  public void loadConfig()
  {
    // Copying defaults, then saving the default config, writes config.yml from the jar when it is
    // absent, so the keys Menu reads have values.
    getConfig().options().copyDefaults(true);
    saveDefaultConfig();
  }
}
