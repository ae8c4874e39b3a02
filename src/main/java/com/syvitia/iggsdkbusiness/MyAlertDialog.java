/*
 * AlertDialog that tells registered listeners when its window gains or loses focus, so a caller
 * can act once the dialog is really on screen (InputActivity brings up the keyboard then).
 */
package com.syvitia.iggsdkbusiness;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MyAlertDialog extends AlertDialog {

    public interface IOnFocusListenable {
        void onFocusChangedListener(boolean hasFocus);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MyAlertDialog create() {
            return new MyAlertDialog(context);
        }
    }

    private final List<IOnFocusListenable> focusListeners = new ArrayList<>();

    protected MyAlertDialog(Context context) {
        super(context);
    }

    public void addOnWindowsFocusChangedListener(IOnFocusListenable listener) {
        focusListeners.add(listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (IOnFocusListenable listener : focusListeners) {
            listener.onFocusChangedListener(hasFocus);
        }
    }
}
