/*
 * Shows the legal-notice acceptance step of authentication, with two detail links, two switches,
 * and accept and refuse buttons. Each control is handled by LegalNoticeClickListener or
 * LegalNoticeCheckListener through a mode number. Those listeners read the public fields assigned
 * in onCreateView, so it must run before any of them fires. The host is held in listener from
 * onAttach until onDetach.
 */
package app.legalnotice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.sainthilaire.prm.patient.R;

public class LegalNoticeFragment extends Fragment {
    public Button acceptButton;
    public ActivityReference listener;
    public Switch cguSwitch, rgpdSwitch;

    /**
     * Sizes the icon to 15 dp square using the system display density, truncated to whole pixels:
     * 30 by 30 at density 2.0, or 22 at 1.5. It adds 5 dp of padding, and setBounds is required
     * because setCompoundDrawables draws with the bounds already set.
     */
    public final void addInfoIcon(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.all_info_icon);
        drawable.setBounds(0, 0, (int)(15 * Resources.getSystem().getDisplayMetrics().density), (int)(15 * Resources.getSystem().getDisplayMetrics().density));
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.primary_color));
        textView.setCompoundDrawablePadding((int)(5 * Resources.getSystem().getDisplayMetrics().density));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host does not implement ActivityReference, instead of
        // failing later on a click.
        if (context instanceof ActivityReference) listener = (ActivityReference) context;
        else throw new RuntimeException(context.toString() + " must implement " + ActivityReference.class.getName());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_legal_notice_acceptance, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.legalnotice_title);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView detailTextView = (TextView)view.findViewById(R.id.textview_legalnotice_detail);
        // The detail links use click modes 0 and 1, the switches use check modes 0 and 1, the
        // accept button uses click mode 2, and the refuse button uses mode 3.
        detailTextView.setOnClickListener(new LegalNoticeClickListener(this, 0));
        addInfoIcon(detailTextView);
        detailTextView = (TextView)view.findViewById(R.id.textview_legalnotice_detail2);
        detailTextView.setOnClickListener(new LegalNoticeClickListener(this, 1));
        addInfoIcon(detailTextView);
        cguSwitch = (Switch)view.findViewById(R.id.switch_legalnotice_cgu);
        cguSwitch.setOnCheckedChangeListener(new LegalNoticeCheckListener(0, this));
        rgpdSwitch = (Switch)view.findViewById(R.id.switch_legalnotice_rgpd);
        rgpdSwitch.setOnCheckedChangeListener(new LegalNoticeCheckListener(1, this));
        // The accept button keeps the layout's initial enabled state until one of the switches
        // changes.
        acceptButton = (Button)view.findViewById(R.id.button_legalnotice_accept);
        acceptButton.setOnClickListener(new LegalNoticeClickListener(this, 2));
        view.findViewById(R.id.button_legalnotice_refuse).setOnClickListener(new LegalNoticeClickListener(this, 3));
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Clearing listener makes the click listeners' null checks turn later clicks into no-ops
        // once the fragment is detached.
        listener = null;
    }
}
