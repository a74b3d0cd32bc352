/*
 * View binding of a pair row (layout item_pair). PairListAdapter looks the views up and hands them
 * in.
 */
package binding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class ItemPairBinding implements ViewBinding {
    public final MaterialCardView root;
    public final ImageButton autoRotateContainer;
    public final ImageView firstIcon;
    public final TextView firstLabel;
    public final TextView firstStatus;
    public final TextView lockIcon;
    public final ImageButton menuButton;
    public final TextView pairName;
    public final ImageView secondIcon;
    public final TextView secondLabel;
    public final TextView secondStatus;

    public ItemPairBinding(MaterialCardView root, ImageButton autoRotateContainer, ImageView firstIcon,
                           TextView firstLabel, TextView firstStatus, TextView lockIcon, ImageButton menuButton,
                           TextView pairName, ImageView secondIcon, TextView secondLabel, TextView secondStatus) {
        this.root = root;
        this.autoRotateContainer = autoRotateContainer;
        this.firstIcon = firstIcon;
        this.firstLabel = firstLabel;
        this.firstStatus = firstStatus;
        this.lockIcon = lockIcon;
        this.menuButton = menuButton;
        this.pairName = pairName;
        this.secondIcon = secondIcon;
        this.secondLabel = secondLabel;
        this.secondStatus = secondStatus;
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }
}
