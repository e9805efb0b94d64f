// Stand-in for androidx.databinding.ViewDataBinding (data-binding runtime, not served): the base of
// the app's binding classes. It finds the tagged views of an inflated layout, re-runs
// executeBindings on the main thread after a change, and watches Observable/LiveData fields.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    /**
     * Bindings are kept in this weak map keyed by view, whereas the library's ViewDataBinding
     * stores the binding as a keyed tag on the root view.
     */
    private static final WeakHashMap<View, WeakReference<ViewDataBinding>> BINDINGS = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private final Object[] localFieldSources;
    private final Object[] localFieldListeners;
    private boolean pendingRebind;
    private LifecycleOwner lifecycleOwner;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
        localFieldSources = new Object[localFieldCount];
        localFieldListeners = new Object[localFieldCount];
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    /**
     * A watched field changed; true asks for a rebind. Bindings without watched fields keep this.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        for (int i = 0; i < localFieldSources.length; i++) {
            if (localFieldSources[i] instanceof LiveData) {
                LiveData<?> source = (LiveData<?>) localFieldSources[i];
                unregisterFrom(i);
                updateLiveDataRegistration(i, source);
            }
        }
    }

    protected void setRootTag(View view) {
        BINDINGS.put(view, new WeakReference<>(this));
    }

    protected void setRootTag(View[] views) {
        for (View view : views) {
            BINDINGS.put(view, new WeakReference<>(this));
        }
    }

    static ViewDataBinding getBinding(View view) {
        WeakReference<ViewDataBinding> ref = view == null ? null : BINDINGS.get(view);
        return ref == null ? null : ref.get();
    }

    /**
     * The rebind is always posted to a main-thread Handler. The library's version skips the rebind
     * while a set lifecycle owner is not at least started, and on current API levels it schedules
     * the rebind on the Choreographer's next frame.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        MAIN.post(rebindRunnable);
    }

    /**
     * Calls executeBindings only when bindings are pending; the library's version also defers a
     * call made while bindings are already executing and notifies rebind callbacks first.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * The body is empty here, as is notifyChange's, so no callback is ever told; the library's
     * ViewDataBinding extends BaseObservable, whose methods notify registered callbacks.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    public void notifyChange() {
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    private void unregisterFrom(int localFieldId) {
        Object source = localFieldSources[localFieldId];
        Object listener = localFieldListeners[localFieldId];
        if (source instanceof Observable && listener instanceof Observable.OnPropertyChangedCallback) {
            ((Observable) source).removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback) listener);
        } else if (source instanceof LiveData && listener instanceof Observer) {
            ((LiveData<Object>) source).removeObserver((Observer<Object>) listener);
        }
        localFieldSources[localFieldId] = null;
        localFieldListeners[localFieldId] = null;
    }

    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        if (localFieldSources[localFieldId] == observable) {
            return false;
        }
        unregisterFrom(localFieldId);
        if (observable != null) {
            Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    handleFieldChange(localFieldId, sender, propertyId);
                }
            };
            observable.addOnPropertyChangedCallback(callback);
            localFieldSources[localFieldId] = observable;
            localFieldListeners[localFieldId] = callback;
        }
        return true;
    }

    protected boolean updateLiveDataRegistration(final int localFieldId, final LiveData<?> liveData) {
        if (localFieldSources[localFieldId] == liveData && localFieldListeners[localFieldId] != null) {
            return false;
        }
        unregisterFrom(localFieldId);
        localFieldSources[localFieldId] = liveData;
        if (liveData != null && lifecycleOwner != null) {
            Observer<Object> observer = new Observer<Object>() {
                @Override
                public void onChanged(Object o) {
                    handleFieldChange(localFieldId, liveData, 0);
                }
            };
            ((LiveData<Object>) liveData).observe(lifecycleOwner, observer);
            localFieldListeners[localFieldId] = observer;
        }
        return true;
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    public static long safeUnbox(Long boxed) {
        return boxed == null ? 0L : boxed;
    }

    /**
     * The component and includes arguments are ignored, so included layouts get no binding objects
     * of their own, unlike the library, which binds them from includes.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(root, bindings, viewsWithIds, true);
        }
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (!isRoot && getBinding(view) != null) {
            return;
        }
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean found = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            int underscore = tag.lastIndexOf('_');
            int index = parseIndex(tag, underscore + 1);
            if (index >= 0 && index < bindings.length) {
                bindings[index] = view;
                found = true;
            }
        } else if (tag != null && tag.startsWith("binding_")) {
            int index = parseIndex(tag, "binding_".length());
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
                found = true;
            }
        }
        if (!found && viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }
}
