/*
 * Callback tied to an AgeSignalsState, with mode choosing how the argument is read. Mode 0 takes a
 * Boolean: when it is true and the activity is still alive, it sends an age-signals request and
 * registers listeners on the returned task. One of them carries a mode-1 ConnectionCallback. Mode
 * 1 takes an Integer code: 1 sends a second request, while 2 or 3 records "requested" in
 * preferences. invoke always returns Success.INSTANCE, and it logs exceptions instead of throwing
 * them.
 */
package app.ui;

import android.app.Activity;

import app.binding.AgeSignalsService;
import app.binding.AgeSignalsTask;
import core.Success;
import functions.BooleanCallback;
import shared.BillingStateUtil;
import shared.OverlayPermissions;
import signals.AgeSignalsClient;
import signalsapi.AgeSignalsRequest;
import tasks.ReviewTask;
import tasks.TaskExecutors;
import tasks.TaskListener;
import tasks.TaskSource;

public final class ConnectionCallback implements BooleanCallback {

    public final int mode;
    public final AgeSignalsState owner;

    public ConnectionCallback(AgeSignalsState owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        Success success = Success.INSTANCE;
        // The default failure code; it is replaced by -2 only when no service is bound.
        int errorCode = -6;
        AgeSignalsState owner = this.owner;
        switch (mode) {
            case 0:
                // False or any non-true Boolean does nothing and still returns success.
                if (((Boolean) obj)) {
                    AgeSignalErrorLogger age = owner.errorLogger;
                    ConnectionCallback resultCallback = new ConnectionCallback(owner, 1);
                    UnitFunction func = new UnitFunction(1);
                    try {
                        Activity activity = ((Activity) age.activityRef.get());
                        // When the activity is gone, finishing or destroyed, no request is sent
                        // and no listener is registered.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            AgeSignalsClient client = age.client;
                            AgeSignalsRequest signal = new AgeSignalsRequest(
                                    activity
                            );
                            signalsapi.AgeSignalsClient serviceClient = (signalsapi.AgeSignalsClient) client.delegate;
                            AgeSignalsService service = serviceClient.service;
                            ReviewTask reviewTask;
                            // Without a service the task fails with -2. A service that fails the
                            // version check gets a task failed with -6.
                            if (service == null) {
                                errorCode = -2;
                                reviewTask = signalsapi.AgeSignalsClient.failedTask(errorCode);
                            } else if (serviceClient.supportsVersion(/* required service version */ 85222500)) {
                                TaskSource source = new TaskSource();
                                AgeSignalsTask task_1 = new AgeSignalsTask(serviceClient, source, source, signal);
                                AgeSignalsTask task_2 = new AgeSignalsTask(service, source, source, task_1);
                                service.handler().post(task_2);
                                reviewTask = source.task;
                            } else {
                                reviewTask = signalsapi.AgeSignalsClient.failedTask(errorCode);
                            }
                            // The callback is given a mode-1 ConnectionCallback, so its result
                            // flows back into the default branch below.
                            AgeSignalsCallback callback = new AgeSignalsCallback(age, resultCallback, 1);
                            androidx.activity.result.a_2 cb = new androidx.activity.result.a_2(callback, 3);
                            BillingStateUtil billingStateUtil = TaskExecutors.DEFAULT;
                            TaskListener taskListener = new TaskListener(billingStateUtil, cb);
                            reviewTask.listeners.add(taskListener);
                            reviewTask.notifyListeners();
                            // The same UnitFunction and mode number go to this handler, pairing it
                            // with branch 0.
                            AgeSignalsFailureHandler failureHandler = new AgeSignalsFailureHandler(
                                    age, func, 1
                            );
                            TaskListener taskListener2 = new TaskListener(billingStateUtil, failureHandler);
                            reviewTask.listeners.add(taskListener2);
                            reviewTask.notifyListeners();
                        }
                    } catch (Exception e) {
                        // Any exception while building or submitting the request is only logged
                        // under "call", and the caller still gets success.
                        AgeSignalErrorLogger.logError("call", e);
                    }
                }
                return success;
            // Any mode other than 0 lands here and expects an Integer or null.
            default:
                Integer code = (Integer) obj;
                // Code 1 sends a second request carrying an OverlayPermissions payload, using the
                // same service and version checks as mode 0. Unlike mode 0, it does not check the
                // activity first.
                if (code != null && code == 1) {
                    AgeSignalErrorLogger age = owner.errorLogger;
                    MultiAction multiAction = new MultiAction(0, owner);
                    UnitFunction func = new UnitFunction(2);
                    try {
                        AgeSignalsClient client = age.client;
                        OverlayPermissions permissions = new OverlayPermissions(13, null);
                        signalsapi.AgeSignalsClient serviceClient = (signalsapi.AgeSignalsClient) client.delegate;
                        AgeSignalsService service = serviceClient.service;
                        ReviewTask reviewTask;
                        if (service == null) {
                            errorCode = -2;
                            reviewTask = signalsapi.AgeSignalsClient.failedTask(errorCode);
                        } else if (serviceClient.supportsVersion(/* required service version */ 85222500)) {
                            TaskSource source = new TaskSource();
                            AgeSignalsTask task_1 = new AgeSignalsTask(serviceClient, source, source, permissions);
                            AgeSignalsTask task_2 = new AgeSignalsTask(service, source, source, task_1);
                            service.handler().post(task_2);
                            reviewTask = source.task;
                        } else {
                            reviewTask = signalsapi.AgeSignalsClient.failedTask(errorCode);
                        }
                        // The result goes through ColorSelectionCallback to a MultiAction built on
                        // the same owner.
                        ColorSelectionCallback callback = new ColorSelectionCallback(0, age, multiAction);
                        androidx.activity.result.a_2 cb = new androidx.activity.result.a_2(callback, 4);
                        BillingStateUtil billingStateUtil = TaskExecutors.DEFAULT;
                        TaskListener taskListener = new TaskListener(billingStateUtil, cb);
                        reviewTask.listeners.add(taskListener);
                        reviewTask.notifyListeners();
                        AgeSignalsFailureHandler failureHandler = new AgeSignalsFailureHandler(
                                age, func, 2
                        );
                        TaskListener taskListener2 = new TaskListener(billingStateUtil, failureHandler);
                        reviewTask.listeners.add(taskListener2);
                        reviewTask.notifyListeners();
                    } catch (Exception e) {
                        AgeSignalErrorLogger.logError("call", e);
                    }
                } else if (code != null && code == 2) {
                    owner.prefsHolder.preferences.edit().putBoolean("requested", true).apply();
                } else if (code != null && code == 3) {
                    owner.prefsHolder.preferences.edit().putBoolean("requested", true).apply();
                }
                return success;
        }
    }
}
