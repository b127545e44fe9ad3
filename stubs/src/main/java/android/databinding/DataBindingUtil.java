// Stand-in for the Android data binding runtime, which no registry serves: inflates a binding layout
// and creates its binding. Real data binding maps layouts to bindings in a class it generates; here the
// root's tag "layout/<name>_0" names the layout, whose binding is <app package>.databinding.<Name>Binding
// (item_text -> ItemTextBinding), reached through its static bind(View, DataBindingComponent).
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /**
     * No default component is ever set, so this is null, as in real data binding without one.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean attached = parent != null && attachToParent;
        int firstNewChild = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent; the layout's root is the child it added.
        return createBinding(attached ? parent.getChildAt(firstNewChild) : view, bindingComponent);
    }

    /**
     * The binding of an inflated binding layout's root: the one already made for it, or a new one.
     */
    public static <T extends ViewDataBinding> T bind(View root) {
        @SuppressWarnings("unchecked")
        T binding = (T) ViewDataBinding.getBinding(root);
        return binding != null ? binding : createBinding(root, getDefaultComponent());
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T createBinding(View root,
            DataBindingComponent bindingComponent) {
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout")
                || !((String) tag).endsWith("_0")) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        String tagString = (String) tag;
        String layoutName = tagString.substring(tagString.indexOf('/') + 1, tagString.length() - 2);
        StringBuilder className = new StringBuilder(root.getContext().getPackageName())
                .append(".databinding.");
        for (String word : layoutName.split("_")) {
            if (!word.isEmpty()) {
                className.append(Character.toUpperCase(word.charAt(0))).append(word, 1, word.length());
            }
        }
        className.append("Binding");
        try {
            return (T) Class.forName(className.toString())
                    .getMethod("bind", View.class, DataBindingComponent.class)
                    .invoke(null, root, bindingComponent);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding " + className + " for tag " + tag, e);
        }
    }
}
