/*
 * Maps module ids 1 to 6 to resource names and resolves them at runtime with
 * Resources.getIdentifier. This yields the description string, the specification rows and the raw
 * video for a module. Each parallel variant shares every resource with its single counterpart, so
 * ids 3 and 6 give the same results as 1 and 4. getIdentifier returns 0 for any name that is not
 * found.
 */
package de.galtadex.rimatrixs.variants;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SpecsUtil {

	/**
	 * Module ids as read from the tbl_module.id column; VariantsFragment switches on the same
	 * values to choose prices.
	 */
	static final int PRODUKT_SINGLE6 = 1;
	static final int PRODUKT_DOUBLE6 = 2;
	static final int PRODUKT_SINGLE6_PARALLEL = 3;
	static final int PRODUKT_SINGLE9 = 4;
	static final int PRODUKT_DOUBLE9 = 5;
	static final int PRODUKT_SINGLE9_PARALLEL = 6;

	/**
	 * Builds names from the module's pattern and a running index, e.g. single6_1a, single6_1b and
	 * single6_1c for index 1. It stops at the first index whose "a" name is missing. If single6_1a
	 * and single6_2a exist but single6_3a does not, two entries are returned.
	 */
	public static List<Integer[]> getSpecResIds(Context context, int module) {
		String resIdPattern = getResIdPattern(module);
		List<Integer[]> resIds = new ArrayList<Integer[]>();

		Resources res = context.getResources();
		for (int i = 1; true; i++) {
			String short_desc = String.format(resIdPattern, i, "a");
			String value = String.format(resIdPattern, i, "b");
			String unit = String.format(resIdPattern, i, "c");

			int descid = res.getIdentifier(short_desc, "string",
					context.getPackageName());
			int valueid = res.getIdentifier(value, "string",
					context.getPackageName());
			int unitid = res.getIdentifier(unit, "string",
					context.getPackageName());

			// Only the description name ends the loop; a missing value or unit name leaves 0 in
			// its slot.
			if (descid == 0) {
				break;
			}

			Integer[] spec = new Integer[3];
			spec[0] = descid;
			spec[1] = valueid;
			spec[2] = unitid;
			resIds.add(spec);
		}
		return resIds;
	}

	/**
	 * The pattern takes the specification index and then the letter a, b or c.
	 */
	private static String getResIdPattern(int module) {
		String spec = null;
		switch (module) {
		case PRODUKT_SINGLE6:
			spec = "single6_%d%s";
			break;
		case PRODUKT_DOUBLE6:
			spec = "double6_%d%s";
			break;
		case PRODUKT_SINGLE6_PARALLEL:
			spec = "single6_%d%s";
			break;
		case PRODUKT_SINGLE9:
			spec = "single9_%d%s";
			break;
		case PRODUKT_DOUBLE9:
			spec = "double9_%d%s";
			break;
		case PRODUKT_SINGLE9_PARALLEL:
			spec = "single9_%d%s";
			break;
		}
		return spec;
	}

	public static int getDescId(Context context, int module) {
		String desc = "";
		switch (module) {
		case PRODUKT_SINGLE6:
			desc = "single6_desc";
			break;
		case PRODUKT_DOUBLE6:
			desc = "double6_desc";
			break;
		case PRODUKT_SINGLE6_PARALLEL:
			desc = "single6_desc";
			break;
		case PRODUKT_SINGLE9:
			desc = "single9_desc";
			break;
		case PRODUKT_DOUBLE9:
			desc = "double9_desc";
			break;
		case PRODUKT_SINGLE9_PARALLEL:
			desc = "single9_desc";
			break;
		}
		return context.getResources().getIdentifier(desc, "string",
				context.getPackageName());
	}

	public static Uri getVideoUri(Context context, int module) {
		String uri = "android.resource://" + context.getPackageName() + "/";
		String video = "";
		switch (module) {
		case PRODUKT_SINGLE6:
			video = "single6";
			break;
		case PRODUKT_DOUBLE6:
			video = "double6";
			break;
		case PRODUKT_SINGLE6_PARALLEL:
			video = "single6";
			break;
		case PRODUKT_SINGLE9:
			video = "single9";
			break;
		case PRODUKT_DOUBLE9:
			video = "double9";
			break;
		case PRODUKT_SINGLE9_PARALLEL:
			video = "single9";
			break;
		}
		int videoId = context.getResources().getIdentifier(video, "raw",
				context.getPackageName());
		return Uri.parse(uri + videoId);
	}
}
