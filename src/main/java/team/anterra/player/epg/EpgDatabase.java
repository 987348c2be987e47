package team.anterra.player.epg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * epg.db: the EPG sources (the same columns as base.db's sources), the channels and programmes
 * of each source, their language-keyed texts (multidata: a channel's display names, a programme's
 * titles, descriptions and other fields) and the cross table that ties a playlist channel
 * (uid_channel) to a source's channel id.
 */
public class EpgDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static EpgDatabase instance;

    private EpgDatabase(Context context) {
        super(context, "epg.db", null, DATABASE_VERSION);
    }

    public static synchronized EpgDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EpgDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epgsources (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_epgsource INTEGER DEFAULT 0, id_visual INTEGER DEFAULT 0, type TEXT DEFAULT '', priority INTEGER DEFAULT 0, visible INTEGER DEFAULT 0, enable INTEGER DEFAULT 0, need_parse INTEGER DEFAULT 0, name TEXT DEFAULT '', url TEXT DEFAULT '', login TEXT DEFAULT '', password TEXT DEFAULT '', typeapi TEXT DEFAULT '', refreshDescription INTEGER DEFAULT 0, logo TEXT DEFAULT '', badge TEXT DEFAULT '', last_modifed INTEGER DEFAULT 0, isuse_logo INTEGER DEFAULT 0, isuse INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_epgsource INTEGER DEFAULT 0, id_epgchannel TEXT DEFAULT '', id_multidata INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX idx_channels ON channels(id_epgsource, id_epgchannel)");
        db.execSQL("CREATE TABLE programs (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_epgsource INTEGER DEFAULT 0, id_epgchannel TEXT DEFAULT '', id_multidata INTEGER DEFAULT 0, time_start INTEGER DEFAULT 0, time_end INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX idx_programs ON programs(id_epgsource, id_epgchannel, time_end)");
        db.execSQL("CREATE TABLE multidata (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_multidata INTEGER DEFAULT 0, field_type TEXT DEFAULT '', language TEXT DEFAULT '', value TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX idx_multidata ON multidata(id_multidata)");
        db.execSQL("CREATE TABLE crosschannels (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid_channel INTEGER DEFAULT 0, id_epgsource INTEGER DEFAULT 0, field_type TEXT DEFAULT '', value TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX idx_crosschannels ON crosschannels(uid_channel)");
        // A channel's display names and a programme's texts go with it.
        db.execSQL("CREATE TRIGGER delete_channel_multidata AFTER DELETE ON channels FOR EACH ROW BEGIN DELETE FROM multidata WHERE id_multidata=OLD.id_multidata; END");
        db.execSQL("CREATE TRIGGER delete_program_multidata AFTER DELETE ON programs FOR EACH ROW BEGIN DELETE FROM multidata WHERE id_multidata=OLD.id_multidata; END");
        // Deleting a source drops everything parsed from it.
        db.execSQL("CREATE TRIGGER delete_epgsource AFTER DELETE ON epgsources FOR EACH ROW BEGIN DELETE FROM channels WHERE id_epgsource=OLD.id_epgsource; DELETE FROM programs WHERE id_epgsource=OLD.id_epgsource; DELETE FROM crosschannels WHERE id_epgsource=OLD.id_epgsource; END");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
