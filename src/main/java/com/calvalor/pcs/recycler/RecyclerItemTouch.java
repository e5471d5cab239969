/*
 * The constructor registers for child attach events. Each child view gets this object as its click
 * listener as it attaches, and loses it on detach. A click looks up the view's holder and passes
 * its adapter position on. The item listener may be set or replaced at any time, since onClick
 * checks for null.
 */
package com.calvalor.pcs.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands a tap on an item of a RecyclerView to an ItemClickListener with the item's adapter
 * position.
 */
public class RecyclerItemTouch implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    final RecyclerView recyclerView;
    ItemClickListener itemClickListener;

    private RecyclerItemTouch(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    /**
     * Children already attached when this runs get no click listener until they attach again.
     */
    public static RecyclerItemTouch attachTo(RecyclerView recyclerView) {
        return new RecyclerItemTouch(recyclerView);
    }

    public RecyclerItemTouch setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // This replaces any click listener the item view had set itself.
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        view.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while an adapter change
            // awaits layout, and that value is passed on as is.
            itemClickListener.onItemClick(recyclerView, recyclerView.getChildViewHolder(v).getAdapterPosition(), v);
        }
    }
}
