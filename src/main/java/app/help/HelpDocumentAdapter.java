/*
 * Binds a list of help documents to RecyclerView rows: each row is inflated from
 * help_document_item, wrapped in a HelpDocumentViewHolder and filled with the document's title,
 * description and an icon chosen from its icon key. The documents list is public and assigned from
 * outside, so it must be set before RecyclerView asks for a count, and notifyDataSetChanged must
 * follow each replacement.
 */
package app.help;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemInflater;

import com.garrelia.prm.patient.model.HelpData;
import com.sainthilaire.prm.patient.R;

import java.util.List;

public final class HelpDocumentAdapter extends RecyclerView.Adapter<HelpDocumentViewHolder> {
    /**
     * Both getItemCount and onBindViewHolder read this list, so replacing it changes the row count
     * and contents together.
     */
    public List<HelpData.HelpDocument> documents;

    @Override
    public final int getItemCount() {
        return documents.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull final HelpDocumentViewHolder holder, final int position) {
        // RecyclerView only asks for positions below getItemCount, so the index stays within the
        // current list.
        final HelpData.HelpDocument item = this.documents.get(position);

        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());

        // The document type selects the drawer icon shown next to it
        switch (item.getIcon()) {
            case "dashboard": { holder.icon.setImageResource(R.drawable.drawer_home_icon); break; }
            case "my-area": { holder.icon.setImageResource(R.drawable.drawer_document_icon); break; }
            case "mysteps": { holder.icon.setImageResource(R.drawable.drawer_step_icon); break; }
            case "my-account": { holder.icon.setImageResource(R.drawable.drawer_account_icon); break; }
            case "messaging": { holder.icon.setImageResource(R.drawable.drawer_messaging_icon); break; }
            case "followup": { holder.icon.setImageResource(R.drawable.drawer_followup_icon); break; }
            case "patientstay": { holder.icon.setImageResource(R.drawable.drawer_patientstay_icon); break; }
            case "timeline": { holder.icon.setImageResource(R.drawable.drawer_timeline_icon); break; }

            // Keys match case-sensitively, so any other key, such as "Dashboard" or an unknown
            // type, gets drawer_item_background instead of a drawer icon.
            default: { holder.icon.setImageResource(R.drawable.drawer_item_background); break; }
        }
    }

    @NonNull
    @Override
    public final HelpDocumentViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Each new row gets a holder that looks up its child views once, so binding only sets text
        // and images.
        return new HelpDocumentViewHolder(ItemInflater.inflate(parent, R.layout.help_document_item, parent, false));
    }
}
