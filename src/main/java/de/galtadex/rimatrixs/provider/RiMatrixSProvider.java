package de.galtadex.rimatrixs.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.HashMap;

/**
 * Provides access to a database of variants, buildings etc.
 */
public class RiMatrixSProvider extends ContentProvider {
	private DatabaseHelper mOpenHelper;

	// Constants used by the Uri matcher to choose an action based on the
	// pattern of the incoming URI
	// The incoming URI matches the building URI pattern
	private static final int BUILDINGS = 1;

	// The incoming URI matches the variants URI pattern
	private static final int VARIANTS = 2;

	// The incoming URI matches the option URI pattern
	private static final int OPTIONS = 3;

	// The incoming URI matches the media variants URI pattern
	private static final int VARIANTS_MEDIA = 4;

	// The incoming URI matches the media climate URI pattern
	private static final int CLIMATE_MEDIA = 5;

	// The incoming URI match the pue request
	private static final int PUE = 6;

	private static final String DATABASE_NAME = "rimatrixs";

	private static final int DATABASE_VERSION = 1;

	private static HashMap<String, String> projectionMap;

	private static final UriMatcher sUriMatcher;

	/**
	 * Inner joins: a variant with no combination, module or module image is left out of the result
	 * entirely, and a module with several images produces several rows.
	 */
	private final String variantsJoin = "tbl_auswahl JOIN zuw_kombinatorik ON (tbl_auswahl.id = zuw_kombinatorik.tbl_auswahl_id) "
			+ "JOIN tbl_module ON (tbl_module.id = zuw_kombinatorik.tbl_modul_id) "
			+ "JOIN zuw_modulbilder_media ON (tbl_module.id = zuw_modulbilder_media.tbl_module_id) "
			+ "JOIN tbl_media ON (tbl_media.id = zuw_modulbilder_media.tbl_media_id)";

	private String optionsJoin = "tbl_gebaeude JOIN zuw_gebaeude_optionen ON (tbl_gebaeude.id = zuw_gebaeude_optionen.tbl_gebaeude_id) "
			+ "JOIN tbl_optionen ON (tbl_optionen.id = zuw_gebaeude_optionen.tbl_optionen_id)";

	private String variantsMediaJoin = "zuw_auswahl_media JOIN tbl_media ON (zuw_auswahl_media.tbl_media_id = tbl_media.id)";

	private String climateMediaJoin = "zuw_klimazonen_media JOIN tbl_media ON (zuw_klimazonen_media.tbl_media_id = tbl_media.id)";

	static {

		// Create the constant used to differentiate different URI
		// content requests.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// Create new URI match pattern that matches a building URI, and sets a
		// custom code
		// value to it.
		sUriMatcher.addURI(RiMatrixS.AUTHORITY, "buildings", BUILDINGS);

		// Create new URI match pattern that matches a variants URI, and sets a
		// custom code
		// value to it.
		sUriMatcher.addURI(RiMatrixS.AUTHORITY, "variants", VARIANTS);

		// Create new URI match pattern that matches a media variants URI, and
		// sets a custom
		// code value to it.
		sUriMatcher.addURI(RiMatrixS.AUTHORITY, "variants/media/#",
				VARIANTS_MEDIA);

		// Create new URI match pattern that matches a option URI, and sets a
		// custom code
		// value to it.
		sUriMatcher.addURI(RiMatrixS.AUTHORITY, "options/#", OPTIONS);

		// Create new URI match pattern that matches a climate media URI, and
		// sets a custom
		// code value to it.
		sUriMatcher.addURI(RiMatrixS.AUTHORITY, "climatemedia/#",
				CLIMATE_MEDIA);

		// Create new URI match pattern that matches a pue URI, and sets a
		// custom code
		// value to it.
		sUriMatcher.addURI(RiMatrixS.AUTHORITY, "pue", PUE);

		// Create and initialize a projection map for the building columns
		projectionMap = new HashMap<String, String>();

		projectionMap.put("_id", "tbl_gebaeude.id AS _id");
		projectionMap.put("contentkey", "tbl_gebaeude.contentkey");
	}

	/**
	 * A subclass of SQLiteAssetHelper, which is a helper class that allows the
	 * app to work easily with the underlying SQLite database.
	 * 
	 */
	private class DatabaseHelper extends SQLiteAssetHelper {

		/**
		 * Constructor for the DatabaseHelper class. Takes a context in order
		 * to create or open a database.
		 * 
		 * @param context
		 *            Context to use
		 */
		public DatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
			// The forced-upgrade version is the current one, so a bump of DATABASE_VERSION lets
			// the helper replace the copy from assets instead of running upgrade scripts.
			setForcedUpgradeVersion(DATABASE_VERSION);
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		String contentType = null;

		// Media URIs report an item type while the other patterns report a directory type; an
		// unmatched URI throws rather than returning null.
		switch (sUriMatcher.match(uri)) {
		case BUILDINGS:
			contentType = RiMatrixS.BuildingEntry.CONTENT_TYPE;
			break;

		case VARIANTS:
			contentType = RiMatrixS.SelectionEntry.CONTENT_TYPE;
			break;

		case OPTIONS:
			contentType = RiMatrixS.OptionEntry.CONTENT_TYPE;
			break;

		case VARIANTS_MEDIA:
			contentType = RiMatrixS.SelectionEntry.CONTENT_TYPE_MEDIA;
			break;

		case CLIMATE_MEDIA:
			contentType = RiMatrixS.ClimateZoneEntry.CONTENT_TYPE_MEDIA;
			break;

		case PUE:
			contentType = RiMatrixS.PueEntry.CONTENT_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return contentType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// The database is only opened lazily on the first query; onCreate does no disk work.
		mOpenHelper = new DatabaseHelper(getContext(), DATABASE_NAME,
				DATABASE_VERSION);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Every match code below opens the database read-only; the provider never writes, so
		// delete, insert and update are no-ops.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Constructs a new query builder and sets its table name
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		String limit = null;

		switch (sUriMatcher.match(uri)) {
		case BUILDINGS:
			// The projection map limits the columns callers can request to _id and contentkey, and
			// exposes tbl_gebaeude.id under the _id name that cursor adapters require.
			qb.setProjectionMap(projectionMap);
			qb.setTables("tbl_gebaeude");
			// Only buildings flagged online are listed; the same flag also gates the options
			// query.
			qb.appendWhere("tbl_gebaeude.online = 1");
			break;

		case VARIANTS:
			qb.setTables(variantsJoin);
			qb.appendWhere("tbl_auswahl.online = 1");
			break;

		case OPTIONS:
			qb.setTables(optionsJoin);
			qb.appendWhere("tbl_gebaeude.id = ? AND tbl_gebaeude.online = 1");
			// Any caller-supplied selectionArgs are replaced by the id from the path, so a caller
			// selection with its own placeholders would no longer line up with the arguments.
			selectionArgs = new String[] { uri.getLastPathSegment() };
			break;

		case VARIANTS_MEDIA:
			qb.setTables(variantsMediaJoin);
			qb.appendWhere("zuw_auswahl_media.tbl_auswahl_id = ?");
			selectionArgs = new String[] { uri.getLastPathSegment() };
			break;

		case CLIMATE_MEDIA:
			qb.setTables(climateMediaJoin);
			qb.appendWhere("zuw_klimazonen_media.klimazone = ?");
			selectionArgs = new String[] { uri.getLastPathSegment() };
			break;
		case PUE:
			// Listing two tables with a comma and no join condition yields their cross product;
			// the limit keeps only the first 12 rows of it, in the caller's sort order.
			qb.setTables("tbl_klimazonen, tbl_pue");
			limit = "12";
			break;
		default:
			// If the URI doesn't matches any of the known patterns, throw an
			// exception.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Grouping and having are never used; limit is null, meaning no limit, for every pattern
		// but PUE.
		return qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder, limit);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
