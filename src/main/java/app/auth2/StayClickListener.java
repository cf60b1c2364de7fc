/*
 * Selects the stay at a fixed page position when a stay card is tapped. Kind 0 reads a
 * StayPagerAdapter and any other kind an OldStayPagerAdapter. In both cases the adapter's listener
 * must be a StayListFragment, whose FormPresenter receives the stay; nothing happens if the
 * listener or the presenter is null.
 */
package app.auth2;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.garrelia.prm.patient.model.PatientStayLight;

import app.legalnotice.StayListFragment;
import holder.FormPresenter;
import app.pager.OldStayPagerAdapter;
import stepsui.ChecklistListHost;

final public class StayClickListener implements View.OnClickListener {

    private final PagerAdapter source;

    private final int kind;

    /**
     * Captured when the page is built, so it indexes the adapter's stays list as it stood then;
     * the list must still hold that index when the click arrives.
     */
    private final int position;

    public StayClickListener(PagerAdapter source, int position, int kind) {
        this.kind = kind;
        this.source = source; this.position = position; }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
            StayPagerAdapter pagerAdapter = (StayPagerAdapter) source;
            ChecklistListHost listener = pagerAdapter.listener;
            if (listener != null) {
                PatientStayLight stay = (PatientStayLight) pagerAdapter.stays.get(position);
                FormPresenter presenter = ((StayListFragment) listener).presenter;
                if (presenter != null) presenter.selectStay(stay);
            }
            return;
        }
          default:{
                      OldStayPagerAdapter stayPagerAdapter = (OldStayPagerAdapter) source;
            ChecklistListHost listener = (ChecklistListHost) stayPagerAdapter.listener;
            if (listener != null) {
                PatientStayLight stay = (PatientStayLight) stayPagerAdapter.stays.get(position);
                FormPresenter presenter = ((StayListFragment) listener).presenter;
                if (presenter != null) presenter.selectStay(stay);
            }
            return;
        }
        }
    }

}
