/*
 * Holds one help-document row's title, description and icon views, which the constructor looks up
 * by id once so HelpDocumentAdapter can fill them on every bind without searching the row again.
 */
package app.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

public final class HelpDocumentViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView description;
    public final ImageView icon;

    public HelpDocumentViewHolder(@NonNull final View view) {
        super(view);

        this.title = view.findViewById(R.id.document_title);
        this.description = view.findViewById(R.id.document_description);
        this.icon = view.findViewById(R.id.document_icon);
    }
}
