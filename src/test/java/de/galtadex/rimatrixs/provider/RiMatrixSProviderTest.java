/*
 * Queries the app's content provider directly through the content resolver. Six URIs must answer
 * with rows from the bundled database and with their own MIME types. A URI outside those six must
 * be refused with an IllegalArgumentException from both query and getType.
 */
package de.galtadex.rimatrixs.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiMatrixSProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Asks for a single column and returns its values as strings in cursor order; the try block
	 * closes the cursor even if reading fails.
	 */
	private List<String> rows(Uri uri, String column, String selection, String[] args, String sort) {
		List<String> rows = new ArrayList<String>();
		try (Cursor cursor = resolver.query(uri, new String[] { column }, selection, args, sort)) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(0));
			}
		}
		return rows;
	}

	@Test
	public void theSixUrisAnswerFromTheDatabase() {
		// The default sort order fixes the building sequence, so this list breaks if that order
		// changes.
		assertEquals(Arrays.asList("gebaeude_sicherheitsraum", "gebaeude_bestandsimmobilie", "gebaeude_container"),
				rows(RiMatrixS.BuildingEntry.CONTENT_URI, "contentkey", null, null,
						RiMatrixS.BuildingEntry.DEFAULT_SORT_ORDER));
		// one row per module of the variant; variant 7 is offline
		assertEquals(Arrays.asList("modul_double6", "modul_single6_parallel"), rows(RiMatrixS.SelectionEntry.CONTENT_URI,
				"tbl_module.titel", "tbl_auswahl.id = ? AND zuw_kombinatorik.tbl_gebauede_id = ?", new String[] { "3", "2" }, "tbl_module.titel"));
		// A variant with no rows gives an empty cursor, not null or an exception.
		assertEquals(Arrays.asList(), rows(RiMatrixS.SelectionEntry.CONTENT_URI, "tbl_module.titel",
				"tbl_auswahl.id = ?", new String[] { "7" }, null));
		// The option, variant media and climate zone media URIs take the id as an appended path
		// segment instead of a selection argument.
		assertEquals(Arrays.asList("opt_access", "opt_monitoring"), rows(Uri.withAppendedPath(
				RiMatrixS.OptionEntry.CONTENT_URI, "1"), "tbl_optionen.name", null, null, RiMatrixS.OptionEntry.DEFAULT_SORT_ORDER));
		assertEquals(Arrays.asList("variante4.png"), rows(Uri.withAppendedPath(
				RiMatrixS.SelectionEntry.CONTENT_URI_MEDIA_BASE, "4"), "tbl_media.src", null, null, null));
		assertEquals(Arrays.asList("klimazone3.png"), rows(Uri.withAppendedPath(
				RiMatrixS.ClimateZoneEntry.CONTENT_URI_MEDIA_BASE, "3"), "tbl_media.src", null, null, null));
		// no more than twelve rows: one year
		assertEquals(12, rows(RiMatrixS.PueEntry.CONTENT_URI, "tbl_pue.pue_c", "tbl_klimazonen.klimazone = ?",
				new String[] { "4" }, null).size());
	}

	@Test
	public void typesOfTheSixUrisAndUnknownUrisRefused() {
		assertEquals(RiMatrixS.BuildingEntry.CONTENT_TYPE, resolver.getType(RiMatrixS.BuildingEntry.CONTENT_URI));
		assertEquals(RiMatrixS.SelectionEntry.CONTENT_TYPE, resolver.getType(RiMatrixS.SelectionEntry.CONTENT_URI));
		assertEquals(RiMatrixS.OptionEntry.CONTENT_TYPE,
				resolver.getType(Uri.withAppendedPath(RiMatrixS.OptionEntry.CONTENT_URI, "2")));
		assertEquals(RiMatrixS.SelectionEntry.CONTENT_TYPE_MEDIA,
				resolver.getType(Uri.withAppendedPath(RiMatrixS.SelectionEntry.CONTENT_URI_MEDIA_BASE, "2")));
		assertEquals(RiMatrixS.ClimateZoneEntry.CONTENT_TYPE_MEDIA,
				resolver.getType(Uri.withAppendedPath(RiMatrixS.ClimateZoneEntry.CONTENT_URI_MEDIA_BASE, "2")));
		assertEquals(RiMatrixS.PueEntry.CONTENT_TYPE, resolver.getType(RiMatrixS.PueEntry.CONTENT_URI));

		// The provider matches no pattern for this path, and the exact message text is asserted,
		// so rewording the exception breaks this test.
		Uri unknown = Uri.parse("content://" + RiMatrixS.AUTHORITY + "/options");
		try {
			resolver.query(unknown, null, null, null, null);
			fail("queried " + unknown);
		} catch (IllegalArgumentException expected) {
			assertEquals("Unknown URI " + unknown, expected.getMessage());
		}
		try {
			resolver.getType(unknown);
			fail("typed " + unknown);
		} catch (IllegalArgumentException expected) {
			assertEquals("Unknown URI " + unknown, expected.getMessage());
		}
	}
}
