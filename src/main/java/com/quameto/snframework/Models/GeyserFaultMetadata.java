/*
 * Gson target for the fault-metadata answer. SnnClient keeps its item list and looks faults up
 * from it.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fault metadata of a geyser: one item per fault type. The two constants are fault names
 * whose notifications are handled apart from the others.
 */
public class GeyserFaultMetadata {

  /**
   * These values are compared with a fault type, as found in the "fault" key of each item.
   */
  public static final String FAULT_CONNECTION_LOST = "faultConnectionLost";

  public static final String FAULT_MAINS_FAILURE = "faultMainsFailure";

  /**
   * Null when the answer has no "items" key; SnnClient then keeps the list it held before.
   */
  @SerializedName("items")
  private List<GeyserFaultMetadataItem> items = null;

  public List<GeyserFaultMetadataItem> getItems() {
    return items;
  }
}
