/*
 * Adapts an age-signals result for a downstream callback. The mode decides whether the argument is
 * a FeaturesResult or an AccessResult; the value is logged under the AgeSignals tag at warning
 * level and one value is passed on, then UnitValue is returned.
 */
package app.ui;

import functions.PairActionCallback;
import runtime.UnitValue;
import signals.AccessResult;
import signals.FeaturesResult;

public final class AgeSignalsCallback implements PairActionCallback {
    public final int mode;
    public final AgeSignalErrorLogger owner;
    public final PairActionCallback callback;

    public AgeSignalsCallback(AgeSignalErrorLogger ageSignalErrorLogger, SignalResultCallback signalResultCallback, int i) {
        this.mode = i;
        this.owner = ageSignalErrorLogger;
        this.callback = signalResultCallback;
    }

    @Override // functions.PairActionCallback
    public final Object invoke(Object obj) {
        UnitValue unitValue = UnitValue.INSTANCE;
        int i = this.mode;
        PairActionCallback pairActionCallback = this.callback;
        switch (i) {
            case 0:
                FeaturesResult featuresResult = (FeaturesResult) obj;
                String str = "features=" + featuresResult.features;
                android.util.Log.w("AgeSignals", str);
                // Forwards true only when features contains the boxed Integer 1; for example,
                // features [1, 3] gives true and [2] gives false.
                pairActionCallback.invoke(Boolean.valueOf(featuresResult.features.contains(1)));
                return unitValue;
            default:
                AccessResult accessResult = (AccessResult) obj;
                String str2 = "access=" + accessResult.access;
                android.util.Log.w("AgeSignals", str2);
                // The access value is forwarded as is, without mapping.
                pairActionCallback.invoke(accessResult.access);
                return unitValue;
        }
    }
}
