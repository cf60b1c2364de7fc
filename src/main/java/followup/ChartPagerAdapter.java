package followup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.chart.ChartValueListFragment;
import app.followup.FollowupListFragment;
import appointments.FollowUpAdapter;
import surveys.SurveyAdapter;

/**
 * Three-page adapter used twice: on the follow-up screen (constants, surveys, appointments) and
 * inside a chart (this week's, this month's and all values). The pages are set by the owner.
 */
public final class ChartPagerAdapter extends FragmentStateAdapter {

    // Follow-up screen pages
    public FollowUpAdapter followUpAdapter;
    public SurveyAdapter surveyAdapter;
    public FollowupListFragment chartPresenter;

    // Chart pages
    public ChartValueListFragment todayFragment;
    public ChartValueListFragment weekFragment;
    public ChartValueListFragment allFragment;

    public ChartPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public ChartPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The chart pages are set only on a chart's adapter.
        if (allFragment != null) {
            return position == 0 ? todayFragment : position == 1 ? weekFragment : allFragment;
        }
        return position == 0 ? followUpAdapter : position == 1 ? surveyAdapter : chartPresenter;
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
