/*
 * Epoxy model backed by a view holder. The holder binds the item_text layout's data-binding object
 * once, and bind() pushes the text and click listener into it each time the row is shown.
 */
package com.mitefen.tv.screen.ui.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelClass;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.mitefen.tv.screen.R;
import com.mitefen.tv.screen.databinding.ItemTextBinding;

import static com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash;

/**
 * A row of text in the playlist drawer.
 */
@EpoxyModelClass(layout = R.layout.item_text)
public abstract class ItemTextModel extends EpoxyModelWithHolder<ItemTextModel.Holder> {
    @EpoxyAttribute String text;
    /**
     * DoNotHash leaves the listener out of the model's equality and hash, so a new listener
     * instance alone does not make Epoxy rebind the row.
     */
    @EpoxyAttribute(DoNotHash) View.OnClickListener onClickListener;

    @Override
    public void bind(Holder holder) {
        holder.binding.setText(text);
        // Applies the binding immediately, so the text is in the view before the row is drawn
        // rather than on a later frame.
        holder.binding.executePendingBindings();
        // Set on every bind, so a recycled row never keeps a previous model's listener. Null
        // removes it.
        holder.binding.getRoot().setOnClickListener(onClickListener);
    }

    @Override
    protected Holder createNewHolder() {
        return new Holder();
    }

    static class Holder extends EpoxyHolder {
        ItemTextBinding binding;

        @Override
        protected void bindView(View itemView) {
            // Runs once per new holder with the inflated row view.
            binding = ItemTextBinding.bind(itemView);
        }
    }
}
