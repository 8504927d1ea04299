/*
 * Builds a diagnostic dialog with the profile uid as its title and, as its message, the network
 * and SIM operator codes and names from TelephonyManager. The positive button copies the uid to
 * the clipboard, and the negative button only closes the dialog.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;

public class VersionDialog extends DialogFragment {

  @Override
  public @NonNull
  Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // Declared final because the copy button's listener captures it.
    final String applicationUuid = ProfileManager.getInstance().getUid();

    TelephonyManager telephonyManager =
        (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

    builder.setTitle("App uid: " + applicationUuid);

    builder.setMessage(
        "Network Operator: " + telephonyManager.getNetworkOperator() + "\n" +
        "Network Operator Name: " + telephonyManager.getNetworkOperatorName() + "\n" +
        "Sim Operator: " + telephonyManager.getSimOperator() + "\n" +
        "Sim Operator Name: " + telephonyManager.getSimOperatorName()
    );

    // Add the buttons
    builder.setPositiveButton(StringsManager.getInstance().getString(R.string.copy_to_clipboard), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "ApplicationUuid" and holds only the uid, not the operator details.
        ClipData clip = ClipData.newPlainText("ApplicationUuid", applicationUuid);
        clipboard.setPrimaryClip(clip);
      }
    });
    // A null listener means this button just dismisses the dialog.
    builder.setNegativeButton(StringsManager.getInstance().getString(R.string.an_ok), null);

    // Create the AlertDialog
    return builder.create();
  }


}
