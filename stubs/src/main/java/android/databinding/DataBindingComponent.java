// Stand-in for the Android data binding runtime, which no registry serves: the component that real data
// binding generates per app to hand instance binding adapters to the bindings. The app has none, so it
// is empty.
package android.databinding;

public interface DataBindingComponent {
}
