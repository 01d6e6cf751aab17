// Stand-in for androidx.lifecycle.LifecycleOwner (AndroidX Lifecycle): a marker for what
// LiveData observers are registered with.
package androidx.lifecycle;

public interface LifecycleOwner {
}
