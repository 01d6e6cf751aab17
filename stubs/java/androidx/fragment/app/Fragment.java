// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment): the platform
// android.app.Fragment, which is its own view lifecycle owner.
package androidx.fragment.app;

import androidx.lifecycle.LifecycleOwner;

public class Fragment extends android.app.Fragment implements LifecycleOwner {

    public LifecycleOwner getViewLifecycleOwner() {
        return this;
    }
}
