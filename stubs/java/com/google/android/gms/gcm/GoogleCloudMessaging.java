// Stands in for GoogleCloudMessaging: a registration id made once for this install and kept, and the
// message type of a received push.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
  private final Context context;

  private GoogleCloudMessaging(Context context) {
    this.context = context;
  }

  public static GoogleCloudMessaging getInstance(Context context) {
    return new GoogleCloudMessaging(context);
  }

  /** Registers: the id kept for this install, made on the first call. */
  public String register(String... senderIds) throws IOException {
    // The sender ids are ignored and nothing is sent to Google's servers: the id is a random UUID
    // kept in preferences, whereas Google's register asks GCM for one.
    SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
    String id = prefs.getString("registration_id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString("registration_id", id).commit();
    }
    return id;
  }

  /** The message type of a received push. */
  public String getMessageType(Intent intent) {
    String type = intent.getStringExtra("message_type");
    return type != null ? type : "gcm";
  }
}
