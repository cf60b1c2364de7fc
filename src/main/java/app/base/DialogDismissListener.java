/*
 * Click listener for dialog buttons whose action code picks the reaction. Codes 0 to 2 dismiss the
 * dialog, and 3 and 4 cancel it, which also fires its cancel listener. Any other code does
 * nothing.
 */
package app.base;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener
{
    public final int action;

    public DialogDismissListener( int action )
    {
        this.action = action;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        switch ( action )
        {
            case 0:
            case 1:
            case 2:
                dialog.dismiss();
                return;

            case 3:
            case 4:
                dialog.cancel();
                return;
        }
    }

    private void noop( DialogInterface dialog, int which ) { }
}
