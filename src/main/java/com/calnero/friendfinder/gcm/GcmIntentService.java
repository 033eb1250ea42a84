package com.calnero.friendfinder.gcm;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calnero.friendfinder.location.service.LocationService;
import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.Friend;
import com.calnero.friendfinder.session.FriendCursor;
import com.calnero.friendfinder.session.FriendRequest;
import com.calnero.friendfinder.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
        String messageType = googleCloudMessaging.getMessageType(intent);

        if (!extras.isEmpty() && UserSession.hasCredentials(this) && "gcm".equals(messageType)) {
            switch (Integer.valueOf(intent.getExtras().getString("command"))) {
                case 1:
                    Log.d("gcm", "UPDATE LOCATION");
                    updateLocation(intent.getExtras().getString("data"));
                    break;
                case 2:
                    Log.d("gcm", "REQUEST last_location");
                    requestLocation(intent.getExtras().getString("requester"));
                    break;
                case 3:
                    Log.d("gcm", "UPDATE APPROVED REQUEST");
                    handleApprovedRequest(intent.getExtras().getString("data"));
                    break;
                case 4:
                    Log.d("gcm", "NEW REQUEST");
                    handleNewRequest(intent.getExtras().getString("data"));
                    break;
            }
        }

        GcmBroadcastReceiver.completeIntent(intent);
    }

    private void updateLocation(String update) {
        try {
            JSONObject userLocation = new JSONObject(update);
            ContentValues location = Friend.toContentValues(userLocation);
            ContentResolver resolver = getContentResolver();
            resolver.insert(FriendFinderProvider.CONTACTS_URI, location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestLocation(String requester) {
        notifyLocationRequest(requester);
        startService(new Intent(this, LocationService.class));
    }

    private void handleApprovedRequest(String update) {
        try {
            JSONObject responseData = new JSONObject(update);

            // the request was deleted, so remove it locally
            if (responseData.has("delete")) {
                ContentResolver resolver = getContentResolver();
                String requestId = responseData.getJSONObject("request").getString("id");
                resolver.delete(FriendFinderProvider.REQUESTS_URI, "id=?", new String[]{ requestId });
                return;
            }

            ContentValues request = FriendRequest.toContentValues(responseData.getJSONObject("request"));
            request.put("requested_email", responseData.getString("email"));

            ContentResolver resolver = getContentResolver();
            resolver.insert(FriendFinderProvider.REQUESTS_URI, request);

            notifyApprovedRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleNewRequest(String requestData) {
        try {
            JSONObject requestJson = new JSONObject(requestData);
            ContentValues request = FriendRequest.toContentValues(requestJson);
            ContentResolver resolver = getContentResolver();
            String requesterEmail = request.getAsString("requester_email");

            // look up whether the requester is already a contact
            String selection = "email=?";
            Cursor contacts = resolver.query(
                    FriendFinderProvider.CONTACTS_URI,
                    null,
                    selection,
                    new String[]{ requesterEmail },
                    null
            );
            FriendCursor contact = new FriendCursor(contacts);
            contact.moveToFirst();
            contact.close();
            if (!contact.exists) {
                // the requester is not a contact yet, so store the request and notify
                resolver.insert(FriendFinderProvider.REQUESTS_URI, request);
                notifyNewRequest();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyLocationRequest(String requester) {
        Intent request = new Intent(this, NotificationService.class);
        request.putExtra("add", NotificationService.NOTIFICATION_LOCATION_REQUEST);
        request.putExtra("requester", requester);
        startService(request);
    }

    private void notifyNewRequest() {
        Intent request = new Intent(this, NotificationService.class);
        request.putExtra("add", NotificationService.NOTIFICATION_REQUESTS);
        startService(request);
    }

    private void notifyApprovedRequest() {
        Intent request = new Intent(this, NotificationService.class);
        request.putExtra("add", NotificationService.NOTIFICATION_ACCESS);
        startService(request);
    }
}
