package jet.naming;

/**
 * Plain stand-in for the report engine: the names of enumerated property values, by index.
 */
public class EnumerationConstant {
	public static final String[] ALIGNMENT_HOR_STR_NAMES = {"Left", "Center", "Right", "Justify"};
	public static final String[] CHARTBORDERSTYLE_STR_NAMES = {"None", "Solid", "Dashed", "Dotted", "Double", "Raised",
			"Lowered"};
	public static final String[] CHARTPENSTYLE_STR_NAMES = {"Solid", "Dash", "Dot", "Dash Dot", "Dash Dot Dot", "None"};
	public static final String[] GRADIENTSTYLE_STR_NAMES = {"Horizontal", "Vertical", "Diagonal Up", "Diagonal Down",
			"From Corner", "From Center"};
	public static final String[] IMAGELAYOUT_STR_NAMES = {"Tile", "Center", "Stretch", "Fit"};
	public static final String[] TEXTURESTYLE_STR_NAMES = {"None", "Canvas", "Denim", "Paper", "Wood", "Marble",
			"Granite"};
}
