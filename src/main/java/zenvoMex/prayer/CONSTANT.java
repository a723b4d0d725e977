package zenvoMex.prayer;

import net.sourceforge.jitl.Method;

/**
 * Calculation methods in the order of R.array.calculation_methods, and for each the countries
 * (ISO 3166 alpha-3) whose devices get it by default.
 */
public class CONSTANT {
	public static final Method[] CALCULATION_METHODS = {
		Method.EGYPT_SURVEY,
		Method.KARACHI_SHAF,
		Method.KARACHI_HANAF,
		Method.NORTH_AMERICA,
		Method.MUSLIM_LEAGUE,
		Method.UMM_ALQURRA,
		Method.FIXED_ISHAA,
		new Method(12, 12, 0, 1), // UOIF
	};

	public static final String[][] CALCULATION_METHOD_COUNTRY_CODES = {
		{ "EGY", "SDN", "LBY", "SYR", "LBN", "IRQ", "JOR", "MYS" },
		{ "PAK", "IND", "BGD", "AFG" },
		{ "TUR" },
		{ "USA", "CAN", "MEX" },
		{ "GBR", "DEU", "BEL", "NLD", "CHE", "ESP", "ITA", "MAR", "DZA", "TUN" },
		{ "SAU", "YEM" },
		{ "ARE", "KWT", "QAT", "BHR", "OMN" },
		{ "FRA", "LUX", "MCO" },
	};
}
