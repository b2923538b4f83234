package org.seldetec.patkek.ascomplete.data.location;

import android.content.Context;

public final class NativeLocationTracker {
    public final Context context;

    /**
     * Keeps the given Context in a public field and does no other setup.
     */
    public NativeLocationTracker(Context context) {
        this.context = context;
    }

}
