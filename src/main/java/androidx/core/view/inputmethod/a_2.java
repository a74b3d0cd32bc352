/*
 * Collects many unrelated single-method callbacks in one class. Each instance stores an integer
 * selector in a and a target object in b, and every interface method casts b to the type it needs
 * and acts on it. The methods never call one another: whatever registered the instance decides
 * which one runs, and execute, apply and run also branch on a. The work includes database
 * transactions over stored events, a gzip-compressed JSON POST, grouping cursor rows, a preference
 * write, adding an app pair from an activity result, billing follow-up and delegated canvas or
 * accessibility calls. A selector paired with the wrong target fails with ClassCastException at
 * the cast.
 */
package androidx.core.view.inputmethod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.SideEdgeAddActivity;

import app.store.AppUtils;
import app.ui.BillingManager;
import app.ui.EdgeTabOverlay;
import app.ui.SidebarHelper;

import backend.HttpBackend;
import backend.HttpRequest;
import backend.HttpResponse;
import backend.StoreQuery;

import codec.EncodingType;

import encoding.JsonEncoder;

import errors.EncodingFailure;

import events.EventContext;

import functions.Transformer;

import intrinsics.KotlinIntrinsics;

import metrics.DropMetrics;
import metrics.MetricsBuilder;

import payload.RequestPayload;
import payload.ResponseParser;

import persistence.AgeSignalsManager;
import persistence.Callback;
import persistence.ConsentRequestHolder;
import persistence.ConsentResultHandler;
import persistence.ConsentRetryHandler;
import persistence.DialogHelper;
import persistence.MetadataEntry;

import scheduling.SyncRunner;
import scheduling.TaskScheduler;
import scheduling.WorkScheduler;

import tasks.CompletionListener;
import tasks.ReviewTask;

import text.LocaleUtil;

import time.TimeSource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class a_2 implements InputConnectionCompat.OnCommitContentListener, Transformer, ConsentRequestHolder, AccessibilityViewCommand, CanvasCompat.CanvasOperation, InAppMessageResponseListener, ActivityResultCallback, CompletionListener {
    /**
     * Selector read only by execute, apply and run to pick a branch. Any value without its own
     * case falls to the default branch, so execute with 0 or 7 takes the scheduling path.
     */
    public final int a;
    /**
     * Target that each callback casts to its own type; being final, every call on one instance
     * acts on the same object.
     */
    public final Object b;

    /**
     * Nothing checks that i and obj match, so the caller must pass a target of the type that the
     * selected branch casts to.
     */
    public a_2(int i, Object obj) {
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        // Passes the view held in b along with the committed content, flags and options, and
        // returns whatever the static helper reports.
        return InputConnectionCompat.a((View) this.b, inputContentInfoCompat, i, bundle);
    }

    @Override // persistence.ConsentRequestHolder
    public final Object execute() {
        int i = this.a;
        Object obj = this.b;
        switch (i) {
            case 2:
                DialogHelper dialogHelper = (DialogHelper) ((ConsentResultHandler) obj);
                // The cutoff is now minus the configured retention; for example, now 1,000,000 ms
                // with retention 600,000 ms gives 400,000, which the retry handler receives inside
                // a single transaction.
                long cutoff = ((TimeSource) dialogHelper.clock).now() - dialogHelper.config.retentionMillis;
                return ((Integer) dialogHelper.runInTransaction(new ConsentRetryHandler(dialogHelper, cutoff))).intValue();
            case 3:
                DialogHelper dialogHelper2 = (DialogHelper) ((SyncRunner) obj).store;
                // getClass() throws NullPointerException on a null store before any transaction
                // begins.
                dialogHelper2.getClass();
                dialogHelper2.runInTransaction(new AgeSignalsManager(dialogHelper2, 0));
                return null;
            case 4:
                DialogHelper dialogHelper3 = (DialogHelper) ((Callback) obj);
                dialogHelper3.getClass();
                int defaultValue = DropMetrics.DEFAULT_VALUE;
                MetricsBuilder metricsBuilder = new MetricsBuilder();
                HashMap hashMap = new HashMap();
                SQLiteDatabase database = dialogHelper3.getDatabase();
                // Bracketing the query in a transaction gives the row mapper, which fills hashMap
                // and metricsBuilder, one consistent view of the dropped-event rows; the
                // transaction is marked successful only if the mapper returns normally.
                database.beginTransaction();
                try {
                    DropMetrics dropMetrics = (DropMetrics) DialogHelper.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new androidx.transition.a_2(dialogHelper3, hashMap, metricsBuilder, 5));
                    database.setTransactionSuccessful();
                    return dropMetrics;
                } finally {
                    // endTransaction runs on every path, so an exception from the query or mapper
                    // ends the transaction without success, rolling it back, and the exception
                    // still propagates.
                    database.endTransaction();
                }
            default:
                WorkScheduler workScheduler = (WorkScheduler) obj;
                DialogHelper dialogHelper4 = (DialogHelper) workScheduler.store;
                dialogHelper4.getClass();
                // The contexts are read inside a transaction and then scheduled one by one after
                // it closes, each with 1 and false; an empty result schedules nothing.
                Iterator it = ((Iterable) dialogHelper4.runInTransaction(new StoreQuery(2))).iterator();
                while (it.hasNext()) {
                    ((TaskScheduler) workScheduler.scheduler).schedule((EventContext) it.next(), 1, false);
                }
                return null;
        }
    }

    @Override // functions.Transformer
    public final Object apply(Object obj) {
        // Every branch runs inside this try, so checked exceptions such as IOException leave
        // through rethrow unchanged instead of being wrapped.
        try {
            int i = this.a;
            Object obj2 = this.b;
            switch (i) {
                case 1:
                    HttpBackend httpBackend = (HttpBackend) obj2;
                    HttpRequest request = (HttpRequest) obj;
                    httpBackend.getClass();
                    URL url = request.url;
                    if (Log.isLoggable(AppUtils.getTag("CctTransportBackend"), 4)) {
                        String.format("Making request to: %s", url);
                    }
                    // A failure in openConnection happens before the inner try, so it is not
                    // turned into a status code and propagates through rethrow instead.
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is fixed at 30 s and the read timeout comes from the
                    // backend. Redirects are disabled so that 301, 302 and 307 reach the check
                    // below instead of being followed.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(httpBackend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    // These headers declare a gzip-compressed JSON body, which matches the
                    // GZIPOutputStream below, and ask for a gzip reply.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String str = request.apiKey;
                    // The key header is sent only when the request carries a key.
                    if (str != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
                    }
                    // The nested blocks close the gzip stream before the connection stream and
                    // attach close failures to the first error as suppressed. Closing the gzip
                    // stream also writes its trailer, which completes the body.
                    try {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                            try {
                                JsonEncoder encoder = httpBackend.encoder;
                                RequestPayload requestPayload = request.payload;
                                encoder.encode(new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)), requestPayload);
                            } catch (Throwable error) {
                                try {
                                    gZIPOutputStream.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                                throw error;
                            }
                            gZIPOutputStream.close();
                        } catch (Throwable error) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException | UnknownHostException e) {
                        AppUtils.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new HttpResponse(500, null, 0L);
                    } catch (EncodingFailure | IOException e) {
                        AppUtils.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new HttpResponse(400, null, 0L);
                    }
                    // getResponseCode performs the exchange; an IOException here is not mapped to
                    // a status and leaves through rethrow.
                    int responseCode = httpURLConnection.getResponseCode();
                    Integer statusCode = Integer.valueOf(responseCode);
                    if (Log.isLoggable(AppUtils.getTag("CctTransportBackend"), 4)) {
                        String.format("Status Code: %d", statusCode);
                    }
                    AppUtils.logFormat("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    AppUtils.logFormat("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // For 301, 302 and 307 the Location header is returned as a URL with zero
                    // wait. Any other code except 200 returns only the code, so 503 gives
                    // HttpResponse(503, null, 0).
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new HttpResponse(responseCode, null, 0L);
                        }
                        InputStream inputStream = httpURLConnection.getInputStream();
                        try {
                            // The body is unzipped only when the server reports gzip, because
                            // Accept-Encoding is only a request. The parsed wait time becomes the
                            // response's third value.
                            if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                                inputStream = new GZIPInputStream(inputStream);
                            }
                            HttpResponse response = new HttpResponse(responseCode, null, ResponseParser.parse(new BufferedReader(new InputStreamReader(inputStream))).waitMillis);
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            return response;
                        } catch (Throwable error) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }
                    }
                    // A missing or malformed Location makes the URL constructor throw, and that
                    // exception propagates out of apply.
                    return new HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                default:
                    // Groups metadata rows by the long in column 0, adding a pair built from
                    // columns 1 and 2 to that key's set. The map in b is changed in place and the
                    // method returns null. For example, rows (7,a,x), (7,b,y), (9,a,x) leave 7
                    // with two entries and 9 with one.
                    Map map = (Map) obj2;
                    Cursor cursor = (Cursor) obj;
                    EncodingType encodingType = DialogHelper.DEFAULT_ENCODING;
                    while (cursor.moveToNext()) {
                        long rowId = cursor.getLong(0);
                        Set set = (Set) map.get(Long.valueOf(rowId));
                        // A set is created the first time a row id appears, so later rows with the
                        // same id add to it.
                        if (set == null) {
                            set = new HashSet();
                            map.put(Long.valueOf(rowId), set);
                        }
                        set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override // tasks.CompletionListener
    public final void markReviewDone(ReviewTask reviewTask) {
        // Apart from the null check, the task is ignored; review_done is set to true and apply
        // saves it to disk asynchronously.
        KotlinIntrinsics.checkNotNull(reviewTask, "it");
        ((SharedPreferences) this.b).edit().putBoolean("review_done", true).apply();
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        SideEdgeAddActivity sideEdgeAddActivity = (SideEdgeAddActivity) this.b;
        ActivityResult activityResult = (ActivityResult) obj;
        int i = SideEdgeAddActivity.DEFAULT_STATE;
        KotlinIntrinsics.checkNotNull(activityResult, "result");
        // -1 is Activity.RESULT_OK; a cancelled or any other result does nothing.
        if (activityResult.getResultCode() == -1) {
            Intent data = activityResult.getData();
            String str = null;
            String stringExtra = data != null ? data.getStringExtra("package") : null;
            Intent data2 = activityResult.getData();
            if (data2 != null) {
                str = data2.getStringExtra("label");
            }
            // Both the package and label extras must be present and non-blank per
            // LocaleUtil.isBlank; otherwise the result is dropped without any message.
            if ((stringExtra == null || LocaleUtil.isBlank(stringExtra)) || (str == null || LocaleUtil.isBlank(str))) {
                return;
            }
            PairStorage pairStorage = PairStorage.INSTANCE;
            // When no more pairs are allowed, a short toast shows the maximum number of free pairs
            // and nothing is stored.
            if (!pairStorage.canAddMorePairs(sideEdgeAddActivity)) {
                Toast.makeText(sideEdgeAddActivity, sideEdgeAddActivity.getString(R.string.pair_limit_message, Integer.valueOf(pairStorage.getMaxFreePairs(sideEdgeAddActivity))), 0).show();
                return;
            }
            // The label goes in two argument slots and the package in one; the other arguments are
            // passed as they stand.
            AppPair appPair = new AppPair(null, str, stringExtra, "", str, "", null, false, false, 0, true, 0, 3009, null);
            pairStorage.addPair(sideEdgeAddActivity, appPair);
            List orderItems = SidebarHelper.ORDER_ITEMS;
            // Once the pair is stored, its id is removed from the single ordering, then the edge
            // overlay is initialized and the tab is shown.
            SidebarHelper.removeFromOrder(sideEdgeAddActivity, "single", appPair.getId());
            EdgeTabOverlay.initialize(sideEdgeAddActivity);
            sideEdgeAddActivity.showTab(true);
        }
    }

    @Override // com.android.billingclient.api.InAppMessageResponseListener
    public final void onInAppMessageResponse(InAppMessageResult inAppMessageResult) {
        BillingManager billingManager = (BillingManager) this.b;
        int i = BillingManager.DEFAULT_CODE;
        KotlinIntrinsics.checkNotNull(inAppMessageResult, "result");
        // Only response code 1 triggers a new owned-purchases query, with a null argument; every
        // other code is ignored.
        if (inAppMessageResult.getResponseCode() == 1) {
            billingManager.queryOwnedPurchases(null);
        }
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public final void run(Canvas canvas) {
        int i = this.a;
        Object obj = this.b;
        // Selector 10 treats b as a MaskableFrameLayout; every other value treats it as a
        // NavigationView.
        switch (i) {
            case 10:
                MaskableFrameLayout.a((MaskableFrameLayout) obj, canvas);
                return;
            default:
                NavigationView.a((NavigationView) obj, canvas);
                return;
        }
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // Passes the stored handle view, the target view and the arguments to the static helper
        // and returns its result.
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.b, view, commandArguments);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
