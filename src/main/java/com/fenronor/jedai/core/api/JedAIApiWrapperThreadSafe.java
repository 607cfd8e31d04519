package com.fenronor.jedai.core.api;

import inject.InstanceProvider;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.JsonWriter;
import android.util.Log;

import com.fenronor.jedai.common.DevTools;
import com.fenronor.jedai.common.EventConfig;
import com.fenronor.jedai.common.JedAIApi;
import com.fenronor.jedai.common.JedAIEventListener;
import com.fenronor.jedai.common.JedAILogLevel;
import com.fenronor.jedai.common.activity.FlightType;
import com.fenronor.jedai.common.poi.Poi;
import com.fenronor.jedai.common.state.State;
import com.fenronor.jedai.common.stats.Stats;
import com.fenronor.jedai.common.trip.ClusteredTrip;
import com.fenronor.jedai.common.trip.TripModel;
import com.fenronor.jedai.core.config.ConfigListener;
import com.fenronor.jedai.core.config.JedAISDKConfig;
import com.fenronor.jedai.core.crashreporting.CrashReportFactory;
import com.fenronor.jedai.core.internal.EventSink;
import com.fenronor.jedai.core.internal.ApiBuilder;
import com.fenronor.jedai.core.internal.ConfigRegistry;
import com.fenronor.jedai.core.internal.GridCipher;
import com.fenronor.jedai.core.internal.SdkThreads;
import com.fenronor.jedai.core.internal.SettingsStore;
import com.fenronor.jedai.core.internal.TripListenerRegistry;
import com.fenronor.jedai.core.internal.ErrorReporter;
import com.fenronor.jedai.core.internal.EventListenerRegistry;
import com.fenronor.jedai.core.internal.Settings;
import com.fenronor.jedai.core.internal.InternalApiHelper;
import com.fenronor.jedai.core.internal.ApiDelegate;
import com.fenronor.jedai.core.internal.ReportModule;
import com.fenronor.jedai.core.internal.SdkBootstrap;
import com.fenronor.jedai.core.internal.StringDecoder;
import com.fenronor.jedai.core.internal.CoreDelegate;
import com.fenronor.jedai.core.internal.TaggedLogger;
import com.fenronor.jedai.core.reporter.IScheduledReportsInventory;
import com.fenronor.jedai.core.reporter.ReportIDCreator;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class JedAIApiWrapperThreadSafe implements JedAIApiInternal {

    // Offset used by decodeInitMessage.
    private static final int INIT_CIPHER_OFFSET = 191;

    private static char[] poiCipherTable = {};
    private static char poiCipherKey = '\u0005';

    private final HandlerThread workerThread = new HandlerThread( decode( 3, (byte) -120, (short) 0, -1277631825, 1350176551 ).intern() );

    private final CountDownLatch initLatch = new CountDownLatch( 1 );

    private final EventListenerRegistry eventListeners = new EventListenerRegistry();
    private final ConfigRegistry configListeners = new ConfigRegistry();
    private final TripListenerRegistry tripListeners = new TripListenerRegistry();

    @SuppressLint("StaticFieldLeak")
    private static JedAIApiWrapperThreadSafe instance;
    public final Handler handler;
    ErrorReporter errorReporter;

    private static Context appContext;

    @Override
    public void includeOperationalCountries(final List<String> cl) {
        this.handler.post( new Runnable() {

            @Override
            public final void run() {
                try {
                    JedAIApiWrapperThreadSafe.this.delegateProvider.get().includeOperationalCountries( cl );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }

                }
            }
        } );
    }

    @Override
    public void excludeOperationalCountries(final List<String> et) {
        this.handler.post( new Runnable() {

            @Override
            public final void run() {
                try {
                    JedAIApiWrapperThreadSafe.this.delegateProvider.get().excludeOperationalCountries( et );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }

                }
            }
        } );
    }

    @Override
    public void setExternalUserId(final String externalUserId) {
        this.handler.post( new Runnable() {

            @Override
            public final void run() {
                try {
                    JedAIApiWrapperThreadSafe.this.delegateProvider.get().setExternalUserId( externalUserId );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }

                }
            }
        } );
    }

    @Override
    public void registerLicense(final String areaCode) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().registerLicense( areaCode );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }

                }
            }
        } );
    }

    interface ResultSupplier<T> {
        T get();
    }

    private static Notification notification;

    public static synchronized JedAIApiWrapperThreadSafe getInstance() {
        if (instance == null) {
            instance = new JedAIApiWrapperThreadSafe( appContext );
        }
        return instance;
    }

    public volatile ApiDelegate apiDelegate;
    public InstanceProvider<CoreDelegate> delegateProvider;
    public EventSink eventSink;
    public Settings settings;
    public InternalApiHelper internalApi;

    private JedAIApiWrapperThreadSafe(final Context applicationContext) {
        this.workerThread.start();
        // The worker looper is also published for the rest of the SDK.
        Looper looper = SdkThreads.Worker.looper = this.workerThread.getLooper();
        this.handler = new Handler( looper );

        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    eventSink = ApiBuilder.create()
                            .withContext( applicationContext )
                            .withHandler( handler )
                            .withEventListeners( eventListeners )
                            .withTripListeners( tripListeners )
                            .withConfigListeners( configListeners )
                            .build();

                    errorReporter = eventSink.getErrorReporter();

                    ReportModule.instance()
                            .withContext( applicationContext )
                            .withHandler( handler )
                            .withSettings( eventSink )
                            .build()
                            .attach( JedAIApiWrapperThreadSafe.this );

                    settings.load( pendingTag );

                    String reportId = eventSink.getReportIdFactory().createReportId( decodeInitMessage( 295, 15, 22, "", false ).intern() );

                    SdkBootstrap.start( applicationContext, reportId, reportTag, pendingTag );

                    internalApi.reportId = reportTag;
                    InternalApiHelper.logger.info( InternalApiHelper.decode( (byte) 74, "", 24 ).intern(), internalApi.reportId );
                } catch (Throwable t) {
                    Log.e( decodeInitMessage( 287, 12, 22, "", true ).intern(), decodeInitMessage( 286, 5, 45, "", true ).intern() + Thread.currentThread()
                            .getName() + decodeInitMessage( 236, 1, 2, "", false ).intern() + t.getMessage() );
                    if (errorReporter != null) {
                        errorReporter.report( t, CrashReportFactory.Severity.ERROR );
                    }
                }
                initLatch.countDown();
            }
        } );
    }

    // Decodes an obfuscated string constant used during initialization.
    private static String decodeInitMessage(int shift, int rotation, int length, String encoded, boolean reverse) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (source[i] + shift);
            shifted[i] -= INIT_CIPHER_OFFSET;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy( shifted, 0, copy, 0, length );
            int rest = length - rotation;
            System.arraycopy( copy, 0, shifted, rest, rotation );
            System.arraycopy( copy, rotation, shifted, 0, rest );
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = shifted[length - i - 1];
            }
        } else {
            result = shifted;
        }
        return new String( result );
    }

    public static void init(Context context, String embeddedReporter) {
        appContext = context.getApplicationContext();
        reportTag = embeddedReporter;
    }

    public static void setPendingTag(String tag) {
        pendingTag = tag;
        if (instance == null) {
            return;
        }
        final JedAIApiWrapperThreadSafe jai = instance;
        if (jai.handler != null) {
            final String tagCopy = pendingTag;
            jai.handler.post( new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (jai.settings != null) {
                            jai.settings.load( tagCopy );
                        }
                    } catch (Throwable e) {
                        if (jai.errorReporter != null) {
                            jai.errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                        }
                    }
                }
            } );
        }
    }

    public static Notification getNotification() {
        return notification;
    }

    static void setNotification(Notification newNotification) {
        notification = newNotification;
    }

    @Override
    public void start() {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().start();
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void stop() {
        handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    JedAIApiWrapperThreadSafe.this.delegateProvider.get().stop();
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void registerEvents(final JedAIEventListener listener
            , final EventConfig eventConfig) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    EventListenerRegistry o = eventListeners;
                    o.listeners.put( listener, eventConfig );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void unregisterEvents(final JedAIEventListener listener) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    EventListenerRegistry o = eventListeners;
                    o.listeners.remove( listener );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public DevTools getDevTools() {
        return (DevTools) this.executeBlocking( new ResultSupplier<DevTools>() {
            @Override
            public final DevTools get() {
                try {
                    return delegateProvider.get().getDevTools();
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                    return null;
                }
            }
        } );
    }

    @Override
    public List<Poi> getPoiList() {
        return (List<Poi>) this.executeBlocking( new ResultSupplier<List<Poi>>() {
            @Override
            public final List<Poi> get() {
                return delegateProvider.get().getPoiList();
            }
        } );
    }

    @Override
    public List<ClusteredTrip> getClusteredTrips(final long fromMs, final long toMs, final int category) {
        return this.executeBlocking( new ResultSupplier<List<ClusteredTrip>>() {
            @Override
            public final List<ClusteredTrip> get() {
                return delegateProvider.get().getClusteredTrips( fromMs, toMs, category );
            }
        } );
    }

    @Override
    public String getAllClusteredTripsFilePath(final long fromMs) {
        return this.executeBlocking( new ResultSupplier<String>() {

            @Override
            public final String get() {
                return delegateProvider.get().getAllClusteredTripsFilePath( fromMs );
            }
        } );
    }

    @Override
    public String getAllClusteredTripsFilePath() {
        return this.getAllClusteredTripsFilePath( 0 );
    }

    @Override
    public List<TripModel> getTripsByRange(final long fromMs, final long toMs) {
        return this.executeBlocking( new ResultSupplier<List<TripModel>>() {
            @Override
            public final List<TripModel> get() {
                return delegateProvider.get().getTripsByRange( fromMs, toMs );
            }
        } );
    }

    @Override
    public boolean refreshPoiDB(final JedAIApi.Callback callback) {
        Boolean result = (Boolean) this.executeBlocking( new ResultSupplier<Object>() {

            @Override
            public final Object get() {
                Boolean refreshed = delegateProvider.get().refreshPoiDB( callback );
                String message;
                if (!refreshed) {
                    message = decodePoiMessage( (byte) 113, "", 30 ).intern();
                } else {
                    message = decodePoiMessage( (byte) 102, "", 41 ).intern();
                }
                if (logger.isLoggable( JedAILogLevel.INFO )) {
                    Log.println( Log.INFO, logger.tag, String.format( Locale.ENGLISH, message, new Object[0] ) );
                }
                return refreshed;
            }
        } );

        return result != null && result;
    }

    // Decodes an obfuscated log message used by refreshPoiDB.
    private static String decodePoiMessage(byte shift, String encoded, int length) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] table = poiCipherTable;
        char key = poiCipherKey;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = source[i];
                int next = i + 1;
                char second = source[next];
                if (first == second) {
                    result[i] = (char) (first - shift);
                    result[next] = (char) (second - shift);
                } else {
                    int firstRow = GridCipher.row( first, key );
                    int firstColumn = GridCipher.column( first, key );
                    int secondRow = GridCipher.row( second, key );
                    int secondColumn = GridCipher.column( second, key );
                    if (firstColumn == secondColumn) {
                        int firstShifted = GridCipher.shift( firstRow, key );
                        int secondShifted = GridCipher.shift( secondRow, key );
                        int firstCell = GridCipher.cell( firstShifted, firstColumn, key );
                        int secondCell = GridCipher.cell( secondShifted, secondColumn, key );
                        result[i] = table[firstCell];
                        result[next] = table[secondCell];
                    } else if (firstRow == secondRow) {
                        int firstShifted = GridCipher.shift( firstColumn, key );
                        int secondShifted = GridCipher.shift( secondColumn, key );
                        int firstCell = GridCipher.cell( firstRow, firstShifted, key );
                        int secondCell = GridCipher.cell( secondRow, secondShifted, key );
                        result[i] = table[firstCell];
                        result[next] = table[secondCell];
                    } else {
                        int firstCell = GridCipher.cell( firstRow, secondColumn, key );
                        int secondCell = GridCipher.cell( secondRow, firstColumn, key );
                        result[i] = table[firstCell];
                        result[next] = table[secondCell];
                    }
                }
            }
        }
        return new String( result );
    }

    @Override
    public void updateAssociatedPoi(final long tripStartTime, final Poi poi, final boolean isPrimary) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().updateAssociatedPoi( tripStartTime, poi, isPrimary );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public boolean updateVisitedPoi(final Poi poi) {
        Boolean result = (Boolean) this.executeBlocking( new ResultSupplier<Object>() {
            @Override
            public final Object get() {
                return delegateProvider.get().updateVisitedPoi( poi );
            }
        } );
        return result != null && result;
    }

    @Override
    public void updateActivityWithType(final long tripStartTime, final int startActivityType, final int endActivityType
            , final int flightType) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get()
                            .updateActivityWithType( tripStartTime, startActivityType, endActivityType, flightType );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public String getCountry() {
        return this.executeBlocking( new ResultSupplier<String>() {
            @Override
            public final String get() {
                return delegateProvider.get().getCountry();
            }
        } );
    }

    @Override
    public String getVersion() {
        return this.executeBlocking( new ResultSupplier<String>() {
            @Override
            public final String get() {
                return delegateProvider.get().getVersion();
            }
        } );
    }

    @Override
    public SQLiteDatabase getJedAIDb() {
        return this.executeBlocking( new ResultSupplier<SQLiteDatabase>() {
            @Override
            public final SQLiteDatabase get() {
                SQLiteDatabase db = delegateProvider.get().getJedAIDb();

                return db;
            }
        } );
    }

    @Override
    public Stats getStats(final Stats.Type statsType) {
        return (Stats) this.executeBlocking( new ResultSupplier<Stats>() {
            @Override
            public final Stats get() {
                return delegateProvider.get().getStats( statsType );
            }
        } );
    }

    @Override
    public State getCurrentState() {
        return this.executeBlocking( new ResultSupplier<State>() {
            @Override
            public final State get() {
                return delegateProvider.get().getCurrentState();
            }
        } );
    }

    @Override
    public void setInternal(final Map<String, Object> map) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    SettingsStore store = SettingsStore.get();
                    Context ctx = getAppContext();
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        try {
                            if (SettingsStore.decode( 127, null, null, "" ).intern().equals( entry.getKey() )) {
                                store.timestamp = (Long) entry.getValue();
                            } else if (SettingsStore.decode( 127, null, null, "" ).intern().equals( entry.getKey() )) {
                                store.flagA = (Integer) entry.getValue() != 0;
                            } else if (SettingsStore.decode( 127, null, null, "" ).intern().equals( entry.getKey() )) {
                                store.flagB = (Integer) entry.getValue() != 0;
                            } else if (SettingsStore.decode( 127, null, null, "" ).intern().equals( entry.getKey() )) {
                                store.flagC = (Integer) entry.getValue() != 0;
                                SettingsStore.logger.fine( SettingsStore.decode( 127, null, null, "" ).intern(), store.flagC );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SdkBootstrap.applyTimestamp( store.timestamp() );
                    SdkBootstrap.applyFlag( ctx, store.flagA() );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void setInVehicleLocationRate(final int locationRate, final boolean isEnabled) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    SettingsStore.get().inVehicleRate = locationRate;
                    SettingsStore.get().inVehicleEnabled = isEnabled;
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public int getNumOfFlights(final int year, final FlightType flightType) {
        Integer result = (Integer) this.executeBlocking( new ResultSupplier<Integer>() {
            @Override
            public final Integer get() {
                return delegateProvider.get().getNumOfFlights( year, flightType );
            }
        } );
        return result != null ? result : 0;
    }

    @Override
    public JedAISDKConfig getCurrentConfig() {
        return (JedAISDKConfig) this.executeBlocking( new ResultSupplier<JedAISDKConfig>() {
            @Override
            public final JedAISDKConfig get() {
                return delegateProvider.get().getCurrentConfig();
            }
        } );
    }

    @Override
    public void forceConfigUpdate() {
        handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().forceConfigUpdate();
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public ReportIDCreator getReportIDCreator() {
        return this.executeBlocking( new ResultSupplier<ReportIDCreator>() {
            @Override
            public final ReportIDCreator get() {
                return delegateProvider.get().getReportIDCreator();
            }
        } );
    }

    @Override
    public void writeReportMetaData(final JsonWriter jsonWriter) throws IOException {
        IOException result = (IOException) this.executeBlocking( new ResultSupplier() {
            @Override
            public final Object get() {
                return writeSafely();
            }

            private IOException writeSafely() {
                try {
                    delegateProvider.get().writeReportMetaData( jsonWriter );
                    return null;
                } catch (IOException e) {
                    return e;
                }
            }

        } );

        if (result instanceof IOException) {
            throw result;
        }
    }

    @Override
    public void addReportsInventory(final IScheduledReportsInventory instance1) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().addReportsInventory( instance1 );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void scheduleReport(final String instance1) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().scheduleReport( instance1 );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void cancelReport(final String instance1) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().cancelReport( instance1 );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void forceReportSend() {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().forceReportSend();
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void forceFlightRecalculation(final long fromInMillis, final long toInMillis) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    delegateProvider.get().forceFlightRecalculation( fromInMillis, toInMillis );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void addConfigListener(final ConfigListener configListener) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    ConfigRegistry o = configListeners;
                    o.listeners.add( configListener );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    @Override
    public void removeConfigListener(final ConfigListener configListener) {
        this.handler.post( new Runnable() {
            @Override
            public final void run() {
                try {
                    ConfigRegistry o = configListeners;
                    o.listeners.remove( configListener );
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
            }
        } );
    }

    // Runs the supplier through the API delegate and waits for its result,
    // waiting for initialization first if the delegate is not ready yet.
    private <T> T executeBlocking(final ResultSupplier<T> resultSupplier) {
        FutureTask<T> futureTask = new FutureTask<T>( new Callable<T>() {
            @Override
            public final T call() {
                try {
                    return resultSupplier.get();
                } catch (Throwable e) {
                    if (errorReporter != null) {
                        errorReporter.report( e, CrashReportFactory.Severity.ERROR );
                    }
                }
                return null;
            }
        } );
        try {
            if (this.apiDelegate == null) {
                initLatch.await();
            }
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        if (this.apiDelegate != null) {
            this.apiDelegate.execute( futureTask, false );
            try {
                return futureTask.get();
            } catch (InterruptedException | ExecutionException e3) {
                if (errorReporter != null) {
                    errorReporter.report( e3, CrashReportFactory.Severity.ERROR );
                }
                return null;
            }
        }
        throw new IllegalStateException( decode( 77, (byte) -66, (short) 0, -1277631816, 1350176518 ).intern() );
    }

    private static Context getAppContext() {
        return appContext;
    }

    private static String reportTag;

    private static String pendingTag;

    private static final TaggedLogger logger;

    private static int charBias;
    private static short[] shortTable;
    private static byte[] byteTable;
    private static int lengthBias;
    private static int indexBias;

    static {
        initDecoder();
        String fullTag = decode( -2, (byte) 57, (short) 0, -1277631733, 1350176519 ).intern();
        if (StringDecoder.instance == null) {
            StringDecoder.instance = new StringDecoder();
        }
        logger = StringDecoder.instance.createLogger( fullTag );
    }

    // Decodes an obfuscated string constant from the decoder tables.
    private static String decode(int lengthOffset, byte mask, short shift, int index, int seed) {
        StringBuilder builder = new StringBuilder();
        int length = lengthOffset + lengthBias;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            byte[] bytes = byteTable;
            if (bytes != null) {
                length = (byte) (bytes[indexBias + index] + lengthBias);
            } else {
                length = (short) (shortTable[indexBias + index] + lengthBias);
            }
        }
        if (length > 0) {
            int position = index + length - 2 + indexBias + (lengthFromTable ? 1 : 0);
            char c = (char) (seed + charBias);
            builder.append( c );
            for (int i = 1; i < length; i++) {
                short value;
                if (byteTable == null) {
                    value = (short) (shortTable[position] + shift);
                } else {
                    value = (byte) (byteTable[position] + shift);
                }
                position--;
                c += value ^ mask;
                builder.append( c );
            }
        }
        return builder.toString();
    }

    static void initDecoder() {
        charBias = -1350176445;
        indexBias = 1277631825;
        byteTable = new byte[]{};
        lengthBias = 7;
    }

    public static final class Refresh implements Runnable {
        private JedAIApiWrapperThreadSafe api;

        public Refresh(JedAIApiWrapperThreadSafe api) {
            this.api = api;
        }

        @Override
        public final void run() {
            try {
                api.delegateProvider.get().refresh();
            } catch (Throwable e) {
                if (api.errorReporter != null) {
                    api.errorReporter.report(e, CrashReportFactory.Severity.ERROR);
                }
            }
        }
    }

    public static final class Startup implements Runnable {
        private JedAIApiWrapperThreadSafe api;

        public Startup(JedAIApiWrapperThreadSafe api) {
            this.api = api;
        }

        @Override
        public final void run() {
            try {
                CoreDelegate o = api.delegateProvider.get();
                if (!o.state.isEnabled()) {
                    CoreDelegate.logger.warning(CoreDelegate.decode(57, 329, '\0').intern());
                    return;
                }
                o.sink.record(CoreDelegate.decode(14, 386, '\u178e').intern());
                o.sink.note(CoreDelegate.decode(23, 400, '\0').intern());
                o.scheduler.flush();
            } catch (Throwable e) {
                if (api.errorReporter != null) {
                    api.errorReporter.report(e, CrashReportFactory.Severity.ERROR);
                }
            }
        }
    }
}
