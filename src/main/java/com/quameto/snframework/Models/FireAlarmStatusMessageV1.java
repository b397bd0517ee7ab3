/*
 * Gson target for a fire alarm's status JSON, read through its getters by FireAlarm. There are no
 * setters, so values come only from Gson.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Status reported by a fire alarm: its state flags and when it was last tested. The flags start
 * as false, so a message without them reads as no alarm and no fault.
 */
public class FireAlarmStatusMessageV1 {

  /**
   * Gson only overwrites the keys that are present, so a missing key keeps false; an explicit JSON
   * null sets the Boolean to null, which FireAlarm reads as false.
   */
  @SerializedName("alarm")
  private Boolean alarm = false;

  @SerializedName("heatSensorFault")
  private Boolean heatSensorFault = false;

  @SerializedName("smokeSensorFault")
  private Boolean smokeSensorFault = false;

  @SerializedName("lowBattery")
  private Boolean lowBattery = false;

  @SerializedName("notification")
  private Boolean notification = false;

  /**
   * BigDecimal keeps the number exactly as it was sent; its unit is not set here, and it stays
   * null when the key is absent.
   */
  @SerializedName("lastTestTimestamp")
  private BigDecimal lastTestTimestamp = null;

  public Boolean getAlarm() {
    return alarm;
  }

  public Boolean getHeatSensorFault() {
    return heatSensorFault;
  }

  public Boolean getSmokeSensorFault() {
    return smokeSensorFault;
  }

  public Boolean getLowBattery() {
    return lowBattery;
  }

  public Boolean getNotification() {
    return notification;
  }

  public BigDecimal getLastTestTimestamp() {
    return lastTestTimestamp;
  }
}
