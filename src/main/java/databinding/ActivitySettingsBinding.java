/*
 * View binding of the settings screen (layout activity_settings). SettingsActivity looks the views
 * up itself and hands them in; the root layout is also its rootLayout.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * Most rows pair a clickable row with a text that shows its current value or status, such as
 * colorThemeRow and colorThemeValue, or overlayRow and overlayStatus. ColorThemeTest clicks
 * colorThemeRow to open the colour theme screen. It then reads colorThemeValue to check the theme
 * name, for example Matcha.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    public final LinearLayout root;
    /**
     * rootLayout is never a separate view: the constructor assigns the one root argument to both
     * fields, so code may use either name.
     */
    public final LinearLayout rootLayout;
    public final LinearLayout aboutRow;
    public final LinearLayout colorThemeRow;
    public final TextView colorThemeValue;
    public final LinearLayout languageRow;
    public final TextView languageValue;
    public final LinearLayout manageDataRow;
    public final LinearLayout overlayRow;
    public final TextView overlayStatus;
    public final LinearLayout reverseOrderRow;
    public final Switch reverseOrderSwitch;
    /**
     * The four section titles are named only by position, and the constructor takes them in that
     * order, so swapping two arguments swaps which title each field holds.
     */
    public final TextView firstSectionTitle;
    public final TextView secondSectionTitle;
    public final TextView thirdSectionTitle;
    public final TextView fourthSectionTitle;
    public final Switch sideEdgeSwitch;
    public final TextView sideEdgeWarning;
    public final LinearLayout themeModeRow;
    public final TextView themeModeValue;
    public final Toolbar toolbar;
    public final LinearLayout versionRow;

    /**
     * The caller passes 21 views in exactly this order. Several neighbouring parameters share a
     * type, LinearLayout or TextView, so a misordered call still compiles.
     */
    public ActivitySettingsBinding(LinearLayout root, LinearLayout aboutRow, LinearLayout colorThemeRow,
                                   TextView colorThemeValue, LinearLayout languageRow, TextView languageValue,
                                   LinearLayout manageDataRow, LinearLayout overlayRow, TextView overlayStatus,
                                   LinearLayout reverseOrderRow, Switch reverseOrderSwitch,
                                   TextView firstSectionTitle, TextView secondSectionTitle,
                                   TextView thirdSectionTitle, TextView fourthSectionTitle, Switch sideEdgeSwitch,
                                   TextView sideEdgeWarning, LinearLayout themeModeRow, TextView themeModeValue,
                                   Toolbar toolbar, LinearLayout versionRow) {
        this.root = root;
        this.rootLayout = root;
        this.aboutRow = aboutRow;
        this.colorThemeRow = colorThemeRow;
        this.colorThemeValue = colorThemeValue;
        this.languageRow = languageRow;
        this.languageValue = languageValue;
        this.manageDataRow = manageDataRow;
        this.overlayRow = overlayRow;
        this.overlayStatus = overlayStatus;
        this.reverseOrderRow = reverseOrderRow;
        this.reverseOrderSwitch = reverseOrderSwitch;
        this.firstSectionTitle = firstSectionTitle;
        this.secondSectionTitle = secondSectionTitle;
        this.thirdSectionTitle = thirdSectionTitle;
        this.fourthSectionTitle = fourthSectionTitle;
        this.sideEdgeSwitch = sideEdgeSwitch;
        this.sideEdgeWarning = sideEdgeWarning;
        this.themeModeRow = themeModeRow;
        this.themeModeValue = themeModeValue;
        this.toolbar = toolbar;
        this.versionRow = versionRow;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
