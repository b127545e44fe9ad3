// Stand-in for the Android data binding runtime, which no registry serves: an object whose property
// changes can be watched.
package android.databinding;

public interface Observable {

    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        /**
         * propertyId is a BR id; BR._all (0) means every property changed.
         */
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
