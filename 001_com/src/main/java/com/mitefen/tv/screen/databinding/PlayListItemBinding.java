/*
 * Shows a PlayItem's creation time and file path in the two TextViews of the play_list_item
 * layout. setPlayItem stores the item, raises a dirty bit under the instance lock and requests a
 * rebind. executeBindings takes and clears the bits, reads both strings from the item and writes
 * them to the views. The static inflate and bind methods create an instance from a fresh or
 * existing view, checking the layout tag first.
 */
package com.mitefen.tv.screen.databinding;

import android.view.View;

import com.mitefen.tv.screen.BR;
import com.mitefen.tv.screen.media.PlayItem;

public class PlayListItemBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout boundLayout;
    private final android.widget.TextView createdAtView;
    private final android.widget.TextView filePathView;
    private PlayItem mPlayItem;

    /**
     * The constructor's invalidateAll replaces this all-ones start with 0x2. setPlayItem ORs in
     * 0x1, and executeBindings updates both views when either bit is set.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PlayListItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Maps three views: the root LinearLayout at index 0, then the created-at and file-path
        // TextViews at 1 and 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.boundLayout = (android.widget.LinearLayout) bindings[0];
        this.boundLayout.setTag(null);
        this.createdAtView = (android.widget.TextView) bindings[1];
        this.createdAtView.setTag(null);
        this.filePathView = (android.widget.TextView) bindings[2];
        this.filePathView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This sets rather than ORs, so afterwards only the full-refresh bit is pending,
                // which still triggers a complete write.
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
     * Accepts only BR.playItem. For BR.text (2) or any other id it returns false and leaves the
     * item untouched.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.playItem == variableId) {
            setPlayItem((PlayItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPlayItem(PlayItem PlayItem) {
        // The binding registers no listener on the item, since onFieldChange always returns false.
        // Edits to the item's fields therefore show only after setPlayItem or invalidateAll runs
        // again.
        this.mPlayItem = PlayItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.playItem);
        super.requestRebind();
    }
    public PlayItem getPlayItem() {
        return mPlayItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step keeps any bit raised by a
            // concurrent setPlayItem for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String playItemCreatedAt = null;
        com.mitefen.tv.screen.media.PlayItem playItem = mPlayItem;
        java.lang.String playItemFilePath = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item both strings stay null, and null is passed to each TextView,
                // unlike ItemTextBinding, which maps null text to an empty string.
                if (playItem != null) {
                    // read playItem.getCreated_at()
                    playItemCreatedAt = playItem.getCreated_at();
                    // read playItem.getFilePath()
                    playItemFilePath = playItem.getFilePath();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.createdAtView, playItemCreatedAt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filePathView, playItemFilePath);
        }
    }
    public static PlayListItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PlayListItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (PlayListItemBinding)android.databinding.DataBindingUtil.<PlayListItemBinding>inflate(inflater, com.mitefen.tv.screen.R.layout.play_list_item, root, attachToRoot, bindingComponent);
    }
    public static PlayListItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PlayListItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.mitefen.tv.screen.R.layout.play_list_item, null, false), bindingComponent);
    }
    public static PlayListItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PlayListItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for an untagged view or one from another layout, since a null or different tag
        // fails the equals check.
        if (!"layout/play_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayListItemBinding(bindingComponent, view);
    }
}
