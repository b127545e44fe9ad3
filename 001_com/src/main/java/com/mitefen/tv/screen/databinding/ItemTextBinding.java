/*
 * Binds one String to the TextView of the item_text layout. setText stores the value, raises a
 * dirty bit under the instance lock and requests a rebind. executeBindings later takes and clears
 * those bits in one step and writes the text, substituting an empty string for null. The static
 * inflate and bind methods build an instance from a new or existing view whose tag must match the
 * layout.
 */
package com.mitefen.tv.screen.databinding;

import android.view.View;

import com.mitefen.tv.screen.BR;

public class ItemTextBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout boundLayout;
    public final android.widget.TextView tvText;
    private String mText;

    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x2. setText sets
     * bit 0x1, and either bit makes executeBindings write the view.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemTextBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects the two views of the layout: index 0 is the root LinearLayout, index 1 the
        // TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.boundLayout = (android.widget.LinearLayout) bindings[0];
        this.boundLayout.setTag(null);
        this.tvText = (android.widget.TextView) bindings[1];
        this.tvText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns rather than ORs, so any pending 0x1 from setText is folded into
                // this full refresh, which executeBindings handles the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id but BR.text, for example BR.playItem (1). A non-String value for
     * BR.text throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.text == variableId) {
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(String Text) {
        // The field is written outside the lock. A set that races with executeBindings still
        // raises 0x1 afterwards and requests another rebind, so the new value is shown.
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }
    public String getText() {
        return mText;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and clearing the flags together keeps any bit that a concurrent
            // setText raises after this point for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean textJavaLangObjectNull = false;
        java.lang.String text = mText;
        java.lang.String textJavaLangObjectNullJavaLangStringText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            textJavaLangObjectNull = (text) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if (textJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // a null text is shown as an empty string
                if (textJavaLangObjectNull) {
                    textJavaLangObjectNullJavaLangStringText = "";
                }
                else {
                    textJavaLangObjectNullJavaLangStringText = text;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvText, textJavaLangObjectNullJavaLangStringText);
        }
    }
    public static ItemTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemTextBinding)android.databinding.DataBindingUtil.<ItemTextBinding>inflate(inflater, com.mitefen.tv.screen.R.layout.item_text, root, attachToRoot, bindingComponent);
    }
    public static ItemTextBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemTextBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.mitefen.tv.screen.R.layout.item_text, null, false), bindingComponent);
    }
    public static ItemTextBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemTextBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with a null or different tag fails equals and throws, so only a view inflated
        // from item_text is accepted.
        if (!"layout/item_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTextBinding(bindingComponent, view);
    }
}
