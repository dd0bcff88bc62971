/*
 * Each test wipes the plugins folder, loads the plug-in afresh, feeds the server a script of text
 * lines, and checks either the printed output or the YAML the plug-in wrote. play resets the out
 * buffer first, so each assertion sees only its own script, while the server and its players carry
 * over between play calls within one test.
 */
package me.agent117.LM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

/** Drives the plug-in through the stand-in server, in surefire's working folder under target/. */
public class LobbyMenuTest
{
  /**
   * Puts Player1 in world at 10.7 64 -5.2, facing yaw 87.6 and pitch 12.5, and sets point 1 with
   * item 2, Inv-Pos 5 and name Spawn.
   */
  static final String[] SETPOINT = { "join Player1", "perm Player1 lm.setpoint",
    "move Player1 world 10.7 64 -5.2 87.6 12.5", "Player1 /lm setpoint 1 2 5 Spawn" };
  final File points = new File("plugins/LobbyMenu", "Points.yml");
  final ByteArrayOutputStream out = new ByteArrayOutputStream();
  Server server;
  
  @Before
  public void start() throws Exception
  {
    // So config.yml is written fresh on each start and no points carry over from an earlier test.
    delete(new File("plugins"));
    startServer();
  }
  
  /** Loads the built plug-in from target/classes, as the stand-in server loads a jar. */
  void startServer() throws Exception
  {
    this.server = new Server(new File("../classes"), new PrintStream(this.out, true, StandardCharsets.UTF_8));
  }
  
  /**
   * Deletes depth first, since File.delete fails on a folder that still has entries; a missing
   * path lists as null.
   */
  static void delete(File file)
  {
    File[] files = file.listFiles();
    if (files != null) {
      for (File f : files) {
        delete(f);
      }
    }
    file.delete();
  }
  
  /** Plays the lines through the server and returns what it printed. */
  String play(String... lines)
  {
    this.out.reset();
    for (String line : lines) {
      this.server.line(line);
    }
    return this.out.toString(StandardCharsets.UTF_8);
  }
  
  static int count(String text, String part)
  {
    // Limit -1 keeps trailing empty pieces, so "a!b!" split on "!" gives three pieces, which is
    // two matches; part is read as a regular expression.
    return text.split(part, -1).length - 1;
  }
  
  @Test
  public void firstStartWritesDefaultConfig()
  {
    FileConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/LobbyMenu", "config.yml"));
    assertEquals("Lobby Menu", config.getString("item_name"));
    assertEquals(2, config.getInt("Inv_Pos"));
  }
  
  @Test
  public void lmShowsUsageToHolders()
  {
    String text = play("join Player1", "perm Player1 lm.setpoint", "Player1 /lm");
    assertTrue(text.contains("/lm setpoint <ID> <Item-ID> <Inv-Pos> <Warp-Name>"));
    assertTrue(text.contains("/lm removepoint <ID>"));
  }
  
  @Test
  public void setpointSavesThePoint()
  {
    assertTrue(play(SETPOINT).contains("[LobbyMenu] Point 1 was set!"));
    FileConfiguration cfg = YamlConfiguration.loadConfiguration(this.points);
    assertEquals(-5.2, cfg.getDouble("world.1.Z"), 0);
    // Inv-Pos 5 from the command is expected back as 4.
    assertEquals(4, cfg.getInt("world.1.pos"));
    assertEquals("Spawn", cfg.getString("world.1.name"));
  }
  
  @Test
  public void removepointTakesTheWarpOutOfTheMenu()
  {
    play(SETPOINT);
    assertTrue(play("perm Player1 lm.removetpoint", "Player1 /lm removepoint 1").contains("The point 1 has been removed!"));
    // Slot 2 holds the menu item given on join.
    String text = play("use Player1 2");
    assertTrue(text.contains("opens GameMenu"));
    assertFalse(text.contains("Spawn"));
  }
  
  @Test
  public void joinGivesTheMenuItemAndQuitTakesIt()
  {
    assertTrue(play("join Player1", "inv Player1").contains("  2: 347 Lobby Menu [Right click to open the menu]"));
    // Kept before quit, which drops the player from server.players.
    Player player = this.server.players.get("Player1");
    play("quit Player1");
    assertNull(player.getInventory().getItem(2));
  }
  
  @Test
  public void menuShowsPlaceholdersAndWarpsWithLoreEditedIntoPointsYml() throws Exception
  {
    play(SETPOINT);
    FileConfiguration cfg = YamlConfiguration.loadConfiguration(this.points);
    // Written straight into Points.yml, and expected in the menu as the first of three lore lines.
    cfg.set("world.1.lore1", "Hub");
    cfg.save(this.points);
    // Inv-Pos 46 draws the range message, and point 4 lies in the nether, so the menu opened in
    // world must not list it.
    String text = play("Player1 /lm setpoint 2 1 6 Other", "Player1 /lm setpoint 3 1 46 Full",
      "move Player1 nether 0 64 0 0 0", "Player1 /lm setpoint 4 1 7 Elsewhere", "move Player1 world 0 64 0 0 0", "use Player1 2");
    assertTrue(text.contains("Please use an Inv-Pos from 1 to 45!"));
    assertTrue(text.contains("opens GameMenu"));
    assertFalse(text.contains("Elsewhere"));
    assertTrue(text.contains("  0: 160 "));
    assertTrue(text.contains("  4: 2 Spawn [Hub, , ]"));
  }
  
  @Test
  public void clickingAWarpTeleportsToItsPlaceAndFacing()
  {
    play(SETPOINT);
    String text = play("use Player1 2", "click Player1 4");
    assertTrue(text.contains("click cancelled"));
    assertTrue(text.contains("closes GameMenu"));
    // Location prints doubles, so the scripted 64 shows as 64.0.
    assertTrue(text.contains("teleported to world 10.7 64.0 -5.2 87.6 12.5"));
  }
  
  @Test
  public void pointsComeBackAfterARestart() throws Exception
  {
    play(SETPOINT);
    // With the classes loaded afresh, the point can only come back from Points.yml.
    this.server.stop();
    startServer();
    assertTrue(play("join Player1", "use Player1 2").contains("  4: 2 Spawn"));
  }
  
  @Test
  public void playersWithoutPermissionAreRefused()
  {
    String text = play("join Player1", "Player1 /lm", "Player1 /lm setpoint 1 2 5 Spawn", "Player1 /lm removepoint 1");
    // Bare /lm, setpoint and removepoint each need a permission that Player1 lacks.
    assertEquals(3, count(text, "You are not allowed to use this command!"));
  }
  
  @Test
  public void nonNumbersAreRefused()
  {
    String text = play("join Player1", "perm Player1 lm.setpoint", "perm Player1 lm.removetpoint",
      "Player1 /lm setpoint x 2 5 A", "Player1 /lm setpoint 1 x 5 A", "Player1 /lm setpoint 1 2 x A", "Player1 /lm removepoint x");
    // There is one non-number argument per command, so each command gives one refusal.
    assertEquals(4, count(text, "Please use Numbers!"));
  }
  
  @Test
  public void wrongArgumentCountShowsSetpointUsage()
  {
    String text = play("join Player1", "perm Player1 lm.setpoint", "Player1 /lm setpoint 1 2");
    assertTrue(text.contains("/lm setpoint <ID> <Item-ID> <Inv-Pos> <Warp-Name>"));
  }
}
