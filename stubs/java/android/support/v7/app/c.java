package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's obfuscated AlertDialog, on the platform's AlertDialog. Its
 * builder {@link a} keeps the parameters in the public fields of {@code a.a}.
 */
public class c extends android.app.AlertDialog {

    protected c(Context context) {
        super(context);
    }

    /** The builder's parameters: h message, i and j the positive button, o cancelable. */
    public static class b {
        public CharSequence h;
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        public boolean o = true;
    }

    public static class a {
        public final b a = new b();
        private final Context mContext;

        public a(Context context) {
            mContext = context;
        }

        /** Creates the dialog from the parameters. */
        public c a() {
            final c dialog = new c(mContext);
            dialog.setMessage(a.h);
            dialog.setCancelable(a.o);
            if (a.i != null) {
                dialog.setButton(BUTTON_POSITIVE, a.i, a.j);
            }
            return dialog;
        }
    }
}
