/*
 * Creates and opens the local SQLite cache through ORMLite and hands out one DAO per cached table.
 * onCreate builds the four tables for ScheduleSessions, News, Gallery and About, and onUpgrade
 * drops those same four before calling onCreate again. Any rise of the version number therefore
 * empties them, the user's schedule included. SQL errors in either path are rethrown unchecked,
 * which stops the open instead of going on with tables half built.
 */
package misc.conference.miscconference.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper for the local cache: the user's schedule, the news, the gallery and the About
 * text. Obtained through OpenHelperManager.getHelper and released with releaseHelper.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "conference.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; raising it runs
     * onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ScheduleSessions.class);
            TableUtils.createTable(connectionSource, News.class);
            TableUtils.createTable(connectionSource, Gallery.class);
            TableUtils.createTable(connectionSource, About.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The tables only cache data that can be fetched again, so an upgrade drops and recreates
     * them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument makes ORMLite ignore errors, so a table that is already absent
            // does not stop the other drops.
            TableUtils.dropTable(connectionSource, ScheduleSessions.class, true);
            TableUtils.dropTable(connectionSource, News.class, true);
            TableUtils.dropTable(connectionSource, Gallery.class, true);
            TableUtils.dropTable(connectionSource, About.class, true);
            // Without this the dropped tables would not exist after the upgrade; reusing onCreate
            // keeps a fresh install and an upgrade on the same table list.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<ScheduleSessions, Integer> getScheduleSessionsDao() throws SQLException {
        return getDao(ScheduleSessions.class);
    }

    public Dao<News, Integer> getNewsDao() throws SQLException {
        return getDao(News.class);
    }

    public Dao<Gallery, Integer> getGalleriesDao() throws SQLException {
        return getDao(Gallery.class);
    }

    public Dao<About, Integer> getAboutDao() throws SQLException {
        return getDao(About.class);
    }
}
