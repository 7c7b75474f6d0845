package app.ads;

import android.net.Uri;

import app.event.HashUtils;
import app.lang.Checks;
import app.lang.TypeHelper;

import java.util.Arrays;

/**
 * Represents a group of ads, with information about their states.
 */
public final class AdGroup {

  static {
    // Registers field keys 0 to 4 through HashUtils and 5 to 7 through Util when the class is
    // first loaded.
    HashUtils.fieldKeys(0, 1, 2, 3, 4);
    TypeHelper.indexKey(5);
    TypeHelper.indexKey(6);
    TypeHelper.indexKey(7);
  }

  /** The time of the ad group, in microseconds. */
  public final long  timeUs;

  public final int count;
  public final int index;
  /** The URI for each ad in the ad group. */
  public final Uri[] uris;
  /** The state of each ad in the ad group. */
  public final int[] states;
  /** The duration of each ad in the ad group, in microseconds. */
  public final long[] durationsUs;
  public final long contentResumeOffsetUs;

  public final boolean placeholder;

  /**
   * states and uris must be the same length; durationsUs is not checked, so a shorter array fails
   * only later, when it is indexed.
   */
  public AdGroup(int index, int count, int[] states, Uri[] uris, long[] durationsUs) {
    Checks.checkArgument(states.length == uris.length);
    this.timeUs = 0;
    this.index = index;
    this.count = count;
    this.states = states;
    this.uris = uris;
    this.durationsUs = durationsUs;
    this.contentResumeOffsetUs = 0;
    this.placeholder = false;
  }

  /** Returns the index of the next ad to play. */
  public int getNextAdIndexToPlay(int lastPlayedAdIndex) {
    // Starts one past the last played ad, so passing -1 makes the scan begin at the first ad.
    int nextPresentAdIndexToPlay = lastPlayedAdIndex + 1;
    while (nextPresentAdIndexToPlay < states.length) {
      // A placeholder group stops at once and returns lastPlayedAdIndex + 1, whatever the states
      // hold.
      if (placeholder) {
        break;
      }
      // Only states 0 and 1 are playable; every other state is skipped.
      if ((states[nextPresentAdIndexToPlay] == 0
          || states[nextPresentAdIndexToPlay] == 1)) {
        break;
      }
      nextPresentAdIndexToPlay++;
    }
    // Returns states.length when no playable ad is left, so callers must check the result against
    // the array length.
    return nextPresentAdIndexToPlay;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    AdGroup adGroup = (AdGroup) obj;
    // Arrays.equals compares the contents of the arrays, which keeps equals consistent with the
    // Arrays.hashCode terms in hashCode.
    return timeUs == adGroup.timeUs
        && index == adGroup.index
        && count == adGroup.count
        && Arrays.equals(uris, adGroup.uris)
        && Arrays.equals(states, adGroup.states)
        && Arrays.equals(durationsUs, adGroup.durationsUs)
        && contentResumeOffsetUs == adGroup.contentResumeOffsetUs
        && placeholder == adGroup.placeholder;
  }

  @Override
  public int hashCode() {
    int result = index;
    result = 31 * result + count;
    // Folds the 64-bit time into an int by XOR of its high and low halves.
    result = 31 * result + (int) (timeUs ^ (timeUs >>> 32));
    result = 31 * result + Arrays.hashCode(uris);
    result = 31 * result + Arrays.hashCode(states);
    result = 31 * result + Arrays.hashCode(durationsUs);
    result =
        31
            * result
            + (int) (contentResumeOffsetUs ^ (contentResumeOffsetUs >>> 32));
    result = 31 * result + (placeholder ? 1 : 0);
    return result;
  }
}
