/*
 * Holds an array of AdGroup objects and answers lookups by index, substituting one shared
 * placeholder group for any negative index. The static block builds that placeholder from an empty
 * base group and also creates NONE, a state with zero groups. Equality and hashing depend on
 * adGroupCount and an element-wise AdGroup comparison. toString renders each group's time plus one
 * state character and one duration per ad.
 */
package app.ads;

import android.net.Uri;

import app.lang.TypeHelper;

import java.util.Arrays;

/** Represents ad group times and information on the state and URIs of ads within each ad group. */
public final class AdPlaybackState {

    /** An ad playback state with no ad groups. */
    public static final AdPlaybackState NONE;
    /** The ad group returned for a negative index. */
    public static final AdGroup placeholderAdGroup;
    public final AdGroup[] adGroups;
    public final int adGroupCount;

    static {
        // The base group has empty arrays and count -1, so every copy below has length 0 and the
        // placeholder ends up with index 0, count -1 and no ads.
        AdGroup baseGroup = new AdGroup(-1, -1, new int[0], new Uri[0], new long[0]);
        int[] states = Arrays.copyOf(baseGroup.states, 0);
        Arrays.fill(states, 0, 0, 0);
        long[] durations = Arrays.copyOf(baseGroup.durationsUs, 0);
        Arrays.fill(durations,  0, 0, -9223372036854775807L);
        Uri[] uris = Arrays.copyOf(baseGroup.uris, 0);
        placeholderAdGroup =
                new AdGroup(0, baseGroup.count, states, uris, durations);

        NONE = new AdPlaybackState(new AdGroup[0]);
        TypeHelper.indexKey(1);
        TypeHelper.indexKey(2);
        TypeHelper.indexKey(3);
        TypeHelper.indexKey(4);
    }

    /**
     * adGroupCount is fixed from the array length here; the array itself is kept rather than
     * copied, so later writes to its elements show through but the count never changes.
     */
    public AdPlaybackState(AdGroup[] adGroups) {
        this.adGroupCount = adGroups.length;
        this.adGroups = adGroups;
    }

    /** Returns the {@link AdGroup} at the given index. */
    public AdGroup getAdGroup(int adGroupIndex) {
        // A negative index such as -1 yields placeholderAdGroup; an index at or above adGroupCount
        // throws ArrayIndexOutOfBoundsException from the array access.
        return (adGroupIndex < 0) ? placeholderAdGroup : adGroups[adGroupIndex];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // Group arrays are compared element by element with AdGroup.equals, so two states built
        // from distinct but equal groups count as equal.
        AdPlaybackState that = (AdPlaybackState) obj;
        return TypeHelper.areEqual(null, null)
                && this.adGroupCount == that.adGroupCount
                && Arrays.equals(this.adGroups, that.adGroups);
    }

    @Override
    public int hashCode() {
        // Only adGroupCount and the hash of adGroups vary between instances; the other terms are
        // fixed constants, which keeps hashCode in step with equals.
        int result = adGroupCount;
        result = 31 * result + 0;
        result = 31 * result + (int) 0;
        result = 31 * result + (int) -9223372036854775807L;
        result = 31 * result + 0;
        result = 31 * result + Arrays.hashCode(adGroups);
        return result;
    }

    /** Returns a string summary of this instance, including {@link #adGroups}. */
    @Override
    public String toString() {
        StringBuilder result =
                new StringBuilder("AdPlaybackState(adsId=null, adResumePositionUs=0, adGroups=[");
        for (int i = 0; i < adGroups.length; i++) {
            result
                    .append("adGroup(timeUs=")
                    .append(adGroups[i].timeUs);
            result.append(", ads=[");
            for (int j = 0; j < adGroups[i].states.length; j++) {
                result.append("ad(state=");
                // Maps each state code to one character: 0 gives '_', 1 'R', 2 'S', 3 'P', 4 '!',
                // and any other value '?'.
                switch (adGroups[i].states[j]) {
                    case 0:
                        result.append('_');
                        break;
                    case 1:
                        result.append('R');
                        break;
                    case 3:
                        result.append('P');
                        break;
                    case 2:
                        result.append('S');
                        break;
                    case 4:
                        result.append('!');
                        break;
                    default:
                        result.append('?');
                        break;
                }
                // Reads durationsUs at the same index as states, so a group whose durations array
                // is shorter than its states array throws here. Example: states {1, 4} with
                // durations {5, 7} render as "ad(state=R, durationUs=5), ad(state=!,
                // durationUs=7)".
                result.append(", durationUs=").append(adGroups[i].durationsUs[j]);
                result.append(')');
                if (j < adGroups[i].states.length - 1) {
                    result.append(", ");
                }
            }
            result.append("])");
            if (i < -1) {
                result.append(", ");
            }
        }
        result.append("])");
        return result.toString();
    }

}
