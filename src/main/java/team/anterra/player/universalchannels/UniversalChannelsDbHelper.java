/*
 * Opens universalchannels.db at schema version 1 and builds its five tables and their indexes when
 * the file is first created. getInstance keeps one lazily made helper bound to the application
 * context, and the content provider uses that helper. createTables holds the whole schema:
 * channels, language, diction, dictiondata and multidata. Each table has an autoincrement _id, and
 * every other column defaults to '' or 0.
 */
package team.anterra.player.universalchannels;

import android.content.Context;
import android.provider.BaseColumns;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UniversalChannelsDbHelper extends SQLiteOpenHelper implements BaseColumns {

	/**
	 * Set only inside the synchronized getInstance, so concurrent first calls through it still
	 * create a single helper.
	 */
	private static UniversalChannelsDbHelper instance;

	public UniversalChannelsDbHelper(Context context) {
		super(context, "universalchannels.db", null, 1);
	}

	public static synchronized UniversalChannelsDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored instead of the caller's, so the long-lived
			// singleton does not keep a short-lived context such as an Activity.
			instance = new UniversalChannelsDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

	}

	/**
	 * The tables use IF NOT EXISTS but the indexes do not. This method must therefore run against
	 * a database that lacks the indexes, as onCreate does for a new file. On a database that
	 * already has them, execSQL fails at the first CREATE INDEX.
	 */
	public void createTables(SQLiteDatabase db) {
		String q;

		q = String.format("CREATE TABLE IF NOT EXISTS %s " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"%s TEXT DEFAULT '',%s INTEGER DEFAULT 0, " +
				"%s TEXT DEFAULT '', %s TEXT DEFAULT '', " +
				"%s TEXT DEFAULT '', %s TEXT DEFAULT '', " +
				"%s TEXT DEFAULT '')",
				"channels",
				"baseid_channel",
				"enable",
				"uilang",
				"contenttype",
				"region",
				"logo1x1",
				"logo7x4");
		db.execSQL(q);
		
		q = "CREATE INDEX idx_channels_baseidchannel ON channels(baseid_channel)";
		db.execSQL(q);

		q = String.format("CREATE TABLE IF NOT EXISTS %s " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"%s TEXT DEFAULT '', %s TEXT DEFAULT '')",
				"language",
				"id",
				"name");
		db.execSQL(q);

		q = "CREATE INDEX idx_language_lang ON language(id)";
		db.execSQL(q);

		// Each diction row holds one localized text, found by diction_type, diction_id and lang.
		// The provider joins it to dictiondata on diction_type and diction_id.
		q = String.format("CREATE TABLE IF NOT EXISTS %s "+
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"%s INTEGER DEFAULT 0," +
						"%s TEXT DEFAULT ''," +
						"%s TEXT DEFAULT ''," +
						"%s TEXT DEFAULT '')",
				"diction",
				"diction_type",
				"diction_id",
				"lang",
				"value");
		db.execSQL(q);

		q = "CREATE INDEX idx_diction_type ON diction(diction_type)";
		db.execSQL(q);
		q = "CREATE INDEX idx_diction_id ON diction(diction_id)";
		db.execSQL(q);
		q = "CREATE INDEX idx_diction_lang ON diction(lang)";
		db.execSQL(q);

		// Each dictiondata row links a channel (baseid_channel) to a diction entry. Rows with
		// diction_type 0 instead point their diction_id at language.id, which is what the
		// provider's second join relies on.
		q = String.format("CREATE TABLE IF NOT EXISTS %s " +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"%s TEXT DEFAULT ''," +
						"%s INTEGER DEFAULT 0," +
						"%s INTEGER DEFAULT 0," +
						"%s TEXT DEFAULT '')",
				"dictiondata",
				"baseid_channel",
				"field_type",
				"diction_type",
				"diction_id");
		db.execSQL(q);

		q = "CREATE INDEX idx_dictiondata_baseidchannel ON dictiondata(baseid_channel)";
		db.execSQL(q);
		// This index is on field_type.
		q = "CREATE INDEX idx_dictiondata_diction_type ON dictiondata(field_type)";
		db.execSQL(q);
		q = "CREATE INDEX idx_dictiondata_diction_id ON dictiondata(diction_id)";
		db.execSQL(q);

		// multidata stores key and value text per channel and field_type.
		q = String.format("CREATE TABLE IF NOT EXISTS %s " +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"%s INTEGER DEFAULT 0," +
						"%s INTEGER DEFAULT 0," +
						"%s TEXT DEFAULT ''," +
						"%s TEXT DEFAULT '')",
				"multidata",
				"baseid_channel",
				"field_type",
				"key",
				"value");
		db.execSQL(q);

		q = "CREATE INDEX idx_multidata_baseid_channel ON multidata (baseid_channel)";
		db.execSQL(q);
		q = "CREATE INDEX idx_multidata_field_type ON multidata (field_type)";
		db.execSQL(q);
	}


}
