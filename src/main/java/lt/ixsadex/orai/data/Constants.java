/*
 * Holds shared string constants: one application identifier and eight short wind-direction
 * abbreviation codes.
 */
package lt.ixsadex.orai.data;

public class Constants {

    public static final String CRITTERCISM_ID = "YOUR_CRITTERCISM_APP_ID";

    /**
     * Each of the eight abbreviations is a distinct string one or two characters long.
     */
    public static final String WIND_DIRECTION_P_ABBR = "P";
    public static final String WIND_DIRECTION_PV_ABBR = "PV";
    public static final String WIND_DIRECTION_V_ABBR = "V";
    public static final String WIND_DIRECTION_SV_ABBR = "SV";
    public static final String WIND_DIRECTION_S_ABBR = "S";
    public static final String WIND_DIRECTION_SR_ABBR = "SR";
    public static final String WIND_DIRECTION_R_ABBR = "R";
    public static final String WIND_DIRECTION_PR_ABBR = "PR";

}
