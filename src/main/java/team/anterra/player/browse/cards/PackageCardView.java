package team.anterra.player.browse.cards;

import android.content.Context;

import team.anterra.player.browse.items.PackageEntry;

/**
 * Card of an installed app: its label and its icon.
 */
public class PackageCardView extends ItemCardView<PackageEntry> {

    public PackageCardView(Context context) {
        super(context, null);
    }

    @Override
    protected void loadImage(PackageEntry item) {
        imageView.setImageDrawable(item.packageInfo.applicationInfo.loadIcon(getContext().getPackageManager()));
    }
}
