/*
 * Builds one ViewPager page for each entry of either the patients list or the stays list, and kind
 * picks the list once. getCount reads the same list that instantiateItem indexes, so that list
 * must be set before the adapter is attached or notifyDataSetChanged is called. Each page's root
 * view is also its key object. On destroy, the root's click listener is cleared and the view is
 * removed from the pager.
 */
package app.pager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.PatientStayLight;
import com.sainthilaire.prm.patient.R;

import java.util.List;

import app.auth2.StayClickListener;
import app.util.DateUtils;

/**
 * Pager without highlight. Kind 1 shows the patient's old stays; a click goes to the stay list
 * through StayClickListener. Kind 0 shows the patients a new stay can be created for; a click goes
 * to listener, a View.OnClickListener, with the patient as the clicked view's tag.
 */
public final class OldStayPagerAdapter extends PagerAdapter {
    public final int kind;
    public List stays;
    public List patients;
    public Object listener;

    public OldStayPagerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getCount() {
        // Kind 0 counts patients; any other kind counts stays, which matches the else branch of
        // instantiateItem. A null list gives zero pages.
        List items = kind == 0 ? patients : stays;
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on notifyDataSetChanged, since the patient list is replaced as a whole.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so comparing references is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        View view = (View) object;
        view.setOnClickListener(null);
        parent.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (kind == 0) {
            view = inflater.inflate(R.layout.item_patient_page, parent, false);
            // The pager asks only for positions below getCount, so patients is non-null here.
            Patient patient = (Patient) patients.get(position);
            ((TextView) view.findViewById(R.id.text_patient_item_name)).setText(patient.getFullName());
            TextView birthDate = (TextView) view.findViewById(R.id.text_patient_item_birthdate);
            // Without a birth date the field is hidden rather than left blank.
            if (patient.getBirthDate() != null) {
                birthDate.setText(DateUtils.formatDate(patient.getBirthDate(), DateUtils.getInstance().birthdateFormat));
            } else {
                birthDate.setVisibility(View.GONE);
            }
            View item = view.findViewById(R.id.layout_patient_item);
            item.setTag(patient);
            // The patient sits on the clicked view's tag, so one shared listener can tell the
            // pages apart; the cast needs listener to be a View.OnClickListener when kind is 0.
            item.setOnClickListener((View.OnClickListener) listener);
        } else {
            view = inflater.inflate(R.layout.item_stay_page, parent, false);
            PatientStayLight stay = (PatientStayLight) stays.get(position);
            ((TextView) view.findViewById(R.id.text_stay_item_name)).setText(stay.getPatientFullName());
            ((TextView) view.findViewById(R.id.text_stay_item_surgery_date))
                    .setText(DateUtils.formatDate(stay.getSurgeryDate(), DateUtils.getInstance().dateFormat));
            TextView reason = (TextView) view.findViewById(R.id.text_stay_item_surgery_name);
            // An empty or null reason hides its field.
            if (!TextUtils.isEmpty(stay.getHospitalizationReason())) {
                reason.setText(stay.getHospitalizationReason());
            } else {
                reason.setVisibility(View.GONE);
            }
            // Each page gets its own listener, which carries the page position.
            view.findViewById(R.id.layout_stay_item).setOnClickListener(new StayClickListener(this, position, 1));
        }
        // This position tag is on the root page view; it is separate from the patient tag on the
        // inner item view.
        view.setTag(position);
        // The adapter must add the view to the container itself, because the pager keeps only the
        // returned key.
        parent.addView(view);
        return view;
    }
}
