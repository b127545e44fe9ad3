// Stand-in for the Android data binding runtime, which no registry serves: the base of the generated
// bindings. It maps the tagged views of a layout, keeps the binding on its root view and applies the
// pending bindings on executePendingBindings or on the next pass of the root's message queue.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String LAYOUT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    /**
     * Key of the root view's tag that holds its binding. Real data binding uses its own resource id;
     * this one lies in package 0x7e, outside the app's (0x7f) and the framework's (0x01), so it clashes
     * with no resource id, and View.setTag accepts it (keys below package 0x02 are refused).
     */
    private static final int BINDING_TAG_KEY = 0x7e000001;

    private final View mRoot;

    /** True from requestRebind until the posted rebind runs, so a batch of changes posts once. */
    private boolean mPendingRebind;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * localFieldCount is the number of observable fields the layout watches; the app's layouts
     * watch none, so it is not kept.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /**
     * Layouts brought in with include; the app's layouts have none, so the generated bindings pass null.
     */
    protected static class IncludedLayouts {
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public View getRoot() {
        return mRoot;
    }

    /**
     * Applies the pending changes now; does nothing when none are pending.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Schedules executePendingBindings once for all changes until it runs. While the root is
     * detached, View.post holds the rebind until the root is attached.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mRoot.post(mRebindRunnable);
    }

    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    /**
     * The binding kept on the root view by setRootTag, or null.
     */
    static ViewDataBinding getBinding(View root) {
        return (ViewDataBinding) root.getTag(BINDING_TAG_KEY);
    }

    /**
     * Returns the views of the layout by binding index: the root (tagged "layout/<name>_0") at 0 and
     * each view tagged "binding_N" at N. The app's bindings pass null includes and viewsWithIds, so
     * neither is read.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, boolean isRoot) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String tagString = (String) tag;
            if (isRoot && tagString.startsWith(LAYOUT_TAG_PREFIX)) {
                bindings[0] = view;
            } else if (tagString.startsWith(BINDING_TAG_PREFIX)) {
                bindings[Integer.parseInt(tagString.substring(BINDING_TAG_PREFIX.length()))] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, false);
            }
        }
    }
}
