/*
 * Copies the readings of an Android SignalStrength into a SignalRecord by calling each getter by
 * name through reflection. A getter missing from the device's class gives that field its own
 * fallback value instead of failing. getIntMethodValue looks each method up, and invokeIntGetter
 * calls it and turns the result into an int.
 */
package com.pelmelix.sdk.core;

import android.telephony.SignalStrength;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SignalStrengthReader {

    /**
     * Returns null for a null input; otherwise each field set below gets its getter's value, or
     * the fallback given next to it when the getter is absent.
     */
    public static SignalRecord toSignalInfo(SignalStrength self) {
        if (self == null) {
            return null;
        }
        SignalRecord signalInfo = new SignalRecord();

        signalInfo.lteSignalStrength = getIntMethodValue("getLteSignalStrength", self, 99);
        signalInfo.lteRssnr = getIntMethodValue("getLteRssnr", self, Integer.MAX_VALUE);
        signalInfo.lteRsrp = getIntMethodValue("getLteRsrp", self, Integer.MAX_VALUE);
        signalInfo.lteRsrq = getIntMethodValue("getLteRsrq", self, Integer.MAX_VALUE);
        signalInfo.lteCqi = getIntMethodValue("getLteCqi", self, Integer.MAX_VALUE);
        signalInfo.lteDbm = getIntMethodValue("getLteDbm", self, Integer.MAX_VALUE);
        signalInfo.lteAsuLevel = getIntMethodValue("getLteAsuLevel", self, 255);
        signalInfo.cdmaDbm = getIntMethodValue("getCdmaDbm", self, -120);
        signalInfo.cdmaAsuLevel = getIntMethodValue("getCdmaAsuLevel", self, 99);
        signalInfo.cdmaEcio = getIntMethodValue("getCdmaEcio", self, -160);
        signalInfo.evdoDbm = getIntMethodValue("getEvdoDbm", self, -120);
        signalInfo.evdoAsuLevel = getIntMethodValue("getEvdoAsuLevel", self, 99);
        signalInfo.evdoEcio = getIntMethodValue("getEvdoEcio", self, -1);
        signalInfo.gsmDbm = getIntMethodValue("getGsmDbm", self, -1);
        signalInfo.gsmAsuLevel = getIntMethodValue("getGsmAsuLevel", self, 99);
        signalInfo.gsmBitErrorRate = getIntMethodValue("getGsmBitErrorRate", self, Integer.MAX_VALUE);
        signalInfo.tdScdmaDbm = getIntMethodValue("getTdScdmaDbm", self, Integer.MAX_VALUE);
        signalInfo.tdScdmaAsuLevel = getIntMethodValue("getTdScdmaAsuLevel", self, 255);
        signalInfo.asuLevel = getIntMethodValue("getAsuLevel", self, Integer.MAX_VALUE);
        signalInfo.dbm = getIntMethodValue("getDbm", self, Integer.MAX_VALUE);

        return signalInfo;
    }

    public static Integer getIntFieldValue(String fieldName, Object instance) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones. A missing or unreadable field yields null, while other failures
            // propagate.
            Field field = instance.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return (Integer)field.get(instance);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    public static Integer getIntMethodValue(String methodName, Object instance, int errorResult) {
        Integer intValue;

        Class classname = instance.getClass();
        try {
            // getDeclaredMethod finds only methods declared on the runtime class, so a getter
            // inherited from a superclass counts as missing and returns errorResult.
            Method intMethod = classname.getDeclaredMethod(methodName);
            // A getter that exists but throws or does not return int yields -1 from
            // invokeIntGetter, not errorResult.
            intValue = invokeIntGetter(intMethod, instance);
            if (intValue == errorResult) {
                intValue = errorResult;
            }
        } catch (NoSuchMethodException e) {
            intValue = errorResult;
        }

        return intValue;
    }

    public static int invokeIntGetter(Method method, Object instance) {
        int intValue = -1;
        try {
            // The return type's toString is "int" only for the primitive int class, so a getter
            // returning Integer or long is not called. The boxed result is converted back by
            // parsing its text: -97 becomes "-97" and then -97.
            if(method.getReturnType().toString().equals("int")) {
                Object intObject = method.invoke(instance);
                if(intObject != null) {
                    intValue = Integer.parseInt(intObject.toString());
                }
            }
        }
        catch(Exception e) {
            //Just eat the error and return a -1
        }
        return intValue;
    }
}
