package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.orange.EncoderBuilder;
import com.orange.DebugLog;
import com.orange.ParcelCreator;
import com.orange.SqlUtil;
import com.orange.TrJsonConverter;

import java.util.Locale;

/**
 * A broker component version is a version stored within the broker that describes what version of a component is
 * present. The component index specifies which component is being listed and the major and minor values describe
 * what version of that component the broker contains.
 */
public class TRComponentVersion implements Parcelable {

  /**
   * Handles writing this class to a Parcel, and building version lists from JSON for
   * TRBrokerConfig.
   */
  public static final com.orange.TrJsonConverter versionCodec = new com.orange.TrJsonConverter(18);

  public int componentIndex;
  public int major;
  public int minor;
  /**
   * The version string read from the bytes following the major and minor values.
   */
  @NonNull
  public String version = "";
  public static final Parcelable.Creator<TRComponentVersion> CREATOR = new ParcelCreator(
      5
  );

  public TRComponentVersion() {
  }

  /**
   * A null array, or one shorter than 3 bytes, leaves the version at 0.0 with an empty string.
   */
  public TRComponentVersion(int componentIndex, byte[] rawData) {
    this.componentIndex = componentIndex;
    if (rawData != null) {
      // Layout: major byte, minor byte, then the version string
      if (rawData.length >= 3) {
        // Bytes are read unsigned, so 0xFF gives 255 rather than -1.
        major = rawData[0] & 0xFF;
        minor = rawData[1] & 0xFF;
        // Everything from byte 2 to the end is the version string. The bytes {1, 2, 'A'} give
        // version 1.2 and the string "A".
        version = DebugLog.toAsciiString(
            2,
            rawData.length - 2,
            rawData
        );
      }
    }
  }

  /**
   * Gets this component's index. This determines what component it contains details for.
   *
   * @return This component's index.
   */
  public int getComponentIndex() {
    return componentIndex;
  }

  /**
   * Gets the formatted major and minor values of the version as a string.
   *
   * @return a string with this component's major and minor version values.
   */
  @NonNull
  public String getFormattedVersion() {
    return String.format(Locale.US, "%d.%d", major, minor);
  }

  /**
   * Gets the friendly name associated with the component. This value will be an empty string if the component could not
   * be found.
   *
   * @return The friendly name of the component which was described by this object.
   */
  @NonNull
  public String getFriendlyName() {
    // 0 means not found. The lookup relies on no valid component type being 0.
    int found = 0;
    int[] validComponentTypes =
        com.orange.SqlUtil.enumValues(
            4
        );
    for (int componentType : validComponentTypes) {
      if (com.orange.SqlUtil.ordinalOf(componentType) ==
          componentIndex) {
        found = componentType;
        break;
      }
    }
    if (found != 0) {
      return com.orange.EncoderBuilder.getSourceName(found);
    }
    return "";
  }

  /**
   * Major version of the component.
   *
   * @return major version of the component.
   */
  public int getMajor() {
    return major;
  }

  /**
   * Minor version of the component.
   *
   * @return minor version of the component.
   */
  public int getMinor() {
    return minor;
  }

  /**
   * Gets the short name of this component. This value will be an empty string if the component cannot be found.
   *
   * @return a short readable name of the component associated with this version.
   */
  @NonNull
  public String getShortName() {
    // Same lookup as getFriendlyName(). The first type whose ordinal equals componentIndex wins.
    int found = 0;
    int[] validComponentTypes = SqlUtil.enumValues(
        4
    );
    for (int componentType : validComponentTypes) {
      if (SqlUtil.ordinalOf(componentType
      ) == componentIndex) {
        found = componentType;
        break;
      }
    }
    if (found != 0) {
      return EncoderBuilder.getShortName(found);
    }
    return "";
  }

  /**
   * Gets the version string that follows the major and minor values. This is an empty string if none was read.
   *
   * @return the version string of the component.
   */
  @NonNull
  public String getVersion() {
    return version;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    versionCodec.write(this, dest);
  }

}
