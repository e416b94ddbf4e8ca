// Stands for androidx.viewbinding.ViewBinding (view binding runtime, not served by any registry).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
