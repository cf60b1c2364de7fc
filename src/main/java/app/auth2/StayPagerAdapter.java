package app.auth2;

import android.app.Service;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garrelia.prm.patient.model.PatientStayLight;
import com.sainthilaire.prm.patient.R;

import app.util.DateUtils;
import stepsui.ChecklistListHost;

import java.text.DateFormat;
import java.util.List;

/**
 * Pager over patient stays. Each page is tagged with its position so that finishUpdate can find
 * and highlight the page at currentIndex.
 */
public final class StayPagerAdapter extends PagerAdapter {

    public List stays;

    /**
     * Listener pour les événements du ViewPager
     */
    public ChecklistListHost listener;

    public int currentIndex;

    public int shownIndex;

    public View highlightedView;

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return (this.stays == null) ? 0 : this.stays.size();
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        // Suppression du listener
        View v = (View) object;
        // Clears the click listener so the detached view no longer holds this adapter.
        v.setOnClickListener(null);

        // Suppression de la vue du parent
        parent.removeView(v);
    }

    @Override
    public void finishUpdate(ViewGroup parent) {
        super.finishUpdate(parent);
        // Runs only when currentIndex has changed since the last update. shownIndex records the
        // index already highlighted, so repeated updates do not restart the transition.
        if (this.shownIndex != this.currentIndex) {
            this.shownIndex = this.currentIndex;
            int count = parent.getChildCount();

            // Se désengager si une des vue affiche une transition
            if (this.highlightedView != null) {
                ((TransitionDrawable) this.highlightedView.getBackground()).reverseTransition(200);
            }

            // Parcourir la liste des pages à la recherche de celle à afficher
            View view;
            // Every child needs the Integer tag set in instantiateItem. The matching page's
            // layout_stay_item background must be a TransitionDrawable, which fades in over 200
            // ms; the previous one was reversed above.
            for (int i = 0 ; i < count ; i++) {
                view = parent.getChildAt(i);
                if (this.currentIndex == (Integer) view.getTag()) {
                    // Mise en évidence de l'élément
                    this.highlightedView = view.findViewById(R.id.layout_stay_item);
                    ((TransitionDrawable) this.highlightedView.getBackground()).startTransition(200);
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        // Création de la vue
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. It is attached by addView below and returned as the page key,
        // which isViewFromObject compares by identity.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_stay_page, null);

        // Récupération du séjour
        PatientStayLight stay = (PatientStayLight) this.stays.get(position);

        // Ajout de nom de patient
        TextView textView = (TextView) view.findViewById(R.id.text_stay_item_name);
        textView.setText(stay.getPatientFullName());

        // Ajout de la date de chirurgie
        textView = (TextView) view.findViewById(R.id.text_stay_item_surgery_date);
        DateUtils dateUtils = DateUtils.getInstance();
        textView.setText(DateUtils.formatDate(stay.getSurgeryDate(), (DateFormat) dateUtils.dateFormat));

        // Ajout de la raison d'hospitalisation
        textView = (TextView) view.findViewById(R.id.text_stay_item_surgery_name);
        String text = stay.getHospitalizationReason();
        // A null or empty reason hides the field instead of showing a blank line.
        if (!TextUtils.isEmpty(text))
            textView.setText(text);
        else
            textView.setVisibility(View.GONE);

        // Ecouteur pour le clic
        view.findViewById(R.id.layout_stay_item).setOnClickListener(new StayClickListener(this, position, 0));

        // Tag pour la reconnaissance de la page
        view.setTag(position);

        // Ajout de la vue au parent
        parent.addView(view);

        return  view;
    }

}
