// Stand-in for the Bukkit API: a player clicks a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
  private final Player player;
  private final Inventory inventory;
  private final ItemStack current;
  private boolean cancelled;

  public InventoryClickEvent(Player player, Inventory inventory, ItemStack current) {
    this.player = player;
    this.inventory = inventory;
    this.current = current;
  }

  /**
   * Returns a Player here, whereas Bukkit's getWhoClicked returns a HumanEntity.
   */
  public Player getWhoClicked() {
    return player;
  }

  public Inventory getInventory() {
    return inventory;
  }

  public ItemStack getCurrentItem() {
    return current;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }
}
