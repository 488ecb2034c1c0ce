/*
 * Copies the whole data asset folder into the StoragePaths data directory, whatever view it
 * receives.
 */
package unnamed;

import android.content.Context;

public final class AssetCopyAction implements RxAction<Object> {
    final Context context;

    public AssetCopyAction(Context context) {
        this.context = context;
    }

    @Override public final void call(Object view) {
        AssetCopier.copyAssets(context, "data", StoragePaths.getDataDirPath());
    }
}
