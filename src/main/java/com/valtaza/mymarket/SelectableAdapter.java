package com.valtaza.mymarket;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter that keeps which positions are selected; each change redraws the rows it touched.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<Integer> selectedItems = new ArrayList<>();

    public boolean isSelected(int position) {
        return selectedItems.contains(position);
    }

    public void toggleSelection(int position) {
        // remove(Integer) removes the value, while remove(int) would remove by index. A false
        // result means the position was not selected, so it gets added.
        if (!selectedItems.remove(Integer.valueOf(position)))
            selectedItems.add(position);
        notifyItemChanged(position);
    }

    public void clearSelection() {
        // The copy is taken before clearing, so the rows that were selected can still be redrawn.
        ArrayList<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer position : selection)
            notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    // A copy, so callers may keep it while the selection changes
    public ArrayList<Integer> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }
}
