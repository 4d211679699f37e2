/*
 * Keeps the app's conference data in a local SQLite file. initDB opens or creates the file and
 * builds each table. The dbReplace and dbInsert methods write one model object per call, the dbGet
 * methods read rows back into model objects, and the dbDelete methods clear whole tables or single
 * rows. The KEY constants tie the CREATE, write and read statements together, so a column change
 * has to be made in all three places. Every dbReplace, dbInsert and dbDelete call runs in its own
 * transaction, and every read closes its cursor in a finally block.
 */
package com.cyrolin.vokol.android.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolAnalytics;
import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.model.VokolDay;
import com.cyrolin.vokol.android.model.VokolEvent;
import com.cyrolin.vokol.android.model.VokolExhibitor;
import com.cyrolin.vokol.android.model.VokolHostSite;
import com.cyrolin.vokol.android.model.VokolLocation;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.model.VokolSpeakerNote;
import com.cyrolin.vokol.android.model.VokolWorkshop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Contains methods used for database operations.
 */
public class DbUtils {

    // Tables
    private static final String TBL_CONFERENCE = "tbl_conference";
    /**
     * Read by getDbVersion; its rows carry an id and a db_version integer.
     */
    private static final String TBL_DB_VERSION = "tbl_db_version";

    private static final String TBL_EXHIBITOR = "tbl_exhibitor";
    private static final String TBL_WORKSHOP = "tbl_workshop";
    private static final String TBL_HOST_SITE = "tbl_host_site";   // For storing Host Site
    private static final String TBL_SCHEDULE_DAY = "tbl_schedule_day";         // Agenda Day List
    private static final String TBL_SCHEDULE_EVENT = "tbl_schedule_event";     // Agenda Event List
    private static final String TBL_SPEAKER = "tbl_speaker";
    private static final String TBL_SPEAKER_NOTE = "tbl_speaker_note";
    private static final String TBL_LOCATIONS = "tbl_locations";
    private static final String TBL_ANALYTICS = "tbl_analytics";

    /**
     * File name passed to openOrCreateDatabase, so the database lives under this name in the app's
     * private database directory.
     */
    private static final String DATABASE_NAME = "mhf.db";

    /**
     * Every table uses this column as its INTEGER PRIMARY KEY, and REPLACE INTO matches on it to
     * overwrite an existing row.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_NAME = "name";
    private static final String KEY_TITLE = "title";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_URL_CSV = "url_csv";
    private static final String KEY_TWITTER = "twitter";
    private static final String KEY_SESSION_NAME = "session_name";

    /**
     * The column is named day, not date_time; it holds the value from VokolDay.getDateTime().
     */
    private static final String KEY_DATE_TIME = "day";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SHOW_TIME = "show_time";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_SHORT_DESCRIPTION = "short_description";
    private static final String KEY_SPEAKER_ID_CSV = "speaker_id_csv";
    /**
     * The column name differs from the constant: twitter_hash_tags holds comma-separated text that
     * dbGetConference splits on commas.
     */
    private static final String KEY_TWITTER_HASHTAG_CSV = "twitter_hash_tags";
    private static final String KEY_DAY_ID = "day_id";
    private static final String KEY_TWITTER_NAME = "twitter_name";
    private static final String KEY_INSTAGRAM = "instagram";
    private static final String KEY_ABOUT_URL = "about_url";
    private static final String KEY_ABOUT_DESCRIPTION = "about_description";
    private static final String KEY_NOTE = "note";
    private static final String KEY_DB_VERSION = "db_version";
    private static final String KEY_SITE_NUMBER = "site_number";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_RATING = "rating";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_ZIP = "zip";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_BOOTH_NUMBER = "booth_number";
    /**
     * Holds JSON array text such as [3,7], written by dbReplaceWorkshop and parsed by
     * dbGetWorkshopList.
     */
    private static final String KEY_SPEAKER_IDS = "speaker_ids";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_CONFERENCE_ID = "conference_id";
    private static final String KEY_UA = "ua";
    /**
     * A boolean kept as INTEGER 1 or 0 by dbReplaceAnalytics; dbGetAnalyticsList treats any
     * non-zero value as true.
     */
    private static final String KEY_ACTIVE = "active";
    /**
     * Same column name as KEY_DESCRIPTION, used only in the analytics table's statements.
     */
    private static final String KEY_DESCRIPTION_ANALYTICS = "description";


    private static final int DB_VERSION = 1;

    /**
     * Opens the database file, creating it when absent, then makes each of the eleven tables.
     * CREATE TABLE IF NOT EXISTS leaves an existing table and its rows untouched, so repeat calls
     * change nothing. It also means this never alters the columns of a table that already exists;
     * addColumn is the route for that.
     */
    public static SQLiteDatabase initDB(Context context)
    {
        // The null factory argument makes cursors come from the default cursor factory.
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // Each createTable call commits on its own, so a failure part way through leaves the
        // earlier tables created.
        createTable(db, TBL_CONFERENCE);
        createTable(db, TBL_DB_VERSION);
        createTable(db, TBL_EXHIBITOR);
        createTable(db, TBL_WORKSHOP);
        createTable(db, TBL_HOST_SITE);
        createTable(db, TBL_SCHEDULE_DAY);
        createTable(db, TBL_SCHEDULE_EVENT);
        createTable(db, TBL_SPEAKER);
        createTable(db, TBL_SPEAKER_NOTE);
        createTable(db, TBL_LOCATIONS);
        createTable(db, TBL_ANALYTICS);

        return db;
    }

    /**
     * Returns the db_version value stored in tbl_db_version, or -1 when the table has no rows or
     * the query throws. With several rows the loop overwrites db_version on each pass, so the last
     * row the cursor visits wins: rows holding 1 then 2 yield 2.
     */
    public static int getDbVersion(SQLiteDatabase db)
    {
        int db_version = -1;
        Cursor c = null;

        try {
            c = db.rawQuery("SELECT * FROM " + TBL_DB_VERSION, null);

            // moveToFirst and getInt are reached only when a row exists; an empty table leaves the
            // -1 default.
            if (c.getCount() > 0) {
                int dbVersionIndex = c.getColumnIndex(KEY_DB_VERSION);
                c.moveToFirst();
                do {
                    db_version = c.getInt(dbVersionIndex);
                    // Advancing past the final row makes isAfterLast true and ends the loop, so
                    // each row is read once.
                    c.moveToNext();
                } while (!c.isAfterLast());
            }
        }
        catch (Exception e) {
            // Any failure, such as a missing table, is logged under tag DB and swallowed, so the
            // caller sees -1 rather than an exception.
            Log.d("DB", e.toString());
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return db_version;
    }


    /*
     *  Create Table Method
     */
    public static void createTable(SQLiteDatabase database, String tableName) {
        // Builds a CREATE TABLE IF NOT EXISTS statement for one of the known table names, chosen
        // by a case-insensitive match, and runs it in its own transaction. The column lists here
        // must match the KEY names the read methods use. Readers look columns up by name, and
        // getColumnIndex gives -1 for a column that does not exist.
        String CREATE_TABLE = null;
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls back, while the exception still reaches the caller.
            database.beginTransaction();

            if (tableName.equalsIgnoreCase(TBL_SPEAKER)) {

                // Every write binds an int id taken from the model object, so SQLite never assigns
                // the primary key itself.
                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_IMAGE_URL + " TEXT," +
                        KEY_NAME + " TEXT," +
                        KEY_TITLE + " TEXT," +
                        KEY_COMPANY + " TEXT," +
                        KEY_DESCRIPTION + " TEXT," +
                        KEY_URL_CSV + " TEXT," +
                        KEY_TWITTER + " TEXT," +
                        KEY_SESSION_NAME + " TEXT" +
                        ");";
            } else if (tableName.equalsIgnoreCase(TBL_SPEAKER_NOTE)) {

                // Notes are keyed by the speaker id they belong to: dbGetSpeakerNote looks a note
                // up by speakerId against this id column, giving at most one note per speaker.
                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_NOTE + " TEXT" +
                        ");";

            }  else if (tableName.equalsIgnoreCase(TBL_CONFERENCE)) {

                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_NAME + " TEXT," +
                        KEY_TWITTER_NAME + " TEXT," +
                        KEY_TWITTER_HASHTAG_CSV + " TEXT," +
                        KEY_INSTAGRAM + " TEXT," +
                        KEY_ABOUT_URL + " TEXT," +
                        KEY_ABOUT_DESCRIPTION + " TEXT" +
                        ");";

            }  else if (tableName.equalsIgnoreCase(TBL_DB_VERSION)) {

                // Only two columns; getDbVersion reads db_version from whatever rows exist.
                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_DB_VERSION + " INTEGER" +
                        ");";

            } else if (tableName.equalsIgnoreCase(TBL_EXHIBITOR)) {

                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_NAME + " TEXT," +
                        KEY_BOOTH_NUMBER + " TEXT" +
                        ");";

            } else if (tableName.equalsIgnoreCase(TBL_WORKSHOP)) {

                // speaker_ids holds a JSON array as text, and event_id holds an integer.
                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_NAME + " TEXT," +
                        KEY_LOCATION + " TEXT," +
                        KEY_SPEAKER_IDS + " TEXT," +
                        KEY_EVENT_ID + " INTEGER" +
                        ");";

            } else if (tableName.equalsIgnoreCase(TBL_HOST_SITE)) {

                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_SITE_NUMBER + " INTEGER," +
                        KEY_NAME + " TEXT," +
                        KEY_CITY + " TEXT," +
                        KEY_STATE + " TEXT" +
                        ");";

            } else if (tableName.equalsIgnoreCase(TBL_SCHEDULE_DAY)) {

                // The date column is named day, through KEY_DATE_TIME.
                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_NAME + " TEXT," +
                        KEY_DATE_TIME + " TEXT" +
                        ");";

            } else if (tableName.equalsIgnoreCase(TBL_SCHEDULE_EVENT)) {

                // day_id refers to a tbl_schedule_day id by value only. start_time is TEXT and is
                // compared as text when dbGetEventList sorts.
                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_DAY_ID + " INTEGER," +
                        KEY_NAME + " TEXT," +
                        KEY_START_TIME + " TEXT," +
                        KEY_END_TIME + " TEXT," +
                        KEY_TYPE + " TEXT," +
                        KEY_SHOW_TIME + " TEXT," +
                        KEY_LOCATION + " TEXT," +
                        KEY_SHORT_DESCRIPTION + " TEXT," +
                        KEY_SPEAKER_ID_CSV + " TEXT" +
                        ");";

            } else if (tableName.equalsIgnoreCase(TBL_LOCATIONS)) {

                // zip is INTEGER while lat and lon are TEXT; dbGetLocationsList reads zip with
                // getInt and parses lat and lon from strings.
                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_NAME + " TEXT," +
                        KEY_CATEGORY + " TEXT," +
                        KEY_RATING + " TEXT," +
                        KEY_ADDRESS + " TEXT," +
                        KEY_CITY + " TEXT," +
                        KEY_STATE + " TEXT," +
                        KEY_ZIP + " INTEGER," +
                        KEY_PHONE + " TEXT," +
                        KEY_LAT + " TEXT," +
                        KEY_LON + " TEXT" +
                        ");";

            }
            else if (tableName.equalsIgnoreCase(TBL_ANALYTICS)) {

                // active is an INTEGER flag, written as 1 or 0 by dbReplaceAnalytics.
                CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        KEY_ID + " INTEGER PRIMARY KEY," +
                        KEY_CONFERENCE_ID + " INTEGER," +
                        KEY_UA + " TEXT," +
                        KEY_ACTIVE + " INTEGER," +
                        KEY_DESCRIPTION_ANALYTICS + " TEXT" +
                        ");";

            }

            database.execSQL(CREATE_TABLE);
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    /**
     * Adds one column to an existing table, which CREATE TABLE IF NOT EXISTS will not alter.
     * Errors are logged and dropped, so calling it again on every start has no further effect:
     * adding rating TEXT twice logs a duplicate-column error the second time and leaves the table
     * as it was. fieldType is SQL text such as TEXT or INTEGER and is pasted in unchanged.
     */
    public static void addColumn(SQLiteDatabase db, String table, String fieldName, String fieldType) {

        try {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + fieldName + " " + fieldType);
        }
        catch (Exception e) {
            Log.d("DB", e.toString());
        }
    }


    /**
     * Looks up one conference row by id and maps it to a VokolConference, or returns null when no
     * row has that id. The id is an int, so it is written straight into the SQL text.
     */
    public static VokolConference dbGetConference(Vokol myApp, int conferenceId) {
        // The handle comes from the app object rather than a parameter, so it is whatever
        // myApp.getDb() holds at call time.
        SQLiteDatabase dba = myApp.getDb();
        VokolConference vokolConference = null;
        Cursor c = null;
        try {
            c = dba.rawQuery("SELECT * FROM " + TBL_CONFERENCE + " where id=" + conferenceId, null);
            // With no matching row this block is skipped and the null default is returned.
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int nameIndex = c.getColumnIndex(KEY_NAME);
                int twitterNameIndex = c.getColumnIndex(KEY_TWITTER_NAME);
                int twitterHashTagCsvIndex = c.getColumnIndex(KEY_TWITTER_HASHTAG_CSV);
                int instagramIndex = c.getColumnIndex(KEY_INSTAGRAM);
                int aboutUrlIndex = c.getColumnIndex(KEY_ABOUT_URL);
                int aboutDescriptionIndex = c.getColumnIndex(KEY_ABOUT_DESCRIPTION);

                // A fresh cursor sits before the first row, so moveToFirst must run before any get
                // call.
                c.moveToFirst();
                do {
                    int dbId = c.getInt(idIndex);
                    String name = c.getString(nameIndex);
                    String twitterName = c.getString(twitterNameIndex);
                    String twitterHashTagCsv = c.getString(twitterHashTagCsvIndex);
                    String instagram = c.getString(instagramIndex);
                    String aboutUrl = c.getString(aboutUrlIndex);
                    String aboutDescription = c.getString(aboutDescriptionIndex);

                    vokolConference = new VokolConference();
                    vokolConference.setTwitterName(twitterName);
                    // The CSV is split on commas with no trimming, so "java, android" gives "java"
                    // and " android" with its leading space. A value Utils.isStringEmpty reports
                    // as empty gives a new empty ArrayList instead. The split result comes from
                    // Arrays.asList, which is fixed-size, so add or remove calls on it throw
                    // UnsupportedOperationException.
                    vokolConference.setTwitterHashTags(Utils.isStringEmpty(twitterHashTagCsv)
                            ? new ArrayList<String>() : Arrays.asList(twitterHashTagCsv.split(",")));
                    vokolConference.setAboutUrl(aboutUrl);
                    vokolConference.setAboutDescription(aboutDescription);
                    // The break leaves the loop after the first row, so at most one conference is
                    // built.
                    break;

                } while (!c.isAfterLast());
            }

        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolConference;
    }


    /**
     * Returns the note stored under the speaker's id, or null when none exists.
     */
    public static VokolSpeakerNote dbGetSpeakerNote(Vokol myApp, int speakerId) {
        SQLiteDatabase dba = myApp.getDb();
        VokolSpeakerNote vokolSpeakerNote = null;
        Cursor c = null;
        try {
            c = dba.rawQuery("SELECT * FROM " + TBL_SPEAKER_NOTE + " where id=" + speakerId, null);
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int noteIndex = c.getColumnIndex(KEY_NOTE);

                c.moveToFirst();
                do {
                    int dbId = c.getInt(idIndex);
                    String note = c.getString(noteIndex);

                    vokolSpeakerNote = new VokolSpeakerNote(dbId, note);
                    // Only the first row is used; id is the primary key, so a second matching row
                    // cannot exist.
                    break;

                } while (!c.isAfterLast());
            }

        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolSpeakerNote;
    }

    /**
     * Returns the first row of tbl_host_site as a VokolHostSite, or null when the table is empty.
     * The query has no WHERE or ORDER BY, so with several saved rows SQLite decides which comes
     * first. Keeping a single row, by clearing with dbDeleteHostSiteAll before dbReplaceHostSite,
     * makes the result definite.
     */
    public static VokolHostSite dbGetSavedHostSite(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        VokolHostSite vokolHostSite = null;
        Cursor c = null;
        try {
            c = dba.rawQuery("SELECT * FROM " + TBL_HOST_SITE, null);
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int siteNumberIndex = c.getColumnIndex(KEY_SITE_NUMBER);
                int nameIndex = c.getColumnIndex(KEY_NAME);
                int cityIndex = c.getColumnIndex(KEY_CITY);
                int stateIndex = c.getColumnIndex(KEY_STATE);

                c.moveToFirst();
                do {
                    int dbId = c.getInt(idIndex);
                    int siteNumber = c.getInt(siteNumberIndex);
                    String name = c.getString(nameIndex);
                    String city = c.getString(cityIndex);
                    String state = c.getString(stateIndex);

                    vokolHostSite = new VokolHostSite(dbId, siteNumber, name, city, state);
                    break;

                } while (!c.isAfterLast());
            }

        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolHostSite;
    }

    /**
     * Reads every speaker row into a new list in the order the cursor returns them; an empty table
     * gives an empty list, never null.
     */
    public static List<VokolSpeaker> dbGetSpeakerList(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        List<VokolSpeaker> vokolSpeakerList = new ArrayList<VokolSpeaker>();

        Cursor c = null;
        try {
            c = dba.rawQuery("SELECT * FROM " + TBL_SPEAKER, null);
            // Column indices are looked up once by name, then reused for each row.
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int imageUrlIndex = c.getColumnIndex(KEY_IMAGE_URL);
                int nameIndex = c.getColumnIndex(KEY_NAME);
                int titleIndex = c.getColumnIndex(KEY_TITLE);
                int companyIndex = c.getColumnIndex(KEY_COMPANY);
                int descriptionIndex = c.getColumnIndex(KEY_DESCRIPTION);
                int urlCsvIndex = c.getColumnIndex(KEY_URL_CSV);
                int twitterIndex = c.getColumnIndex(KEY_TWITTER);
                int sessionNameIndex = c.getColumnIndex(KEY_SESSION_NAME);

                c.moveToFirst();
                do {
                    int dbId = c.getInt(idIndex);
                    String imageUrl = c.getString(imageUrlIndex);
                    String name = c.getString(nameIndex);
                    String title = c.getString(titleIndex);
                    String company = c.getString(companyIndex);
                    String description = c.getString(descriptionIndex);
                    String urlCsv = c.getString(urlCsvIndex);
                    String twitter = c.getString(twitterIndex);
                    String sessionName = c.getString(sessionNameIndex);

                    VokolSpeaker vokolSpeaker = new VokolSpeaker (dbId, imageUrl, name, title, company, description, urlCsv, twitter, sessionName);
                    vokolSpeakerList.add(vokolSpeaker);

                } while (c.moveToNext());
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolSpeakerList;
    }


    /**
     * Builds one VokolDay per row of tbl_schedule_day, reading the day column into the dateTime
     * argument; an empty table gives an empty list.
     */
    public static List<VokolDay> dbGetDayList(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        List<VokolDay> vokolDayList = new ArrayList<VokolDay>();

        Cursor c = null;
        try {
            c = dba.rawQuery("SELECT * FROM " + TBL_SCHEDULE_DAY, null);
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int nameIndex = c.getColumnIndex(KEY_NAME);
                int dateTimeIndex = c.getColumnIndex(KEY_DATE_TIME);

                c.moveToFirst();
                do {
                    int dbId = c.getInt(idIndex);
                    String name = c.getString(nameIndex);
                    String dateTime = c.getString(dateTimeIndex);

                    VokolDay vokolDay = new VokolDay(dbId, name, dateTime);
                    vokolDayList.add(vokolDay);

                } while (c.moveToNext());
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolDayList;
    }

    /**
     * Reads all events, then sorts the list in memory by start time after the cursor is closed.
     */
    public static List<VokolEvent> dbGetEventList(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        List<VokolEvent> vokolEventList = new ArrayList<VokolEvent> ();

        Cursor c = null;
        try {
            c = dba.rawQuery("SELECT * FROM " + TBL_SCHEDULE_EVENT, null);
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int dayIdIndex = c.getColumnIndex(KEY_DAY_ID);
                int nameIndex = c.getColumnIndex(KEY_NAME);
                int startTimeIndex = c.getColumnIndex(KEY_START_TIME);
                int endTimeIndex = c.getColumnIndex(KEY_END_TIME);
                int typeIndex = c.getColumnIndex(KEY_TYPE);
                int showTimeIndex = c.getColumnIndex(KEY_SHOW_TIME);
                int locationIndex = c.getColumnIndex(KEY_LOCATION);
                int descriptionIndex = c.getColumnIndex(KEY_SHORT_DESCRIPTION);
                int speakerIdCsvIndex = c.getColumnIndex(KEY_SPEAKER_ID_CSV);

                c.moveToFirst();
                do {
                    int dbId = c.getInt(idIndex);
                    int dayId = c.getInt(dayIdIndex);
                    String name = c.getString(nameIndex);
                    String startTime = c.getString(startTimeIndex);
                    String endTime = c.getString(endTimeIndex);
                    String type = c.getString(typeIndex);
                    String showTime = c.getString(showTimeIndex);
                    String location = c.getString(locationIndex);
                    String description = c.getString(descriptionIndex);
                    String speakerIdCsv = c.getString(speakerIdCsvIndex);

                    VokolEvent vokolEvent = new VokolEvent (dbId, dayId, name, startTime, endTime, type, showTime, location, description, speakerIdCsv);
                    vokolEventList.add(vokolEvent);

                } while (c.moveToNext());
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        // Rows come back in id order: give them the start-time order the feed service stored them
        // in. The "yyyy-MM-dd HH:mm:ss" form sorts as text in time order.
        Collections.sort(vokolEventList, new Comparator<VokolEvent>() {
            @Override
            public int compare(VokolEvent left, VokolEvent right) {
                // Plain String.compareTo, so each event needs a non-null start time; a null on the
                // left side throws NullPointerException. Collections.sort is stable, so events
                // with equal start times keep the order the query returned them in.
                return left.getStartTime().compareTo(right.getStartTime());
            }
        });
        return vokolEventList;
    }

    /**
     * Reads every analytics row and turns the stored integer into a boolean by testing it against
     * zero, so 1 maps to true and 0 to false.
     */
    public static List<VokolAnalytics> dbGetAnalyticsList(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        List<VokolAnalytics> vokolAnalyticsList = new ArrayList<VokolAnalytics> ();

        Cursor c = null;
        try {
            c = dba.rawQuery("SELECT * FROM " + TBL_ANALYTICS, null);
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int conferenceIdIndex = c.getColumnIndex(KEY_CONFERENCE_ID);
                int uaIndex = c.getColumnIndex(KEY_UA);
                int activeIndex = c.getColumnIndex(KEY_ACTIVE);
                int descriptionIndex = c.getColumnIndex(KEY_DESCRIPTION_ANALYTICS);

                c.moveToFirst();
                do {

                    // Values are read inline in the constructor's argument order: id, conference
                    // id, ua, active and description.
                    VokolAnalytics vokolAnalytics = new VokolAnalytics (c.getInt(idIndex), c.getInt(conferenceIdIndex), c.getString(uaIndex),
                            c.getInt(activeIndex) != 0 , c.getString(descriptionIndex));
                    vokolAnalyticsList.add(vokolAnalytics);

                } while (c.moveToNext());
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolAnalyticsList;
    }



    /**
     * Reads every location row. zip is checked with isNull first, so a missing zip becomes a null
     * Integer instead of going through getInt.
     */
    public static List<VokolLocation> dbGetLocationsList(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        List<VokolLocation> vokolLocationsList = new ArrayList<VokolLocation> ();

        Cursor c = null;
        try {
            String query = "SELECT * FROM " + TBL_LOCATIONS;
            c = dba.rawQuery(query, null);
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int nameIndex = c.getColumnIndex(KEY_NAME);
                int categoryIndex = c.getColumnIndex(KEY_CATEGORY);
                int ratingIndex = c.getColumnIndex(KEY_RATING);
                int addressIndex = c.getColumnIndex(KEY_ADDRESS);
                int cityIndex = c.getColumnIndex(KEY_CITY);
                int stateIndex = c.getColumnIndex(KEY_STATE);
                int zipIndex = c.getColumnIndex(KEY_ZIP);
                int phoneIndex = c.getColumnIndex(KEY_PHONE);
                int latIndex = c.getColumnIndex(KEY_LAT);
                int lonIndex = c.getColumnIndex(KEY_LON);


                c.moveToFirst();
                do {

                    // lat and lon live in TEXT columns, so they are read as strings and parsed,
                    // with "40.75" becoming 40.75. A NULL reads as null; a non-numeric value makes
                    // Double.valueOf throw, which ends the whole read after finally closes the
                    // cursor.
                    VokolLocation vokolLocation = new VokolLocation(c.getInt(idIndex), c.getString(nameIndex), c.getString(categoryIndex),
                            c.getString(ratingIndex), c.getString(addressIndex), c.getString(cityIndex), c.getString(stateIndex),
                            c.isNull(zipIndex) ? null : c.getInt(zipIndex), c.getString(phoneIndex),
                            c.isNull(latIndex) ? null : Double.valueOf(c.getString(latIndex)), c.isNull(lonIndex) ? null : Double.valueOf(c.getString(lonIndex)) );
                    vokolLocationsList.add(vokolLocation);

                } while (c.moveToNext());
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolLocationsList;
    }


    /**
     * Reads each workshop and turns its speaker_ids JSON text back into a list of ints, for
     * example [3,7] into 3 and 7. Parse failures are caught per row, so one bad value does not
     * stop the read.
     */
    public static List<VokolWorkshop> dbGetWorkshopList(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        List<VokolWorkshop> vokolWorkshopList = new ArrayList<VokolWorkshop> ();

        Cursor c = null;
        try {
            String query = "SELECT * FROM " + TBL_WORKSHOP;
            c = dba.rawQuery(query, null);
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int nameIndex = c.getColumnIndex(KEY_NAME);
                int locationIndex = c.getColumnIndex(KEY_LOCATION);
                int speakerIdsIndex = c.getColumnIndex(KEY_SPEAKER_IDS);
                int eventIdIndex = c.getColumnIndex(KEY_EVENT_ID);

                c.moveToFirst();
                do {
                    int dbId = c.getInt(idIndex);
                    String name = c.getString(nameIndex);
                    String location = c.getString(locationIndex);
                    String speakerIdsJSON = c.getString(speakerIdsIndex);
                    int eventId = c.getInt(eventIdIndex);

                    List<Integer> speakerIds = new ArrayList<Integer>();
                    JSONArray speakerArray;
                    try {

                        // If the text is not a JSON array, the constructor throws and the list
                        // stays empty. If an element cannot be read as an int, getInt throws part
                        // way and the ids read before it are kept.
                        speakerArray = new JSONArray(speakerIdsJSON);
                        for (int i = 0; i < speakerArray.length(); i++) {
                            speakerIds.add(speakerArray.getInt(i));
                        }

                    } catch (JSONException e) {
                        // The failure is only printed; the workshop is still added with whatever
                        // ids were parsed.
                        e.printStackTrace();

                    }

                    VokolWorkshop vokolWorkshop = new VokolWorkshop(dbId, name, location, speakerIds, eventId);
                    vokolWorkshopList.add(vokolWorkshop);

                } while (c.moveToNext());
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolWorkshopList;
    }

    /**
     * Builds one VokolExhibitor per row; the booth number stays text, so values such as A12 come
     * back unchanged.
     */
    public static List<VokolExhibitor> dbGetExhibitorList(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        List<VokolExhibitor> vokolExhibitorList = new ArrayList<VokolExhibitor> ();

        Cursor c = null;
        try {
            c = dba.rawQuery("SELECT * FROM " + TBL_EXHIBITOR, null);
            if (c.getCount() > 0) {
                int idIndex = c.getColumnIndex(KEY_ID);
                int nameIndex = c.getColumnIndex(KEY_NAME);
                int boothNumberIndex = c.getColumnIndex(KEY_BOOTH_NUMBER);

                c.moveToFirst();
                do {
                    int dbId = c.getInt(idIndex);
                    String name = c.getString(nameIndex);
                    String boothNumber = c.getString(boothNumberIndex);

                    VokolExhibitor vokolExhibitor = new VokolExhibitor(dbId, name, boothNumber);
                    vokolExhibitorList.add(vokolExhibitor);

                } while (c.moveToNext());
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return vokolExhibitorList;
    }


    /**
     * Inserts a new speaker row with plain INSERT, so a speaker whose id is already stored makes
     * execSQL throw a constraint error. The transaction then rolls back and the exception reaches
     * the caller. dbReplaceSpeaker is the variant that overwrites instead.
     */
    public static void dbInsertSpeaker(Vokol myApp, VokolSpeaker obj) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            int dbId = obj.getDbId();
            String imageUrl = obj.getImageUrl();
            String name = obj.getName();
            String title = obj.getTitle();
            String company = obj.getCompany();
            String description = obj.getDescription();
            String urlCsv = obj.getUrlCsv();
            String twitter = obj.getTwitter();
            String sessionName = obj.getSessionName();

            String query = "INSERT INTO " + TBL_SPEAKER + " " +
                    " (" + KEY_ID + ", " + KEY_IMAGE_URL + ", " + KEY_NAME + ", " + KEY_TITLE + ", " + KEY_COMPANY + ", " + KEY_DESCRIPTION + ", " + KEY_URL_CSV + ", " + KEY_TWITTER + ", " + KEY_SESSION_NAME + " ) " +
                    " VALUES (?,?,?,?,?,?,?,?,?);";

            // Values go in as bound ? arguments, so quotes or commas in text fields need no
            // escaping.
            dba.execSQL(query, new Object[]{dbId, imageUrl, name, title, company, description, urlCsv, twitter, sessionName});

            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }


    /**
     * Writes or overwrites the note for one speaker id. REPLACE INTO deletes any row with the same
     * primary key before inserting, so saving twice for speaker 5 leaves one row holding the
     * latest note.
     */
    public static void dbReplaceSpeakerNote(Vokol myApp, VokolSpeakerNote obj) {

        SQLiteDatabase dba = myApp.getDb();
        try {

            dba.beginTransaction();

            int dbId = obj.getDbId();
            String note = obj.getNote();

            String query = "REPLACE INTO " + TBL_SPEAKER_NOTE  +  " (" +
                    KEY_ID + ", " +
                    KEY_NOTE +
                    ") " +
                    " VALUES (?,?)";

            dba.execSQL(query, new Object[]{dbId, note});

            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }


    /**
     * Inserts or overwrites a speaker by id with REPLACE INTO. Every column is rewritten, so a
     * field left null in obj becomes NULL in the table rather than keeping its old value.
     */
    public static void dbReplaceSpeaker(Vokol myApp, VokolSpeaker obj) {

        SQLiteDatabase dba = myApp.getDb();

        try {

            dba.beginTransaction();

            int dbId = obj.getDbId();
            String imageUrl = obj.getImageUrl();
            String name = obj.getName();
            String title = obj.getTitle();
            String company = obj.getCompany();
            String description = obj.getDescription();
            String urlCsv = obj.getUrlCsv();
            String twitter = obj.getTwitter();
            String sessionName = obj.getSessionName();

            String query = "REPLACE INTO " + TBL_SPEAKER  +  " ( " +
                    KEY_ID + ", " +
                    KEY_IMAGE_URL + ", " +
                    KEY_NAME + ", " +
                    KEY_TITLE + ", " +
                    KEY_COMPANY + ", " +
                    KEY_DESCRIPTION + ", " +
                    KEY_URL_CSV + ", " + KEY_TWITTER + ", " + KEY_SESSION_NAME +
                    ")  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

            dba.execSQL(query, new Object[]{dbId, imageUrl, name, title, company, description, urlCsv, twitter, sessionName});

            dba.setTransactionSuccessful();

        }
        finally {
            dba.endTransaction();
        }
    }

    /**
     * Stores the host site under its own id. A site with a different id adds a second row instead
     * of replacing the first, and dbGetSavedHostSite returns only one of them.
     */
    public static void dbReplaceHostSite(Vokol myApp, VokolHostSite obj) {

        SQLiteDatabase dba = myApp.getDb();
        try {

            dba.beginTransaction();

            int dbId = obj.getDbId();
            int siteNumber = obj.getSiteNumber();
            String name = obj.getName();
            String city = obj.getCity();
            String state = obj.getState();

            String query = "REPLACE INTO " + TBL_HOST_SITE  +  " ( " +
                    KEY_ID + ", " +
                    KEY_SITE_NUMBER + ", " +
                    KEY_NAME + ", " +
                    KEY_CITY + ", " +
                    KEY_STATE +
                    ")  VALUES (?, ?, ?, ?, ?)";

            dba.execSQL(query, new Object[]{dbId, siteNumber, name, city, state });

            dba.setTransactionSuccessful();

        }
        finally {
            dba.endTransaction();
        }
    }

    /**
     * Stores obj.getDateTime() in the column named day and replaces any row with the same id.
     */
    public static void dbReplaceDay(Vokol myApp, VokolDay obj) {
        SQLiteDatabase dba = myApp.getDb();

        try {
            dba.beginTransaction();
            int id = obj.getDbId();
            String name = obj.getName();
            String day = obj.getDateTime();

            String query = "REPLACE INTO " + TBL_SCHEDULE_DAY + " (" +
                    KEY_ID + ", " + KEY_NAME + ", " + KEY_DATE_TIME + ") VALUES (?,?,?)";

            dba.execSQL(query, new Object[]{id, name, day});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }

    /**
     * Writes all ten event columns in one REPLACE. The order of column names here must match the
     * order of the values on the execSQL line, since ? placeholders bind by position.
     */
    public static void dbReplaceEvent(Vokol myApp, VokolEvent obj) {
        SQLiteDatabase dba = myApp.getDb();

        try {
            dba.beginTransaction();
            int id = obj.getDbId();
            int dayId = obj.getDayId();
            String name = obj.getName();
            String startTime = obj.getStartTime();
            String endTime = obj.getEndTime();
            String type = obj.getType();
            String showTime = obj.getShowTime();
            String location = obj.getLocation();
            String shortDescription = obj.getDescription();
            String speakerIdCsv = obj.getSpeakerIdCsv();

            String query = "REPLACE INTO " + TBL_SCHEDULE_EVENT + " (" +
                    KEY_ID + ", " +
                    KEY_DAY_ID + ", " +
                    KEY_NAME + ", " +
                    KEY_START_TIME + ", " +
                    KEY_END_TIME + ", " +
                    KEY_TYPE + ", " +
                    KEY_SHOW_TIME + ", " +
                    KEY_LOCATION + ", " +
                    KEY_SHORT_DESCRIPTION + ", " +
                    KEY_SPEAKER_ID_CSV + ") VALUES (?,?,?,?,?,?,?,?,?,?)";

            // getDescription fills short_description, and dbGetEventList reads short_description
            // back into the description argument.
            dba.execSQL(query, new Object[]{id, dayId, name, startTime, endTime, type, showTime, location, shortDescription, speakerIdCsv});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }

    /**
     * Stores one analytics row, converting isActive() to 1 or 0 because SQLite has no boolean
     * type.
     */
    public static void dbReplaceAnalytics(Vokol myApp, VokolAnalytics obj) {
       SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();

            String query = "REPLACE INTO " + TBL_ANALYTICS + " (" +
                    KEY_ID + ", " +
                    KEY_CONFERENCE_ID + ", " +
                    KEY_UA + ", " +
                    KEY_ACTIVE + ", " +
                    KEY_DESCRIPTION_ANALYTICS + ") VALUES (?,?,?,?,?)";

            dba.execSQL(query, new Object[]{obj.getId(), obj.getConferenceId(), obj.getUa(), obj.isActive() ? 1 : 0, obj.getDescription()});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }



    /**
     * Inserts or overwrites one location. zip, lat and lon are bound as objects; a null binds SQL
     * NULL, which the reader turns back into null. A number bound into the TEXT lat or lon column
     * is stored as its text form under that column's affinity, and the reader parses that text
     * back with Double.valueOf.
     */
    public static void dbReplaceLocations(Vokol myApp, VokolLocation obj) {
        SQLiteDatabase dba = myApp.getDb();

        try {
            dba.beginTransaction();

            String query = "REPLACE INTO " + TBL_LOCATIONS + " (" +
                    KEY_ID + ", " +
                    KEY_NAME + ", " +
                    KEY_CATEGORY + ", " +
                    KEY_RATING + ", " +
                    KEY_ADDRESS + ", " +
                    KEY_CITY + ", " +
                    KEY_STATE + ", " +
                    KEY_ZIP + ", " +
                    KEY_PHONE + ", " +
                    KEY_LAT + ", " +
                    KEY_LON + ") VALUES (?,?,?,?,?,?,?,?,?,?,?)";

            dba.execSQL(query, new Object[]{obj.getId(), obj.getName(), obj.getCategory(), obj.getRating(),
                    obj.getAddress(), obj.getCity(), obj.getState(), obj.getZip(), obj.getPhone(), obj.getLat(), obj.getLon()});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }


    /**
     * Stores a workshop with its speaker id list serialised as JSON text.
     */
    public static void dbReplaceWorkshop(Vokol myApp, VokolWorkshop obj) {
        SQLiteDatabase dba = myApp.getDb();

        try {
            dba.beginTransaction();
            int id = obj.getDbId();
            String name = obj.getName();
            String location = obj.getLocation();
            List<Integer> speakerIdList = obj.getSpeakerIds();
            int eventId = obj.getEventId();

            // Convert list to JSONArray
            JSONArray speakerIdJSONArray = new JSONArray(speakerIdList);

            String query = "REPLACE INTO " + TBL_WORKSHOP + " (" +
                    KEY_ID + ", " +
                    KEY_NAME + ", " +
                    KEY_LOCATION + ", " +
                    KEY_SPEAKER_IDS + ", " +
                    KEY_EVENT_ID + ") VALUES (?,?,?,?,?)";

            // SQLite has no binding for a JSONArray, so Android binds it as its toString() form. A
            // list of 3 and 7 is therefore stored as the text [3,7], the form dbGetWorkshopList
            // parses back.
            dba.execSQL(query, new Object[]{id, name, location, speakerIdJSONArray, eventId});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }


    /**
     * Inserts or overwrites an exhibitor by id, with its booth number as text.
     */
    public static void dbReplaceExhibitor(Vokol myApp, VokolExhibitor obj) {

        SQLiteDatabase dba = myApp.getDb();
        try {


            dba.beginTransaction();

            int dbId = obj.getDbId();
            String name = obj.getName();
            String boothNumber = obj.getBoothNumber();

            String query = "REPLACE INTO " + TBL_EXHIBITOR + " (" +
                    KEY_ID + ", " +
                    KEY_NAME + ", " +
                    KEY_BOOTH_NUMBER + ") VALUES (?,?,?)";

            dba.execSQL(query, new Object[]{dbId, name, boothNumber});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }

    /**
     * Empties tbl_conference inside its own transaction; the table stays and only its rows go.
     */
    public static void dbDeleteConferenceAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_CONFERENCE;
            // An empty bind array is passed because the statement has no placeholders.
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }

    /**
     * Removes every speaker but leaves tbl_speaker_note alone, so notes stay stored under speaker
     * ids even while the speaker rows are gone.
     */
    public static void dbDeleteSpeakerAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_SPEAKER;
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }

    /**
     * Clears every saved host site, after which dbGetSavedHostSite returns null until a new one is
     * stored.
     */
    public static void dbDeleteHostSiteAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_HOST_SITE;
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }

    /**
     * Removes every analytics row, leaving dbGetAnalyticsList to return an empty list.
     */
    public static void dbDeleteAnalyticsAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_ANALYTICS;
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }



    /**
     * Removes every stored location in one statement.
     */
    public static void dbDeleteLocationsAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_LOCATIONS;
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }


    /**
     * Removes every workshop along with its stored speaker id lists.
     */
    public static void dbDeleteWorkshopAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_WORKSHOP;
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }


    /**
     * Removes every exhibitor row in one statement.
     */
    public static void dbDeleteExhibitorAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            final String query = "DELETE FROM " + TBL_EXHIBITOR;
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }



    /**
     * Clears the day rows only; events that refer to those days by day_id are kept.
     */
    public static void dbDeleteDayAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_SCHEDULE_DAY;
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }

    /**
     * Clears events only; day rows remain, and no foreign key links the two tables, so deleting
     * from one table never deletes from the other.
     */
    public static void dbDeleteEventAll(Vokol myApp) {
        SQLiteDatabase dba = myApp.getDb();
        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_SCHEDULE_EVENT;
            dba.execSQL(query, new Object[]{});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }



    /**
     * Deletes one speaker by id, given as a string. SQLite applies numeric affinity when comparing
     * it with the integer id column, so "12" matches the row with id 12. A string that matches no
     * row deletes nothing and raises no error.
     */
    public static void dbDeleteSpeaker(Vokol myApp, String dbId) {
        SQLiteDatabase dba = myApp.getDb();

        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_SPEAKER + " WHERE id=?";

            dba.execSQL(query, new Object[]{dbId});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }

    /**
     * Deletes the note stored under one speaker id. The same string-to-integer comparison applies
     * as in dbDeleteSpeaker, and the speaker row itself is left in place.
     */
    public static void dbDeleteSpeakerNote(Vokol myApp, String dbId) {
        SQLiteDatabase dba = myApp.getDb();

        try {
            dba.beginTransaction();
            String query = "DELETE FROM " + TBL_SPEAKER_NOTE + " WHERE id=?";

            dba.execSQL(query, new Object[]{dbId});
            dba.setTransactionSuccessful();

        } finally {
            dba.endTransaction();
        }
    }


}
