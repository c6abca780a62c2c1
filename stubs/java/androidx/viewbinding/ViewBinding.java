// Stand-in for androidx.viewbinding:viewbinding (served only by Google's repository): the type
// that generated view-binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
