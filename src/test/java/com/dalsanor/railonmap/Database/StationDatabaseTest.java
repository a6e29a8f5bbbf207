/*
 * Opens the asset-backed station database through AssetSqlOpenHelper and a DaoMaster session. It
 * checks a one-row round trip and that a helper whose SQL file is missing fails on every open.
 */
package com.dalsanor.railonmap.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationDatabaseTest {

    private StationInfoDao openDao() {
        // Each call builds a new helper on the same database name, so both tests go through the
        // helper's open path.
        AssetSqlOpenHelper helper = new AssetSqlOpenHelper(RuntimeEnvironment.getApplication(), "metro-db", null);
        return new DaoMaster(helper.getWritableDb()).newSession().getStationInfoDao();
    }

    @Test
    public void stationInfoRoundTripKeepsEveryColumn() {
        StationInfoDao dao = openDao();
        // insertOrReplace overwrites any row already stored under id 7. The getters below show the
        // argument order: id, scheme id, author comment, author close info, and official close
        // info.
        dao.insertOrReplaceInTx(Collections.singletonList(new StationInfo(7, "0101", "exit to the park", null, "closed")));
        // uniqueOrThrow fails when no row or more than one row has the id, so the read proves
        // exactly one row 7.
        StationInfo read = dao.queryBuilder().where(StationInfoDao.Properties.Id.eq(7L)).uniqueOrThrow();
        assertEquals("0101", read.getSchemeId());
        assertEquals("exit to the park", read.getAuthorComment());
        assertNull(read.getAuthorCloseInfo());
        assertEquals("closed", read.getOfficialCloseInfo());
    }

    /** A database whose SQL file is missing is not created empty: each open tries the creation again. */
    @Test
    public void creationWithoutItsSqlFileFailsEachTime() {
        AssetSqlOpenHelper helper = new AssetSqlOpenHelper(RuntimeEnvironment.getApplication(), "no-sql-db", null);
        assertThrows(RuntimeException.class, helper::getWritableDb);
        assertThrows(RuntimeException.class, helper::getWritableDb);
    }
}
