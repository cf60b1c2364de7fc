/*
 * RecyclerView adapter that shows each ChecklistGroupDetail in items as a GroupViewHolder, and
 * hands itself to every holder as its GroupClickListener.
 */
package app.checklist.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.checklist.ChecklistGroupDetail;
import java.util.List;

public final class ChecklistAdapter extends RecyclerView.Adapter implements GroupClickListener {

    /**
     * Cleared to null in onDetachedFromRecyclerView, so code reading it must expect null after
     * detach.
     */
    public ChecklistListListener listener;

    /**
     * Raw list whose elements onBindViewHolder casts to ChecklistGroupDetail; getItemCount treats
     * a null list as empty and reports zero items.
     */
    public List items;

    public ChecklistAdapter() {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return GroupViewHolder.create(viewGroup, this);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder groupViewHolder, int i) {
        ChecklistGroupDetail groupDetail = (ChecklistGroupDetail) items.get(i);
        GroupViewHolder groupViewHolder2 = (GroupViewHolder) groupViewHolder;
        groupViewHolder2.bind(groupDetail);
    }

    @Override
    public final int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.listener = null;
    }
}
