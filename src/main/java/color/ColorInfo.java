/*
 * Value type describing a colour space, range and transfer, plus optional HDR static metadata
 * bytes. Equality compares all four fields, and for the bytes it compares array contents rather
 * than array identity. The hash is computed on first use and cached in a field.
 */
package color;

import app.lang.TypeHelper;

import java.util.Arrays;

public final class ColorInfo {

  public static final int DEFAULT_VALUE = 0;

  static {
    // Return values are not used here.
    TypeHelper.indexKey(0);
    TypeHelper.indexKey(1);
    TypeHelper.indexKey(2);
    TypeHelper.indexKey(3);
  }

  public final int colorSpace;

  public final int colorRange;

  public final int colorTransfer;

  public final byte[] hdrStaticInfo;

  // Lazily initialized hashcode.
  public int hashCode;

  public ColorInfo(
      int colorSpace,
      int colorRange,
      int colorTransfer,
      byte[] hdrStaticInfo) {
    this.colorSpace = colorSpace;
    this.colorRange = colorRange;
    this.colorTransfer = colorTransfer;
    this.hdrStaticInfo = hdrStaticInfo;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ColorInfo other = (ColorInfo) obj;
    // Arrays.equals compares contents, so separate arrays with equal bytes match, and two null
    // arrays match too.
    return colorSpace == other.colorSpace
        && colorRange == other.colorRange
        && colorTransfer == other.colorTransfer
        && Arrays.equals(hdrStaticInfo, other.hdrStaticInfo);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a hash that really works out to 0 is simply recomputed on
    // each call.
    if (hashCode == 0) {
      // With all three ints 0 and null hdrStaticInfo (array hash 0), the result is 17·31⁴ =
      // 15699857.
      int result = 17;
      result = 31 * result + colorSpace;
      result = 31 * result + colorRange;
      result = 31 * result + colorTransfer;
      result = 31 * result + Arrays.hashCode(hdrStaticInfo);
      hashCode = result;
    }
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ColorInfo(");
    builder.append(colorSpace);
    builder.append(", ");
    builder.append(colorRange);
    builder.append(", ");
    builder.append(colorTransfer);
    builder.append(", ");
    // Prints only whether HDR data is present, not the bytes themselves.
    builder.append(hdrStaticInfo != null);
    builder.append(")");
    return builder.toString();
  }
}
