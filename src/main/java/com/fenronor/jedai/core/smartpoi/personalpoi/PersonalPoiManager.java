/*
 * Declares operations to save, query, fetch by id, delete and build personal points of interest,
 * and exposes the database helper that backs them.
 */
package com.fenronor.jedai.core.smartpoi.personalpoi;

import com.fenronor.jedai.common.poi.Poi;
import com.fenronor.jedai.common.poi.Point;
import com.fenronor.jedai.core.internal.PersonalPoiDatabaseHelper;

import java.util.List;

public interface PersonalPoiManager {

    boolean savePersonalPoiWithPoi(Poi poi);

    /**
     * The place id, the filter clause, its arguments and the sort order are passed as separate
     * strings. Note that the arguments come before the clause.
     */
    List<Poi> getPersonalPoiList(String placeId, String[] selectionArgs, String selection, String orderBy);

    PersonalPoiDatabaseHelper getPersonalPoiDatabaseHelper();

    Poi getPersonalPoiWithId(String id);

    boolean deletePersonalPoiWithId(String id);

    Poi buildPersonalPoiWithName(Poi poi, String type, String name, Point point);
}
