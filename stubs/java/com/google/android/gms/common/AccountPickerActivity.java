// Stands in for Play Services' account chooser: lists the device's Google accounts and keeps the
// chosen one as the app's default Google account (what the sign-in client connects with).
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AccountPickerActivity extends Activity implements AdapterView.OnItemClickListener {
  private static final String PREFS = "com.google.android.gms.default_account";

  private Account[] accounts;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    accounts = AccountManager.get(this).getAccountsByType("com.google");
    String[] names = new String[accounts.length];
    for (int k = 0; k < accounts.length; k++)
      names[k] = accounts[k].name;
    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    list.setOnItemClickListener(this);
    setContentView(list);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    setDefaultAccount(this, accounts[position].name);
    setResult(RESULT_OK);
    finish();
  }

  /** The default Google account's name, or null when none is chosen. */
  public static String getDefaultAccount(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("account_name", null);
  }

  /** A null name clears the default account. */
  public static void setDefaultAccount(Context context, String name) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("account_name", name).commit();
  }
}
