// Stand-in for androidx.databinding.ObservableBoolean (data-binding runtime, not served): a boolean
// that tells its property callbacks (property id 0) when it changes.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's ObservableBoolean, which is Parcelable and Serializable, this one is
 * neither.
 */
public class ObservableBoolean implements Observable {
    private boolean value;
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            for (OnPropertyChangedCallback callback : new ArrayList<>(callbacks)) {
                callback.onPropertyChanged(this, 0);
            }
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }
}
