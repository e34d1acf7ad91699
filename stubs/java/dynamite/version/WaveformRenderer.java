// Stand-in for a waveform renderer, which is not rebuilt here: nothing is drawn.
package dynamite.version;

import android.graphics.Paint;

public class WaveformRenderer {

    public WaveformRenderer(Paint waveformPaint, Paint gridPaint, boolean cycleColor) {
    }
}
