/*
 * Saves a side-edge seek bar's value under its preference key, clamped to the bar's range. The
 * value is written on every move; the overlay is refreshed once, when the user lets go.
 */
package app.ui

import android.widget.SeekBar

class SeekBarListener(
    private val panel: SettingsPanel,
    private val prefKey: String,
    private val min: Int,
    private val max: Int,
    private val seekBar: SeekBar
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) panel.prefs.edit().putInt(prefKey, progress.coerceIn(min, max)).apply()
    }

    override fun onStartTrackingTouch(bar: SeekBar) {}

    override fun onStopTrackingTouch(bar: SeekBar) {
        panel.prefs.edit().putInt(prefKey, seekBar.progress.coerceIn(min, max)).apply()
        panel.refresh()
    }
}
