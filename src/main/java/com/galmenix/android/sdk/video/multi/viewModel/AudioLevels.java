/*
 * Maps a raw volume number to one of three AudioView display levels.
 */
package com.galmenix.android.sdk.video.multi.viewModel;

import com.galmenix.android.sdk.video.multi.widget.AudioView;

public class AudioLevels {
    public static AudioView.Level toLevel(int volume) {
        // Volumes of 600 and above give MAX, 200 to 599 give MIDDLE, and anything lower, negatives
        // included, gives MIN.
        if (volume >= 600) {
            return AudioView.Level.MAX;
        } else if (volume < 600 && volume >= 200) {
            return AudioView.Level.MIDDLE;
        } else {
            return AudioView.Level.MIN;
        }
    }
}
