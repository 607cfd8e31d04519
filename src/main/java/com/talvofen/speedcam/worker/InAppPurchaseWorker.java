/*
 * Runs as a WorkManager job that restores earlier in-app purchases in the background. startWork
 * wraps the callback-based billing flow in a ListenableFuture: it creates a BillingUtils with a
 * listener whose callbacks each complete the future, with success for a payment, an already owned
 * item or a finished restore, and failure for a payment or restore error. It then starts the
 * RESTORE_PURCHASES job.
 */
package com.talvofen.speedcam.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.talvofen.speedcam.inapp.BillingUtils;

public class InAppPurchaseWorker extends ListenableWorker {

    private static final String TAG = "InAppPurchaseWorker";

    public InAppPurchaseWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        Log.d(TAG, "startWork");
        // CallbackToFutureAdapter hands out a completer, so the asynchronous billing listener can
        // finish the work later instead of blocking the worker thread.
        return CallbackToFutureAdapter.getFuture(
                completer -> {
                    Log.d(TAG, "onHandle ADS_PERMIT_ALLOWED is FALSE. Exit");
                    completer.set(Result.success());
                    // The listener captures the completer, so whichever callback BillingUtils
                    // invokes decides the Result reported for this run.
                    BillingUtils billingUtils = new BillingUtils(getApplicationContext(), new BillingUtils.Listener() {
                        @Override
                        public void onPaidSuccess() {
                            Log.d(TAG, "onPaidSuccess");
                            completer.set(Result.success());
                        }

                        @Override
                        public void onPaidFailed() {
                            Log.d(TAG, "onPaidFailed");
                            completer.set(Result.failure());
                        }

                        @Override
                        public void onPurchasingRestoringFinishing(boolean restored) {
                            // The restored flag is only logged; both true and false count as
                            // success.
                            Log.d(TAG, "onPurchasingRestored restored:" + restored);
                            completer.set(Result.success());
                        }

                        @Override
                        public void onPurchasingRestoringError() {
                            Log.d(TAG, "onPurchasingRestoringError");
                            completer.set(Result.failure());
                        }

                        @Override
                        public void onPaidSuccessAlreadyOwned() {
                            Log.d(TAG, "onPaidSuccessAlreadyOwned");
                            completer.set(Result.success());
                        }
                    });
                    // Only doing restore in background
                    billingUtils.doJob(BillingUtils.JobType.RESTORE_PURCHASES);

                    // The returned string only labels the future for debugging; it is not the
                    // work's result.
                    return "Performed well!";
                }
        );
    }
}
