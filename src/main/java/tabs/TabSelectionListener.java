package tabs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.sainthilaire.prm.patient.R;

/**
 * Colours the tabs of a tab bar as they are picked. Kind 1 tints the tab icons: the selected one
 * in the primary colour, the others in the dark text colour; any other kind leaves them alone.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final Context context;
    public final int kind;

    public TabSelectionListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    private void tint(TabLayout.Tab tab, int colorRes) {
        Drawable icon = tab.getIcon();
        if (kind == 1 && icon != null) {
            icon.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tint(tab, R.color.primary_color);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tint(tab, R.color.all_text_dark);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        tint(tab, R.color.primary_color);
    }
}
