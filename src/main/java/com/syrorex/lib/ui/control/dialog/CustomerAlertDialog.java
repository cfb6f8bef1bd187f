/*
 * AlertDialog subclass that only forwards its Context to the base constructor.
 */
package com.syrorex.lib.ui.control.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class CustomerAlertDialog extends AlertDialog {

    public CustomerAlertDialog(Context context) {
        super(context);
    }

}
