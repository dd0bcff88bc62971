// Stand-in for the Bukkit API: a stack of items of one type id; stacks are equal when type, amount, damage and meta are.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
  private final int type;
  private final int amount;
  private final short damage;
  private ItemMeta meta = new ItemMeta();

  public ItemStack(int type) {
    this(type, 1, (short) 0);
  }

  public ItemStack(Material type) {
    this(type.getId(), 1, (short) 0);
  }

  public ItemStack(Material type, int amount, short damage) {
    this(type.getId(), amount, damage);
  }

  private ItemStack(int type, int amount, short damage) {
    this.type = type;
    this.amount = amount;
    this.damage = damage;
  }

  public int getTypeId() {
    return type;
  }

  /** The material of this id, or null for an id that Material does not name. */
  public Material getType() {
    for (Material m : Material.values()) {
      if (m.getId() == type) {
        return m;
      }
    }
    return null;
  }

  public ItemStack clone() {
    ItemStack copy = new ItemStack(type, amount, damage);
    copy.meta = meta;
    return copy;
  }

  public ItemMeta getItemMeta() {
    return meta.clone();
  }

  public boolean setItemMeta(ItemMeta meta) {
    this.meta = meta.clone();
    return true;
  }

  /** The stack as plain values, for saving in a configuration. */
  public Map<String, Object> serialize() {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("type", type);
    map.put("amount", amount);
    map.put("damage", (int) damage);
    map.put("name", meta.getDisplayName());
    map.put("lore", meta.getLore());
    return map;
  }

  private List<Object> key() {
    return Arrays.asList(type, amount, damage, meta.getDisplayName(), meta.getLore());
  }

  public boolean equals(Object o) {
    return o instanceof ItemStack && key().equals(((ItemStack) o).key());
  }

  public int hashCode() {
    return key().hashCode();
  }
}
