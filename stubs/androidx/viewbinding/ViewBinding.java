// Stand-in for androidx.viewbinding:viewbinding (Android's build tools ship it; the registry here
// does not serve it): the interface that the generated binding classes and FastAdapter's
// AbstractBindingItem share.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
