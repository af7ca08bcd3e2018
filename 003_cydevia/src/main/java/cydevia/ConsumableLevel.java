/*
 * Holds one consumable's index, capacity, level, unit and description, and turns the raw integer
 * values into display text. The capacity and level setters also raise flags, so callers can tell a
 * supplied value from the -1 default. Instances sort by index. formatPercentage combines level and
 * capacity only when both are usable.
 */
package cydevia;

import java.text.DecimalFormat;

public final class ConsumableLevel implements Comparable {
  private boolean maxCapacitySet = false;
  private boolean levelSet = false;
  private int index = -1;
  private int maxCapacity = -1;

  /**
   * Sorts by ascending index. Index is never below -1, so the subtraction cannot overflow.
   */
  public final int compareTo(Object o) {
    ConsumableLevel other = (ConsumableLevel) o;
    return index - other.index;
  }

  private int level = -1;
  private int unitCode = -1;
  private String unitName = "Unknown";
  // unit names indexed by the supply unit code
  private String[] unitNames =
  { "Unknown (0)", "O", "Unknown (2)", "d", "u", "Unknown (5)",
      "Unknown (6)", "I", "S", "Unknown (9)", "Unknown (10)", "H", "m", "g",
      "h", "l", "F", "M", "U", "%", "Unknown (20)" };

  private String description = "";

  public final void setIndex(int index) {
    // Negative indexes are ignored and the previous value is kept.
    if (index >= 0) {
      this.index = index;
    }
  }

  public final int getIndex() {
    return index;
  }

  public final void setMaxCapacity(int maxCapacity) {
    this.maxCapacity = maxCapacity;
    maxCapacitySet = true;
  }

  public final String getMaxCapacityText() {
    // -2 is tested before the general non-positive case, so 0 or -1 yields "Nonstandard MIB (0)"
    // or "(-1)".
    if (maxCapacity == -2) {
      return "No information";
    }
    if (maxCapacity <= 0) {
      return "Nonstandard MIB (" + maxCapacity + ")";
    }
    return maxCapacity + "";
  }

  public final String formatPercentage(DecimalFormat df) {
    // Both guards prevent division by zero and negative fractions. For example, level 25 and
    // capacity 100 give 0.25.
    if ((level >= 0) && (maxCapacity > 0)) {
      float quotient = (float) level / (float) maxCapacity;
      return "(" + df.format(quotient) + ")\n";
    }
    return "\n";
  }

  public final void setLevel(int level) {
    this.level = level;
    levelSet = true;
  }

  public final String getLevelText() {
    // Only -3, -2 and -100 get text; any other value, including the -1 default, prints as the
    // number.
    if (level == -3) {
      return "Unspecified amount left";
    }
    if (level == -2) {
      return "No information";
    }
    if (level == -100) {
      return "Unknown amount left(Ricoh quirk)";
    }
    return level + "";
  }

  public final void setUnitCode(int unitCode) {
    this.unitCode = unitCode;
    // Codes 0–20 index unitNames. Other codes, such as 42, become "Unknown (42)".
    if ((unitCode >= 0) && (unitCode < 21)) {
      unitName = unitNames[unitCode];
    } else {
      unitName = "Unknown (" + this.unitCode + ")";
    }
  }

  public final String getUnitName() {
    return unitName;
  }

  public final void setDescription(String description) {
    // Null is stored as empty so getDescription never returns null.
    if (description == null) {
      this.description = "";
    } else {
      this.description = description;
    }
  }

  public final String getDescription() {
    return description;
  }

  public final boolean isLevelSet() {
    return levelSet;
  }

  public final boolean isMaxCapacitySet() {
    return maxCapacitySet;
  }
}
