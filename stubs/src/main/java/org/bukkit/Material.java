// Stand-in for the Bukkit API: the materials the plug-in names, with the game's ids.
package org.bukkit;

public enum Material {
  AIR(0), STAINED_GLASS_PANE(160), WATCH(347);

  private final int id;

  Material(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }
}
