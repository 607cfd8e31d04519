/*
 * Runs one native session on its own thread. setParameters supplies the context, mode, session,
 * listener, result type and activation info. initialize opens a native descriptor from the
 * session's parameter object. run connects, registers the activation result, then calls
 * native_up_start when mMode is 1 and native_down_start otherwise, and reports the outcome to the
 * listener. The native side calls onNotifyResult and onReceiveMeasurement on this object, which
 * forward to the listener and record that data arrived. Calls must go setParameters, initialize,
 * start, then terminate, since run and initialize use mSession and mListener without null checks.
 */
package com.zenlabex.nc7kne;

import android.content.Context;

class PathQuickThread extends Thread {

    /**
     * Status values passed to the listener's onStop: 0 for a normal end and -1 for a failed one.
     * -1 is also passed to onError when license registration throws.
     */
    private final int RESULT_STOP_OK = 0;
    private final int RESULT_STOP_NG = -1;

    private Context             mContext      = null;
    /**
     * Handle returned by native_open, -1 until initialize succeeds. It is passed to every later
     * native call, including native_stop and native_close in terminate.
     */
    private int                 mDescriptor   = -1;
    /**
     * 1 selects the native_up_start branch in run and lets the listener's isListenerEnable
     * suppress callbacks. Any other value takes the native_down_start branch.
     */
    private int                 mMode         = -1;
    private PathQuickSession    mSession      = null;
    private PathQuickEventListener    mListener     = null;
    private int                 mResultType   = 0;
    /**
     * Set by either native callback. run reads it when native_up_start returns -3002, ending with
     * RESULT_STOP_OK only if something had already arrived.
     */
    private boolean             mIsReceived   = false;
    private byte[]              mActivateInfo = null;

    private native int    native_open(
            int mode, int interarrival, int initialPacketSize, int incrementPacketSize,
            double sendPacketInterval, double estimateInterval, double duration, int resultType);
    private native int    native_connect(
            int descriptor, String destination, String destinationIpv6, int destinationPort,
            int trainPort, int timeout, byte[] activateInfo, byte[] activateResult, int[] challengeNum);
    private native int    native_up_start(int descriptor);
    private native int    native_down_start(int descriptor);
    private native double native_get_exec_time(int descriptor);
    private native void   native_stop(int descriptor);
    private native void   native_close(int descriptor);


    /**
     * Reads every tuning value from the session's parameter object, so setParameters must have run
     * first. Returns false when native_open yields a negative value, which stays stored in
     * mDescriptor.
     */
    public boolean initialize() {

        mDescriptor = -1;

        mDescriptor = native_open(
                mMode,
                mSession.getPathQuickParameter().getInterarrivalPacketNumber(),
                mSession.getPathQuickParameter().getInitialPacketSize(),
                mSession.getPathQuickParameter().getIncrementPacketSize(),
                mSession.getPathQuickParameter().getSendPacketInterval(),
                mSession.getPathQuickParameter().getEstimateInterval(),
                mSession.getPathQuickParameter().getDuration(),
                mResultType);

        if (mDescriptor < 0) {
            return false;
        }

        return true;
    }


    /**
     * Marks receipt before any listener check, so the -3002 case in run counts this result even
     * when no listener is set or delivery is disabled.
     */
    public void onNotifyResult(PathQuickResult result) {

        mIsReceived = true;

        mIsReceived = true;
        if (null == mListener) {
            return;
        }
        // In mode 1 the listener can switch delivery off through isListenerEnable. In other modes
        // results are passed on whenever a listener is set.
        if ((1 == mMode) && (false == mListener.isListenerEnable())) {
            return;
        }
        mListener.onNotifyResult(result);
        return;
    }


    /**
     * Forwards the value as onNotifyBandwidth, under the same receipt flag and listener checks as
     * onNotifyResult.
     */
    public void onReceiveMeasurement(double result) {

        mIsReceived = true;

        if (null == mListener) {
            return;
        }
        if ((1 == mMode) && (false == mListener.isListenerEnable())) {
            return;
        }
        mListener.onNotifyBandwidth(result);
        return;
    }

    /**
     * Each branch that ends the run calls onStop at most once. The return codes of native_connect
     * and the start call decide between RESULT_STOP_OK, RESULT_STOP_NG, or no callback at all.
     */
    @Override
    public void run() {

        double exec_time = 0;

        // One-element array so native_connect can write the challenge number back. It starts at -1
        // and is forwarded to the listener whatever connect returns.
        int[] challengeNum = {-1};

        /* license code */
        String licenseCode = mSession.getPathQuickParameter().getLicenseCode();

        /* activation result */
        byte[] actResult = new byte[16];

        /* destination */
        String destination = mSession.getDestinationIPAddress();
        // Null addresses become empty strings, so native_connect receives non-null Strings for
        // both destinations.
        if (destination == null) {
            destination = "";
        }

        /* destination ipv6 */
        String destinationIpv6 = mSession.getDestinationIPv6Address();
        if (destinationIpv6 == null) {
            destinationIpv6 = "";
        }

        int ret = native_connect(
                mDescriptor,
                destination,
                destinationIpv6,
                mSession.getDestinationPort(),
                mSession.getTrainPort(),
                mSession.getPathQuickParameter().getTimeout(),
                mActivateInfo,
                actResult,
                challengeNum);

        // Forwarded before the return code is checked, so the listener gets the challenge number
        // on every outcome, failures included.
        mListener.setChallengeNumber(challengeNum[0]);

        // 1 ends the run silently: no error, no onStop, and no activation result is registered.
        if (1 == ret) {
            return;
        }
        else if (ret < 0){
            // For these two codes the activation result filled in by native_connect is still
            // registered. Any exception from that is ignored, so the connect error below is what
            // gets reported.
            if (-1005 == ret || -1006 == ret) {
                try {
                    License.registActivateResult(mContext, licenseCode, actResult);
                }
                catch (Exception e) {
                    //nop
                }
            }
            mListener.onError(PathQuickError.convErr(ret));
            // Exec time is 0 because no start call was made.
            mListener.onStop(RESULT_STOP_NG, 0);
            return;
        }

        // After a successful connect the activation result is registered before starting. If that
        // throws, the run ends with RESULT_STOP_NG as both the error code and the stop status.
        try {
            License.registActivateResult(mContext, licenseCode, actResult);
        }
        catch (Exception e) {
            mListener.onError(RESULT_STOP_NG);
            mListener.onStop(RESULT_STOP_NG, 0);
            return;
        }

        if (1 == mMode) {
            ret = native_up_start(mDescriptor);
            // Read once the start call has returned and passed to each onStop in this branch.
            exec_time = native_get_exec_time(mDescriptor);

            // In mode 1, 0 is a normal end and 1 produces no callback.
            if (0 == ret) {
                mListener.onStop(RESULT_STOP_OK, exec_time);
            }
            else if (1 == ret) {
                //nop
            }

            else if (-3002 == ret) {
                // -3002 counts as success if either callback already fired. Otherwise it is
                // reported as an error.
                if (mIsReceived) {
                    mListener.onStop(RESULT_STOP_OK, exec_time);
                }
                else {
                    mListener.onError(PathQuickError.convErr(ret));
                    mListener.onStop(RESULT_STOP_NG, exec_time);
                }
            }
            else {
                mListener.onError(PathQuickError.convErr(ret));
                mListener.onStop(RESULT_STOP_NG, exec_time);
            }

        }
        else {
            ret = native_down_start(mDescriptor);
            exec_time = native_get_exec_time(mDescriptor);

            // Here the meanings swap: 1 ends with RESULT_STOP_OK and 0 produces no callback.
            if (0 == ret) {
                //nop
            }
            else if (1 == ret) {
                mListener.onStop(RESULT_STOP_OK, exec_time);
            }
            else {
                mListener.onError(PathQuickError.convErr(ret));
                mListener.onStop(RESULT_STOP_NG, exec_time);
            }
        }

        return;
    }


    /**
     * Must be called before initialize and start. It stores the given references as they are,
     * without checks.
     */
    public void setParameters(
            Context context,
            int mode, PathQuickSession session,
            PathQuickEventListener listener, int resultType, byte[] activateInfo) {

        this.mContext      = context;
        this.mMode         = mode;
        this.mSession      = session;
        this.mListener     = listener;
        this.mResultType   = resultType;
        this.mActivateInfo = activateInfo;

        return;
    }


    /**
     * Stops the native side, waits for run to finish, then closes the descriptor, so close never
     * runs while run still uses it. An interrupt does not cut the wait short; the interrupt status
     * is restored after the wait.
     */
    public void terminate() {

        native_stop(mDescriptor);

        boolean interrupted = false;
        while (isAlive()) {
            try {
                join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        native_close(mDescriptor);

        return;

    }

}
