/*
 * Streams rows from a database cursor as CSV bytes. Whenever the byte buffer is drained, a task on
 * dbExecutor reads up to 500 data points through the editor, renders a header before the first
 * batch and one line per point, and replaces the buffer. Every cursor and database call is
 * submitted to dbExecutor and waited on, so reads block the calling thread. close marks the
 * transaction on database successful and ends it, so one must already be open there. prepend only
 * works before the cursor first moves.
 */
package id.unify.sdk.db_utilities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.unify.sdk.common.Logger;
import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DatabaseInputStream extends InputStream {

    private static int BATCH_SIZE = 500;
    private static String TAG = "DatabaseInputStream";

    private Cursor cursor;
    private ExecutorService dbExecutor;
    private SQLiteDatabase database;
    private long lastRowId = 0; // 0 == no read from DB yet
    /**
     * Next byte to hand out from bytes; read copies from here and advances it.
     */
    private int index = 0;
    private byte bytes[] = new byte[0];

    private boolean eof = false;
    private boolean isClosed = false;
    private AbstractEditor editor;

    public DatabaseInputStream(Cursor cursor, SQLiteDatabase database, AbstractEditor editor, ExecutorService dbExecutor) {
        super();
        this.cursor = cursor;
        this.editor = editor;
        this.database = database;
        this.dbExecutor = dbExecutor;
    }

    private boolean isEndOfBuff() {
        return index >= bytes.length;
    }

    private void markEof() {
        eof = true;
    }

    private void getMoreDataFromDbInternal() {
        if(isClosed) {
            Logger.safeLog(TAG, "Cursor is closed, EOF.");
            markEof();
            return;
        }

        // Position -1 means the cursor has not moved yet; an empty cursor fails moveToFirst and
        // ends the stream.
        if (cursor.getPosition() == -1
                && !cursor.moveToFirst()) {
            Logger.safeLog(TAG, "Can't move to first row in cursor, EOF.");
            markEof();
            return;
        }
        int position = cursor.getPosition();
        //check if we reached the end of cursor
        boolean isFirst = position == 0;
        if (position >= cursor.getCount()) {
            markEof();
            return;
        }

        // Example: 1200 rows with the cursor at 1000 reads a final batch of 200.
        int batch = Math.min(BATCH_SIZE, cursor.getCount() - position);
        DataPoint[] dataPoints = editor.readFromCursor(cursor, batch);
        if (dataPoints.length <= 0) {
            markEof();
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The header is written only for the batch starting at row 0, so it appears once.
        if(isFirst) {
            sb.append(dataPoints[0].getCsvHeader());
        }

        for (DataPoint dataPoint : dataPoints) {
            sb.append(dataPoint.toCsvLine());
        }

        this.lastRowId = dataPoints[dataPoints.length - 1].id;
        index = 0;
        // Encoded with the platform default charset; index resets so the new batch is read from
        // its start.
        this.bytes = sb.toString().getBytes();
    }

    private void getMoreDataFromDb() {
        Future<Void> submit = dbExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                getMoreDataFromDbInternal();

                return null;
            }
        });

        try {
            submit.get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.reportException(e, "Problem getting more data from DB");
            markEof();
        }
    }

    /**
     * Refills only when the buffer is drained, so a prepended buffer is served before the first
     * batch. Returns at most length bytes, fewer near a batch end, and -1 once the end is marked.
     */
    public int read(byte[] bytes, int offset, int length) {
        if (isEndOfBuff() && !eof) {
            getMoreDataFromDb();
        }
        if (eof) {
            return -1;
        }
        int bytesToCopy = Math.min(this.bytes.length - index, length);
        System.arraycopy(this.bytes, index, bytes, offset, bytesToCopy);
        index += bytesToCopy;
        return bytesToCopy;
    }

    @Override
    public int read() {
        byte[] bytes = new byte[1];
        int state = read(bytes, 0, 1);
        if(state == -1) {
            return -1;
        } else {
            // Masked to 0..255 so a 0xFF byte is not mistaken for the -1 end marker.
            return bytes[0] & 0xff;
        }
    }

    /**
     * Counts only bytes left in the current batch, not rows still in the cursor.
     */
    public int available() {
        if (eof) {
            return 0;
        }
        return this.bytes.length - index;
    }

    @Override
    public void close() {
        // Repeated close calls do nothing. isClosed is set even if the executor task failed, and
        // any later refill then ends the stream.
        if (isClosed) {
            return;
        }

        // close all the native and DB resources through the executor
        Future<Void> submit = dbExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                if(!cursor.isClosed()) {
                    cursor.close();
                }
                database.setTransactionSuccessful();
                database.endTransaction();

                return null;
            }
        });

        try {
            submit.get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.reportException(e, "Problem getting more data from DB");
        }
        isClosed = true;
    }


    protected void finalize() {
        close();
    }

    public long getLastRowId() {
        return this.lastRowId;
    }

    /**
     * Replaces the buffer rather than adding to it, and only while the cursor is still at -1;
     * otherwise the data is dropped with a log line.
     */
    public void prepend(final byte[] data) {
        // set the data through the executor
        Future<Void> submit = dbExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                if (cursor.getPosition() != -1) {
                    Logger.safeLog(TAG, "You can only prepend before the first read operation");
                    return null;
                }
                bytes = data;

                return null;
            }
        });

        try {
            submit.get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.reportException(e, "Problem getting more data from DB");
        }
    }
}
