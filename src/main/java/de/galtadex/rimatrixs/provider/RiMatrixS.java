/*
 * Contract for the app's content provider: it holds the authority, the content URIs and MIME types
 * clients query, and the table and column names used in projections, selections and sort orders.
 * The Ref classes name link tables with two reference columns each. The Entry classes name data
 * tables, and only those with a CONTENT_URI are addressed through the provider. Each CONTENT_URI
 * is the content scheme plus AUTHORITY plus a path, so AUTHORITY must match the authority the
 * provider is registered under.
 */
package de.galtadex.rimatrixs.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RiMatrixS {

	private static final String SCHEME = "content://";
	public static final String AUTHORITY = "de.galtadex.rimatrixs.provider.RiMatrixS";

	// To prevent someone from accidentally instantiating the base content class,
	// give it an empty constructor.
	private RiMatrixS() {}

	/**
	 * Defines the selection media reference table and column names.
	 */
	public static abstract class RefSelectionMedia {
		/**
		 * REF1 and REF2 are named after SelectionEntry's and MediaEntry's table names with _id
		 * appended.
		 */
		public static final String TABLE_NAME = "zuw_auswahl_media";

		public static final String COLUMN_NAME_REF1 = "tbl_auswahl_id";
		public static final String COLUMN_NAME_REF2 = "tbl_media_id";
	}

	/**
	 * Defines the building option reference table and column names.
	 */
	public static abstract class RefBuildingOption {
		public static final String TABLE_NAME = "zuw_gebaeude_optionen";

		/**
		 * Named after BuildingEntry's and OptionEntry's table names with _id appended.
		 */
		public static final String COLUMN_NAME_REF1 = "tbl_gebaeude_id";
		public static final String COLUMN_NAME_REF2 = "tbl_optionen_id";
	}

	/**
	 * Defines the climate zone media reference table and column names.
	 */
	public static abstract class RefClimateMedia {
		public static final String TABLE_NAME = "zuw_klimazonen_media";

		/**
		 * Unlike the other link tables, REF1 has the same name as
		 * ClimateZoneEntry.COLUMN_NAME_CLIMATEZONE rather than an id column.
		 */
		public static final String COLUMN_NAME_REF1 = "klimazone";
		public static final String COLUMN_NAME_REF2 = "tbl_media_id";
	}

	/**
	 * Defines the combinatorics reference table.
	 */
	public static abstract class RefCombinatorics {
		public static final String TABLE_NAME = "zuw_kombinatorik";

		public static final String COLUMN_NAME_REF1 = "tbl_auswahl_id";
		public static final String COLUMN_NAME_REF2 = "tbl_modul_id";
		/**
		 * Count column; each row links one selection to one module.
		 */
		public static final String COLUMN_NAME_COUNT = "anzahl";
		public static final String COLUMN_NAME_BUILDING = "tbl_gebauede_id";
	}

	/**
	 * Defines the module picture media reference table and column names.
	 */
	public static abstract class RefModulePicMedia {
		/**
		 * Same table and column names as RefModuleMedia, so either class yields identical SQL.
		 */
		public static final String TABLE_NAME = "zuw_modulbilder_media";

		public static final String COLUMN_NAME_REF1 = "tbl_module_id";
		public static final String COLUMN_NAME_REF2 = "tbl_media_id";
	}

	/**
	 * Defines the reference table.
	 */
	public static abstract class RefModuleComponents {
		public static final String TABLE_NAME = "zuw_modul_komponenten";

		/**
		 * Named after ModuleEntry's and ComponentEntry's table names with _id appended.
		 */
		public static final String COLUMN_NAME_REF1 = "tbl_module_id";
		public static final String COLUMN_NAME_REF2 = "tbl_komponente_id";
	}

	/**
	 * Defines the reference table.
	 */
	public static abstract class RefModuleMedia {
		public static final String TABLE_NAME = "zuw_modulbilder_media";

		public static final String COLUMN_NAME_REF1 = "tbl_module_id";
		public static final String COLUMN_NAME_REF2 = "tbl_media_id";
	}

	/**
	 * Defines the PUE table and column names.
	 */
	public static abstract class PueEntry implements BaseColumns {
		public static final String TABLE_NAME = "tbl_pue";

		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_POWER = "last";
		public static final String COLUMN_NAME_PUE_A = "pue_a";
		public static final String COLUMN_NAME_PUE_B = "pue_b";
		public static final String COLUMN_NAME_PUE_C = "pue_c";
		public static final String COLUMN_NAME_UPS = "usv";

		public static final String CONTENT_TYPE =
				"vnd.android.cursor.dir/vnd.rimatrixs.pue";
		/**
		 * Starts with a slash because it is appended directly after AUTHORITY.
		 */
		static private final String PATH_GROUP = "/pue";
		public static final Uri CONTENT_URI =
				Uri.parse(SCHEME + AUTHORITY + PATH_GROUP);
	}

	/**
	 * Defines the option (P-Name) table and column names.
	 */
	public static abstract class OptionEntry implements BaseColumns {
		public static final String TABLE_NAME = "tbl_optionen";

		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_OPTION_ID = "opt_id";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_SORTING = "sortierung";

		public static final String CONTENT_TYPE =
				"vnd.android.cursor.dir/vnd.rimatrixs.option";
		static private final String PATH_GROUP = "/options/";
		public static final Uri CONTENT_URI =
				Uri.parse(SCHEME + AUTHORITY + PATH_GROUP);
		/**
		 * Prefixed with the table name, giving tbl_optionen.sortierung ASC, so the sort still
		 * names one column when other tables in the query also have a sortierung column.
		 */
		public static String DEFAULT_SORT_ORDER = TABLE_NAME + "." + COLUMN_NAME_SORTING + " ASC";
	}

	/**
	 * Has no CONTENT_URI or MIME type, so it only supplies names for queries built elsewhere.
	 */
	public static abstract class ModuleEntry implements BaseColumns {
		public static final String TABLE_NAME = "tbl_module";

		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_TITLE = "titel";
		public static final String COLUMN_NAME_POWER_MIN = "leistung_min";
		public static final String COLUMN_NAME_POWER_MAX = "leistung_max";
		public static final String COLUMN_NAME_USV = "usv";
	}

	/**
	 * Defines the building table and column names.
	 */
	public static abstract class BuildingEntry implements BaseColumns {
		/** Name of the database table */
		public static final String TABLE_NAME = "tbl_gebaeude";

		/** Columns of the database table */
		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_CONTENTKEY = "contentkey";
		public static final String COLUMN_NAME_ONLINE = "online";
		public static final String COLUMN_NAME_SORTING = "sortierung";

		/** MIME type of the building directory */
		public static final String CONTENT_TYPE =
				"vnd.android.cursor.dir/vnd.rimatrixs.building";

		/** Constants to describe the provider */
		static private final String PATH_GROUP = "/buildings";
		public static final Uri CONTENT_URI =
				Uri.parse(SCHEME + AUTHORITY + PATH_GROUP);
		/**
		 * Unqualified, giving sortierung ASC, unlike the option and selection sort orders.
		 */
		public static String DEFAULT_SORT_ORDER = COLUMN_NAME_SORTING + " ASC";
	}

	/**
	 * Defines the selection (variant) table and column names.
	 */
	public static abstract class SelectionEntry implements BaseColumns {
		public static final String TABLE_NAME = "tbl_auswahl";

		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_ONLINE = "online";
		public static final String COLUMN_NAME_USV = "usv";
		public static final String COLUMN_NAME_POWER_MIN = "leistung_min";
		public static final String COLUMN_NAME_POWER_MAX = "leistung_max";
		/**
		 * Column name is mixed case, unlike the other column names here.
		 */
		public static final String COLUMN_NAME_IS_CONTAINER = "istContainer";

		public static final String CONTENT_TYPE =
				"vnd.android.cursor.dir/vnd.rimatrixs.selection";
		/**
		 * Uses the cursor.item MIME prefix, which marks a single row, while CONTENT_TYPE uses
		 * cursor.dir, which marks a set of rows.
		 */
		public static final String CONTENT_TYPE_MEDIA =
				"vnd.android.cursor.item/vnd.rimatrixs.selection.media";
		static private final String PATH_GROUP = "/variants";
		static private final String PATH_MEDIA = "/media";
		public static final Uri CONTENT_URI =
				Uri.parse(SCHEME + AUTHORITY + PATH_GROUP);
		public static final Uri CONTENT_URI_MEDIA_BASE =
				Uri.parse(SCHEME + AUTHORITY + PATH_GROUP + PATH_MEDIA);
		/**
		 * Qualified with the table name and ascending, so variants come out in order of minimum
		 * power.
		 */
		public static String DEFAULT_SORT_ORDER = TABLE_NAME + "." + COLUMN_NAME_POWER_MIN + " ASC";
	}

	/**
	 * Defines the climate table and column names.
	 */
	public static abstract class ClimateZoneEntry implements BaseColumns {
		public static final String TABLE_NAME = "tbl_klimazonen";

		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_CLIMATEZONE = "klimazone";
		public static final String COLUMN_NAME_MONTH = "monat";
		public static final String COLUMN_NAME_CHILLEROPERATION = "chillerbetrieb";
		public static final String COLUMN_NAME_MIXEDOPERATION = "mischbetrieb";
		public static final String COLUMN_NAME_TEMPERATUR = "temperatur";
		public static final String COLUMN_NAME_PUE = "pue";

		public static final String CONTENT_TYPE_MEDIA =
				"vnd.android.cursor.item/vnd.rimatrixs.climate.media";
		static private final String PATH_MEDIA = "/climatemedia";
		public static final Uri CONTENT_URI_MEDIA_BASE =
				Uri.parse(SCHEME + AUTHORITY + PATH_MEDIA);
	}

	/**
	 * Defines the component table and column names.
	 */
	public static abstract class ComponentEntry implements BaseColumns {
		/**
		 * Has no URI here; reached through RefModuleComponents.
		 */
		public static final String TABLE_NAME = "tbl_komponente";

		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_LABEL = "label";
		public static final String COLUMN_NAME_DESCRIPTION = "beschreibung";
		public static final String COLUMN_NAME_SORTING = "sortierung";
	}

	/**
	 * Defines the media table and column names.
	 */
	public static abstract class MediaEntry implements BaseColumns {
		/**
		 * Has no URI here; rows are linked through the media reference tables above.
		 */
		public static final String TABLE_NAME = "tbl_media";

		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_SOURCE = "src";
		public static final String COLUMN_NAME_TYPE = "typ";
	}
}
