/*
 * Epoxy model backed by a view holder that shows one PlayItem. The holder binds the play_list_item
 * layout once, and bind() hands the item and click listener to that binding each time the row
 * appears.
 */
package com.mitefen.tv.screen.ui.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelClass;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.mitefen.tv.screen.R;
import com.mitefen.tv.screen.databinding.PlayListItemBinding;
import com.mitefen.tv.screen.media.PlayItem;

import static com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash;

/**
 * One playlist item in the drawer: its date and file.
 */
@EpoxyModelClass(layout = R.layout.play_list_item)
public abstract class VideoListModel extends EpoxyModelWithHolder<VideoListModel.Holder> {
    @EpoxyAttribute PlayItem playItem;
    /**
     * Excluded from equality and hashing by DoNotHash, so passing a fresh listener does not by
     * itself count as a change to the row.
     */
    @EpoxyAttribute(DoNotHash) View.OnClickListener onClickListener;

    @Override
    public void bind(Holder holder) {
        // The layout's binding expressions read their values from this PlayItem.
        holder.binding.setPlayItem(playItem);
        // Forces the binding to update the views now instead of on the next frame, which avoids a
        // recycled row briefly showing the old item.
        holder.binding.executePendingBindings();
        // Reassigned on each bind, so recycling never leaves another item's listener on the row. A
        // null listener removes it.
        holder.binding.getRoot().setOnClickListener(onClickListener);
    }

    @Override
    protected Holder createNewHolder() {
        return new Holder();
    }

    static class Holder extends EpoxyHolder {
        PlayListItemBinding binding;

        @Override
        protected void bindView(View itemView) {
            // Runs once when the holder is created for an inflated row.
            binding = PlayListItemBinding.bind(itemView);
        }
    }
}
