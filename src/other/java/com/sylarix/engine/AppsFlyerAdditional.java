/*
 * Looks up the app set ID and scope through a Google Play services client and writes them into a
 * caller's attribute map under "app_set_id" and "app_set_scope". The lookup is made only when the
 * Play services availability check returns 0; otherwise a task that has already failed is used.
 * When task.l() returns true, the map is filled at once and the delegate is not notified.
 * Otherwise a completion listener fills the map and calls delegate.onUpdate only if the write
 * succeeded. Every write and removal locks the map itself.
 */
package com.sylarix.engine;

import android.app.Application;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

import unnamed.AppSetApiClient;
import unnamed.AppSetClient;
import unnamed.AppSetFeatures;
import unnamed.AppSetIdCall;
import unnamed.AppSetInfo;
import unnamed.AppSetInfoContinuation;
import unnamed.TaskApiCallBuilder;
import unnamed.TaskApiCalls;
import unnamed.TaskResults;

public class AppsFlyerAdditional {

    private static final String ATTR_APP_SET_ID    = "app_set_id";
    private static final String ATTR_APP_SET_SCOPE = "app_set_scope";

    /**
     * Returns true only when the task succeeded and its result was read and stored; any exception
     * from getResult or the map is logged and yields false.
     */
    private static boolean fillAdditionalAttributes(Task<AppSetInfo> task, Map<String, Object> attributes) {
        if (task.isSuccessful()) {
            try {
                AppSetInfo appSetInfo = task.getResult();
                // Locks the map itself, as removeAdvertisingAttributes does, so other code holding
                // that lock sees both keys added together.
                synchronized (attributes) {
                    attributes.put(ATTR_APP_SET_ID,    appSetInfo.id);
                    attributes.put(ATTR_APP_SET_SCOPE, appSetInfo.scope);
                    return true;
                }
            } catch (Exception e) {
                Logger.logInfo("[AppsFlyer] Can't get app set info: " + e.toString());
            }
        }
        return false;
    }

    public static void getAdditionalAttributes(Map<String, Object> attributes, final AppsFlyerWrapper.RequestAdditionalAttributes delegate) {
        Application application = Engine.getApplication();
        AppSetClient client = new AppSetClient(application, 1);
        AppSetApiClient apiClient = (AppSetApiClient) client.apiClient;

        // Query the app set ID only when Google Play services is recent enough, otherwise fail with status 17
        Task appSetIdTask;
        if (apiClient.availability.isGooglePlayServicesAvailable(apiClient.context, 212800000) == 0) {
            TaskApiCallBuilder builder = TaskApiCalls.builder();
            builder.features = new Feature[]{AppSetFeatures.appSetIdFeature};
            builder.call = new AppSetIdCall(apiClient);
            builder.autoResolveMissingFeatures = false;
            builder.methodKey = 27601;
            appSetIdTask = apiClient.doRead(builder.build());
        } else {
            appSetIdTask = TaskResults.forException(new ApiException(new Status(17, null, null, null)));
        }

        Task<AppSetInfo> task = appSetIdTask.h(new AppSetInfoContinuation(28, client));
        if (task.l()) {
            // Immediate path: the return value is ignored and the delegate is never called.
            fillAdditionalAttributes(task, attributes);
        } else {
            task.addOnCompleteListener(new OnCompleteListener<AppSetInfo>() {
                @Override
                public void onComplete(Task<AppSetInfo> task) {
                    // The delegate hears only of a successful fill; a failed lookup produces just
                    // the log line.
                    if (fillAdditionalAttributes(task, attributes))
                        delegate.onUpdate();
                }
            });
        }
    }

    /**
     * Removes both keys under the same lock used when adding them; absent keys are simply skipped.
     */
    public static void removeAdvertisingAttributes(Map<String, Object> attributes) {
        synchronized (attributes) {
            attributes.remove(ATTR_APP_SET_ID);
            attributes.remove(ATTR_APP_SET_SCOPE);
        }
    }
}
