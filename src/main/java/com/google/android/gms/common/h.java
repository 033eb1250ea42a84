/*
 * A DialogFragment that shows a Dialog handed in through the static factory a and relays
 * cancellation to an optional listener. The factory stores the dialog in j and the listener in k.
 * onCreateDialog returns j, and onCancel calls k.
 */
package com.google.android.gms.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.internal.fu;

public class h extends DialogFragment
{
  private Dialog j = null;
  private DialogInterface.OnCancelListener k = null;

  /**
   * Clears the dialog's own cancel and dismiss listeners, so cancellation reaches the caller only
   * through onCancel and k.
   */
  public static h a(Dialog paramDialog, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    h localFragment = new h();
    Dialog localDialog = fu.a(paramDialog, "Cannot display null dialog");
    localDialog.setOnCancelListener(null);
    localDialog.setOnDismissListener(null);
    localFragment.j = localDialog;
    if (paramOnCancelListener != null)
      localFragment.k = paramOnCancelListener;
    return localFragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    // When no dialog is held, setShowsDialog(false) runs and null is still returned.
    if (this.j == null)
      setShowsDialog(false);
    return this.j;
  }

  @Override
  public void show(FragmentManager paramag, String paramString)
  {
    super.show(paramag, paramString);
  }

  /**
   * With no listener given, cancelling does nothing beyond the fragment's default handling.
   */
  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    if (this.k != null)
      this.k.onCancel(paramDialogInterface);
  }
}
