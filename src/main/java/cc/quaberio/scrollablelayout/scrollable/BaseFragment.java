package cc.quaberio.scrollablelayout.scrollable;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

/**
 * A page shown under a ScrollableLayout. It answers, as the layout's CanScrollVerticallyDelegate,
 * whether its own content can still scroll, and names itself for tabs and fragment tags.
 */
public abstract class BaseFragment extends Fragment implements CanScrollVerticallyDelegate {

    public abstract CharSequence getTitle(Resources r);

    public abstract String getSelfTag();
}
