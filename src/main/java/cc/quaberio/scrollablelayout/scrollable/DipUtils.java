/*
 * Converts density-independent pixels to whole pixels using the display density of the context's
 * resources.
 */
package cc.quaberio.scrollablelayout.scrollable;

import android.content.Context;
import android.content.res.Resources;

class DipUtils {

	private DipUtils() {
	}

	static int dipToPx(Context context, int dip) {
		final Resources r = context.getResources();
		final float scale = r.getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds non-negative results to the nearest pixel, so 15 dip
		// at density 1.5 gives 22.5 + 0.5, which is 23.
		return (int)(dip * scale + 0.5f);
	}
}
