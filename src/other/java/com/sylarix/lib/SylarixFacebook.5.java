package com.sylarix.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@SuppressWarnings("WeakerAccess")
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks {

    private static Activity mActivity = null;

    private static String mUsername = "";
    private static String mUserFirstname = "";
    private static String mUserId = "";
    private static String mUserPicUrl = "";

    /**
     * TreeMaps keep friends and app requests ordered by id, so friendIds() and getAppRequests()
     * return them in key order.
     */
    private static TreeMap<String, Friend> mFriends = new TreeMap<String, Friend>();
    private static TreeMap<String, AppRequest> mAppRequests = new TreeMap<String, AppRequest>();

    private static CallbackManager callbackManager = null;

    private static class Friend {
        private String username;
        private String firstName;
        private String pictureUrl;

        Friend(String username, String firstName, String pictureUrl) {
            this.username = username;
            this.firstName = firstName;
            this.pictureUrl = pictureUrl;
        }

        public String username() {
            return username;
        }

        public String firstName() {
            return firstName;
        }

        public String pictureUrl() {
            return pictureUrl;
        }
    }

    private enum CallbackResultCode {
        CALLBACK_RESULT_SUCCESS,
        CALLBACK_RESULT_CANCEL,
        CALLBACK_RESULT_FAILED
    }

    // Returns an empty friend when the id is unknown
    public static Friend friend(String id) {
        checkGlThread();
        Friend friend = mFriends.get(id);
        return friend == null ? new Friend("", "", "") : friend;
    }

    public static Object[] friendIds() {
        checkGlThread();
        // Returns a copy of the keys, so later changes to the map do not affect the caller's
        // array.
        return mFriends.keySet().toArray();
    }

    public static String getUserId() {
        checkGlThread();
        return mUserId;
    }

    public static String getUsername() {
        checkGlThread();
        return mUsername;
    }

    public static String getUserFirstname() {
        checkGlThread();
        return mUserFirstname;
    }

    public static String getUserPicUrl() {
        checkGlThread();
        return mUserPicUrl;
    }

    /**
     * Hands a game request dialog outcome to the GL thread, where the native callbacks run.
     */
    private static void requestDialogResult(final CallbackResultCode result, final String requestId) {
        Sylarix.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                checkGlThread();

                // The close notification always comes first, for every outcome, before the outcome
                // callback.
                nativeOnRequestDialogClosed();

                if (result == CallbackResultCode.CALLBACK_RESULT_SUCCESS) {
                    // A success without a request id is reported as a failure, not as a sent
                    // request.
                    if (requestId != null) {
                        nativeOnRequestSent();
                    } else {
                        nativeOnRequestFailed();
                    }
                } else if (result == CallbackResultCode.CALLBACK_RESULT_CANCEL) {
                    nativeOnRequestFailed();
                } else {
                    // Dialog errors get their own callback, separate from cancels.
                    nativeOnRequestSentError();
                }
            }
        });
    }

    public static void request(final Bundle params) {
        // The dialog is built and shown on the UI thread. Results come back through
        // requestDialogResult.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FacebookCallback<GameRequestDialog.Result> callback = new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        requestDialogResult(CallbackResultCode.CALLBACK_RESULT_SUCCESS, result.getRequestId());
                    }

                    @Override
                    public void onCancel() {
                        requestDialogResult(CallbackResultCode.CALLBACK_RESULT_CANCEL, null);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        requestDialogResult(CallbackResultCode.CALLBACK_RESULT_FAILED, null);
                    }
                };

                final GameRequestDialog dialog = new GameRequestDialog(mActivity);
                dialog.registerCallback(callbackManager, callback);

                GameRequestContent.Builder b = new GameRequestContent.Builder();

                if (params.containsKey("message")) {
                    b.setMessage(params.getString("message"));
                }

                if (params.containsKey("data")) {
                    b.setData(params.getString("data"));
                }

                if (params.containsKey("title")) {
                    b.setTitle(params.getString("title"));
                }

                // When "to" is present, "filters" is ignored. Ids are split on commas without
                // trimming, so "1,2" gives two recipients and "1, 2" keeps the space in " 2".
                if (params.containsKey("to")) {
                    final String to = params.getString("to");
                    if (to != null) {
                        final List<String> recipients = Arrays.asList(to.split(","));
                        b.setRecipients(recipients);
                    }
                } else if (params.containsKey("filters")) {
                    try {
                        // Filter names are matched without regard to case. A missing or unknown
                        // value is only logged, and the request is then sent without filters.
                        final String filtersStr = params.getString("filters").toUpperCase();
                        b.setFilters(GameRequestContent.Filters.valueOf(filtersStr));
                    } catch (Exception e) {
                        Log.e("SylarixFacebook", "unknown request filters: " + params.getString("filters"));
                    }
                }

                final GameRequestContent content = b.build();

                // When the dialog cannot be shown, the native side still gets a close and a
                // failure, as for a cancel.
                if (GameRequestDialog.canShow()) {
                    GameRequestDialog.show(mActivity, content);
                } else {
                    requestDialogResult(CallbackResultCode.CALLBACK_RESULT_CANCEL, null);
                }
            }
        });
    }

    public static boolean requestAppRequests(int limit, int offset) {
        return appRequestsRequest.request(mActivity,
                safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc(), limit, offset);
    }

    public static Object[] getAppRequests() {
        checkGlThread();
        return mAppRequests.values().toArray();
    }
}
