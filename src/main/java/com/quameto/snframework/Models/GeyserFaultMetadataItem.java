/*
 * Gson target for one fault type's display data and handling flags. The enum reads and writes its
 * wire text through its own TypeAdapter, which @JsonAdapter attaches. SnnClient shows the title of
 * a device's fault item as that device's status. The setters let callers change the text for
 * display after parsing.
 */
package com.quameto.snframework.Models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * How one fault type is shown and handled. The JSON name "fault" is the fault type.
 */
public class GeyserFaultMetadataItem {

  /**
   * The Java name differs from the JSON key "fault", so code must use getFaultType when matching
   * faults by name.
   */
  @SerializedName("fault")
  private String faultType = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("description")
  private String description = null;

  @SerializedName("errorCode")
  private String errorCode = null;

  @SerializedName("solutionUrl")
  private String solutionUrl = null;

  /**
   * What the app does when the fault is raised: BLOCK stops use of the geyser, NOTIFY only tells
   * the user.
   */
  @JsonAdapter(ApplicationActionEnum.Adapter.class)
  public enum ApplicationActionEnum {
    /**
     * The wire value of each constant is the same text as its name.
     */
    BLOCK("BLOCK"),

    NOTIFY("NOTIFY");

    /**
     * The text written to and read from JSON, kept apart from name() so that both can differ.
     */
    private String value;

    ApplicationActionEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * String.valueOf keeps toString from returning a null reference.
     */
    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Matching is exact and case-sensitive; unknown text returns null.
     */
    public static ApplicationActionEnum fromValue(String text) {
      // Linear search over the two constants; for example, "notify" in lower case matches nothing
      // and returns null.
      for (ApplicationActionEnum b : ApplicationActionEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    /**
     * Used instead of Gson's default enum handling, so matching goes only through fromValue.
     */
    public static class Adapter extends TypeAdapter<ApplicationActionEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final ApplicationActionEnum enumeration) throws IOException {
        // Writes the wire text, for example "BLOCK", and not the Java name.
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public ApplicationActionEnum read(final JsonReader jsonReader) throws IOException {
        // Takes the token as a string. An unknown value gives a null field rather than an error,
        // so callers must allow applicationAction to be null.
        String value = jsonReader.nextString();
        return ApplicationActionEnum.fromValue(String.valueOf(value));
      }
    }
  }

  /**
   * Null when the key is missing or its text is not BLOCK or NOTIFY.
   */
  @SerializedName("applicationAction")
  private ApplicationActionEnum applicationAction = null;

  /**
   * The three notify flags start as false, so a missing key means that party is not notified.
   */
  @SerializedName("notifyInternal")
  private Boolean notifyInternal = false;

  @SerializedName("notifyUser")
  private Boolean notifyUser = false;

  @SerializedName("notifyProvider")
  private Boolean notifyProvider = false;

  /**
   * No getters are shown for applicationAction or the notify flags, so only Gson reads or writes
   * those fields here.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Setters change only this object; SnnClient holds the same objects in its item list, so a
   * change shows up in later lookups.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getFaultType() {
    return faultType;
  }

  public String getSolutionUrl() {
    return solutionUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
