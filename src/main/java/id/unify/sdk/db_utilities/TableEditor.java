package id.unify.sdk.db_utilities;

import android.database.sqlite.SQLiteDatabase;

import id.unify.sdk._exceptions.NotEnoughRowsInDB;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.List;

/** Writes one sensor's data points to its table and reads them back. */
public interface TableEditor {
    void write(SQLiteDatabase db, List<DataPoint> dataPoints);

    /**
     * Reads up to max rows (the latest max when fromEnd); throws when the table holds rows but fewer
     * than min.
     */
    DataPoint[] readFromDB(SQLiteDatabase db, int min, int max, boolean fromEnd) throws NotEnoughRowsInDB;
}
