/*
 * Enables LegalNoticeFragment's accept button only when both of its switches are on, re-checking
 * whenever either switch changes.
 */
package app.legalnotice;

import android.widget.CompoundButton;

/**
 * Keeps the accept button enabled only while both legal switches are checked. Mode 0 sits on
 * cguSwitch, mode 1 on rgpdSwitch.
 */
public final class LegalNoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * target is cast to LegalNoticeFragment on every change, so it must be one; a mode other than
     * 0 or 1 does nothing.
     */
    public final Object target;
    public final int mode;

    public LegalNoticeCheckListener(final int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                LegalNoticeFragment fragment = (LegalNoticeFragment) target;
                // The changed switch's new state comes from isChecked, while the other switch is
                // read from the fragment. For example, checking the CGU switch while RGPD is off
                // leaves the button disabled.
                if (isChecked && fragment.rgpdSwitch.isChecked()) {
                    fragment.acceptButton.setEnabled(true);
                } else {
                    fragment.acceptButton.setEnabled(false);
                }
                break;
            case 1:
                fragment = (LegalNoticeFragment) target;
                if (isChecked && fragment.cguSwitch.isChecked()) {
                    fragment.acceptButton.setEnabled(true);
                } else {
                    fragment.acceptButton.setEnabled(false);
                }
                break;
        }
    }
}
