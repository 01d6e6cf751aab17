// Stand-in for androidx.lifecycle.ViewModelProviders (AndroidX Lifecycle): of(fragment).get(cls)
// gives one instance of each view model class per fragment.
package androidx.lifecycle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {
    private static final Map<Fragment, Map<Class<?>, ViewModel>> STORES = new WeakHashMap<>();
    private final Map<Class<?>, ViewModel> store;

    private ViewModelProviders(Map<Class<?>, ViewModel> store) {
        this.store = store;
    }

    public static ViewModelProviders of(Fragment fragment) {
        synchronized (STORES) {
            Map<Class<?>, ViewModel> store = STORES.get(fragment);
            if (store == null) {
                store = new HashMap<>();
                STORES.put(fragment, store);
            }
            return new ViewModelProviders(store);
        }
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        synchronized (STORES) {
            ViewModel model = store.get(modelClass);
            if (model == null) {
                try {
                    model = modelClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
                store.put(modelClass, model);
            }
            return modelClass.cast(model);
        }
    }
}
