/*
 * Classifies a Wi-Fi frequency in MHz into the 2.4, 5 or 6 GHz band using inclusive ranges that do
 * not overlap.
 */
package com.obderel.netdetect.Utils;

public class WifiUtils {

    private static final int BAND_24_GHZ_START_FREQ_MHZ = 2412;
    private static final int BAND_24_GHZ_END_FREQ_MHZ = 2484;

    private static final int BAND_5_GHZ_START_FREQ_MHZ = 5160;
    private static final int BAND_5_GHZ_END_FREQ_MHZ = 5885;

    public static final int BAND_6_GHZ_START_FREQ_MHZ = 5955;
    public static final int BAND_6_GHZ_END_FREQ_MHZ = 7115;
    public static final int BAND_6_GHZ_OP_CLASS_136_CH_2_FREQ_MHZ = 5935;

    private static boolean is24GHz(int freqMhz) {
        return freqMhz >= BAND_24_GHZ_START_FREQ_MHZ && freqMhz <= BAND_24_GHZ_END_FREQ_MHZ;
    }

    public static boolean is5GHz(int freqMhz) {
        return freqMhz >= BAND_5_GHZ_START_FREQ_MHZ && freqMhz <= BAND_5_GHZ_END_FREQ_MHZ;
    }

    public static boolean is6GHz(int freqMhz) {
        // 5935 MHz lies below the main 6 GHz range, so it is matched on its own.
        return (freqMhz == BAND_6_GHZ_OP_CLASS_136_CH_2_FREQ_MHZ)
                || (freqMhz >= BAND_6_GHZ_START_FREQ_MHZ && freqMhz <= BAND_6_GHZ_END_FREQ_MHZ);
    }

    // 1 = 2.4 GHz, 2 = 5 GHz, 3 = 6 GHz, 0 = unknown
    public static int getBand(int freqMhz) {
        if (is24GHz(freqMhz)) {
            return 1;
        } else if (is5GHz(freqMhz)) {
            return 2;
        } else if (is6GHz(freqMhz)) {
            return 3;
        } else {
            return 0;
        }
    }

}
