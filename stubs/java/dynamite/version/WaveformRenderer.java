// Stand-in for a waveform renderer, which is not rebuilt here: it only keeps its paints.
package dynamite.version;

import android.graphics.Paint;

public class WaveformRenderer {

    private final Paint waveformPaint;
    private final Paint gridPaint;
    private final boolean cycleColor;

    public WaveformRenderer(Paint waveformPaint, Paint gridPaint, boolean cycleColor) {
        this.waveformPaint = waveformPaint;
        this.gridPaint = gridPaint;
        this.cycleColor = cycleColor;
    }
}
