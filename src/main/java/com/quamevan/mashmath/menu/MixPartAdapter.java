/*
 * Shows a list of mix parts in a RecyclerView. onCreateViewHolder inflates a data-bound table row,
 * and onBindViewHolder pushes the part at that position into the binding, shades the row by
 * position parity and wires its clicks to the listener given through setListener. The adapter
 * keeps the list object it was given and reads it on every count and bind, so its contents decide
 * what is shown.
 */
package com.quamevan.mashmath.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevan.mashmath.R;
import com.quamevan.mashmath.ViewIds;
import com.quamevan.mashmath.model.MixPart;

import java.util.ArrayList;

public final class MixPartAdapter extends RecyclerView.Adapter<MixPartAdapter.MixPartViewHolder> {

    private final Context context;
    private ArrayList<MixPart> mixParts;
    private ItemClickListener listener;

    public MixPartAdapter(Context context, ArrayList<MixPart> myMix) {
        this.context = context;
        this.mixParts = myMix;
    }

    @Override
    public int getItemCount() {
        return mixParts.size();
    }

    @Override
    public void onBindViewHolder(final MixPartViewHolder holder, final int position) {
        final MixPart mixpart = mixParts.get(position);

        holder.bind(mixpart);

        // Even positions get color35 and odd ones color34, so rows 0, 2 and 4 share one shade and
        // rows 1 and 3 the other.
        if (position % 2 == 0) {
            ((LinearLayout)holder.getBinding().getRoot().findViewById(ViewIds.original_LinearLayout))
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.color35));
        } else {
            ((LinearLayout)holder.getBinding().getRoot().findViewById(ViewIds.original_LinearLayout))
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.color34));
        }


        // The position is captured when the row is bound. setListener must be called before a row
        // is tapped, since the handler calls the listener without a null check.
        holder.getBinding().getRoot().findViewById(ViewIds.original_LinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                listener.onItemClick(it, position);
            }
        });
    }

    public final void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public MixPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.fragment_boil_tablerow, parent, false);
        return new MixPartViewHolder(binding);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public final static class MixPartViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;

        public MixPartViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final ViewDataBinding getBinding() {
            return binding;
        }

        public final void bind(MixPart mixpart) {
            // 2 is the data binding variable id of the mix part
            this.binding.setVariable(2, mixpart);
            // Applies the new values at once rather than on the next frame, so a recycled row
            // shows its new part before it is drawn.
            this.binding.executePendingBindings();
        }
    }
}
