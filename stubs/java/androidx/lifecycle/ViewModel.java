// Stand-in for androidx.lifecycle.ViewModel (AndroidX Lifecycle): the base of the app's view models.
package androidx.lifecycle;

public abstract class ViewModel {
}
