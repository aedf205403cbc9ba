/*
 * Stand-in for the Facebook SDK 3, which is not served: sessions open and permissions are granted
 * at once, and requests are logged under the tag "Facebook" instead of sent.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Each change of state is told to the callbacks on the main thread, each callback once.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        public OpenRequest(Activity activity) {
        }
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static final String SAVED_STATE = "com.facebook.Session.state";
    private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";
    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private final ArrayList<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * The session that saveSession put in the bundle, or null when it holds none.
     */
    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
            Bundle bundle) {
        if (bundle == null || !bundle.containsKey(SAVED_STATE)) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
        session.permissions.addAll(bundle.getStringArrayList(SAVED_PERMISSIONS));
        session.addCallback(callback);
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null) {
            bundle.putString(SAVED_STATE, session.state.name());
            bundle.putStringArrayList(SAVED_PERMISSIONS, session.permissions);
        }
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Unlike the Facebook SDK, where opening passes through OPENING and a login screen, this stub
     * ignores the request and moves straight to OPENED.
     */
    public void openForRead(OpenRequest openRequest) {
        Log.i("Facebook", "session opened");
        changeState(SessionState.OPENED);
    }

    /**
     * The SDK refuses to request new permissions on a session that is not open; this stub has no
     * such check and grants them in any state.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        for (String permission : newPermissionsRequest.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        Log.i("Facebook", "permissions granted: " + permissions);
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    /**
     * Nothing here waits on another activity, so no result is this session's.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void changeState(final SessionState newState) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }
}
