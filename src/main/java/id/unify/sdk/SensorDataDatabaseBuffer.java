package id.unify.sdk;

import android.content.Context;

import id.unify.sdk._exceptions.NotEnoughRowsInDB;
import id.unify.sdk.db_utilities.DatabaseInputStream;
import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.Collections;

/**
 * One sensor's buffer in the SDK database: collectors append data points to its table, the
 * uploader reads them out as a CSV stream and deletes what it uploaded.
 */
class SensorDataDatabaseBuffer {
    final String sensorName;
    private final AbstractEditor editor;
    private final DatabaseHelper databaseHelper;

    SensorDataDatabaseBuffer(Context context, AbstractEditor editor) {
        this.editor = editor;
        this.sensorName = editor.getSensorName();
        this.databaseHelper = DatabaseHelper.getInstance(context);
    }

    /** Queued on the database thread; returns at once. */
    void append(DataPoint dataPoint) {
        databaseHelper.addData(editor, Collections.singletonList(dataPoint));
    }

    DatabaseInputStream readInputStream(int minRows, int maxRows, boolean latestWindow) throws NotEnoughRowsInDB {
        return databaseHelper.exportInputStream(editor, minRows, maxRows, latestWindow);
    }

    boolean deleteRowsOnAndBeforeID(long id) {
        return databaseHelper.dropRows(sensorName, id);
    }
}
