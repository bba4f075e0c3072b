/*
 * Binds a product list to rows that show name, price and quantity text, plus an overlay that marks
 * selected rows. The list is the object the caller passes in, so the rows reflect the caller's
 * changes once it notifies the adapter. Selection state comes from the inherited isSelected. Each
 * row forwards taps and long presses to a ViewHolder.ClickListener with the row's adapter
 * position.
 */
package com.valtaza.mymarket;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class MultiSelectRecyclerViewAdapter extends SelectableAdapter<MultiSelectRecyclerViewAdapter.ViewHolder> {

    private ArrayList<Product> productArrayList;
    private Context mContext;
    private ViewHolder.ClickListener clickListener;

    /**
     * The list is stored, not copied, so the caller must call a notify method after changing it.
     */
    public MultiSelectRecyclerViewAdapter(Context context, ArrayList<Product> productArrayList, ViewHolder.ClickListener clickListener) {
        this.productArrayList = productArrayList;
        mContext = context;
        this.clickListener = clickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MultiSelectRecyclerViewAdapter.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item, null);
        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView, clickListener);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // - get the product at this position
        // - replace the contents of the view with that product
        Product productItem = productArrayList.get(position);
        viewHolder.productTextView.setText(productItem.getName());
        viewHolder.priceTextView.setText(productItem.getPrice());
        viewHolder.quantityTextView.setText(productItem.getQuantity());

        // Set on every bind because holders are reused. Without it, a recycled row would keep the
        // overlay of the product it showed before.
        viewHolder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count is read from the caller's list each time, so it changes as soon as that list
        // does.
        return productArrayList.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter. It keeps only the listener it was
     * given at creation and forwards its own clicks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView productTextView, priceTextView, quantityTextView;
        private final View selectedOverlay;
        private ClickListener listener;

        // interface to handle clicks
        public interface ClickListener {
            void onItemClicked(int position);
            boolean onItemLongClicked(int position);
        }

        public ViewHolder(View itemLayoutView, ClickListener listener) {
            super(itemLayoutView);

            this.listener = listener;
            productTextView = (TextView) itemView.findViewById(R.id.productTextview);
            priceTextView = (TextView) itemView.findViewById(R.id.priceTextView);
            quantityTextView = (TextView) itemView.findViewById(R.id.quantityTextView);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            // The whole row is clickable, not just its text views.
            itemLayoutView.setOnClickListener(this);
            itemLayoutView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's position at the moment of the click, which
                // can differ from the position it was bound at once the data changes.
                listener.onItemClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The listener's result decides whether the long press is consumed. With no listener
            // it is not consumed, and a normal click may follow.
            if (listener != null) {
                return listener.onItemLongClicked(getAdapterPosition());
            }
            return false;
        }
    }
}
