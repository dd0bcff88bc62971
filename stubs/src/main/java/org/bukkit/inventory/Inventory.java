// Stand-in for the Bukkit API: a titled row of slots.
package org.bukkit.inventory;

public class Inventory {
  private final String name;
  private final ItemStack[] slots;

  public Inventory(String name, int size) {
    this.name = name;
    this.slots = new ItemStack[size];
  }

  public String getName() {
    return name;
  }

  public int getSize() {
    return slots.length;
  }

  public ItemStack getItem(int slot) {
    return slots[slot];
  }

  /** Keeps a copy of item, so later changes to item leave the slot as it was. */
  public void setItem(int slot, ItemStack item) {
    // A null item throws here; Bukkit empties the slot.
    slots[slot] = item.clone();
  }

  /** Empties every slot that holds a stack equal to item. */
  public void remove(ItemStack item) {
    for (int i = 0; i < slots.length; i++) {
      if (item.equals(slots[i])) {
        slots[i] = null;
      }
    }
  }
}
