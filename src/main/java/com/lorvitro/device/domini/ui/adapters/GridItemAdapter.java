package com.lorvitro.device.domini.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvitro.device.domini.R;
import com.lorvitro.device.domini.ui.lists.ListItemChild;

import java.util.List;

/**
 * Holds the caller's list by reference, not a copy. setItem and clearItems change that same list,
 * and setItems swaps it for another.
 */
public class GridItemAdapter extends RecyclerView.Adapter<GridItemAdapter.ViewHolder> {

    private List<ListItemChild> listItems;

    private OnItemClickListener mOnItemClickListener;
    public GridItemAdapter(List<ListItemChild> itemList) {this.listItems = itemList;}

    // Create an interface to listen to each item click in the viewholder
    public interface OnItemClickListener {
        void onItemClick(ListItemChild item, int position, int action);
    }

    // Implement OnItemClickListener method with this method
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // Create ViewHolder object
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView data;
        private ImageView icon;

        private ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            data = itemView.findViewById(R.id.tvData);
            icon = itemView.findViewById(R.id.ivImage);

            // Set an onClickListener for your viewholder
            itemView.findViewById(R.id.grid_item_container).setOnClickListener(view -> {

                // Check if there is a subscriber, and that the item is still in the list
                if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Perform item click
                    mOnItemClickListener.onItemClick(listItems.get(getAdapterPosition()), getAdapterPosition(), 1);
                }

            });
            itemView.findViewById(R.id.grid_item_container).setOnLongClickListener(view -> {

                // Check if there is a subscriber, and that the item is still in the list
                if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Perform item long click
                    mOnItemClickListener.onItemClick(listItems.get(getAdapterPosition()), getAdapterPosition(), 0);
                }

               // Returning true consumes the long press, so the plain click listener does not also
               // fire.
               return true;

            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Here we inflate our RecyclerView item layout, in this case
        // the layout of the grid item views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_button, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(GridItemAdapter.ViewHolder holder, int position) {

        ListItemChild item = listItems.get(position);

        holder.name.setText(item.name);
        holder.data.setText(item.data);
        holder.icon.setImageResource(item.image);
        // item.color is applied as a tint over the icon image.
        holder.icon.setColorFilter(item.color);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    // Method to replace the items in the list
    public void setItems(List<ListItemChild> itemList) {listItems = itemList; notifyDataSetChanged();}

    // Method to set the single item in the list
    public void setItem(ListItemChild item, int position) {

        // Replaces the item when position is inside the list and otherwise inserts it. Inserting
        // works only when position equals the size, because List.add throws beyond that.
        if (position<listItems.size()) {
            listItems.set(position,item);
            notifyItemChanged(position);
        } else {
            listItems.add(position,item);
            notifyItemInserted(position);
        }

    }

    // Method to clear items in the adapter
    public void clearItems() {listItems.clear(); notifyDataSetChanged();}

    // Method to delete an item from the RecyclerView
    private void deleteItem(ListItemChild deleteItem) {
        int position = listItems.indexOf(deleteItem);
        listItems.remove(position);
        notifyItemRemoved(position);
    }

}
