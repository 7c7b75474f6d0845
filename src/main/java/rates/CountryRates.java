/*
 * Supplies starting bandwidth estimates per network type, and the index into each list to use for
 * a country.
 */
package rates;

import java.util.Arrays;
import java.util.List;

/**
 * Initial bandwidth estimates of the library copy's bandwidth meter, in bits per second: one list
 * per network type (2 Wi-Fi, 3 2G, 4 3G, 5 4G, 10 5G NSA, 9 5G SA), five country groups each,
 * fastest first. The per-country group table is not carried: every country is in the middle group.
 */
public final class CountryRates {
    /**
     * Arrays.asList gives fixed-size lists, so set works but add or remove throws
     * UnsupportedOperationException; every caller shares these same static instances.
     */
    public static final List<Long> ratesType2 = Arrays.asList(4_400_000L, 3_200_000L, 2_300_000L, 1_600_000L, 810_000L);
    public static final List<Long> ratesType3 = Arrays.asList(1_400_000L, 990_000L, 730_000L, 510_000L, 230_000L);
    public static final List<Long> ratesType4 = Arrays.asList(2_100_000L, 1_400_000L, 1_000_000L, 890_000L, 640_000L);
    public static final List<Long> ratesType5 = Arrays.asList(2_600_000L, 1_700_000L, 1_300_000L, 1_000_000L, 700_000L);
    public static final List<Long> ratesType10 = Arrays.asList(5_700_000L, 3_700_000L, 2_300_000L, 1_700_000L, 990_000L);
    public static final List<Long> ratesType9 = Arrays.asList(2_800_000L, 1_800_000L, 1_400_000L, 1_100_000L, 870_000L);

    private CountryRates() {}

    /** The group index of country for each type, in the order 2, 3, 4, 5, 10, 9. */
    public static int[] groupsFor(String country) {
        // The country is ignored, even when null, and every type gets index 2: Wi-Fi starts at
        // 2_300_000, 4G at 1_300_000 and 5G NSA at 2_300_000 bits per second.
        return new int[] {2, 2, 2, 2, 2, 2};
    }
}
