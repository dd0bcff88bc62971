// Stand-in for the Bukkit API: the server's static access point.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
  static PluginManager pluginManager;

  public static PluginManager getPluginManager() {
    return pluginManager;
  }
}
