/*
 * Static state shared across activities: the database handle, the president id chosen in Main and
 * read by Detail, and ad counters.
 */
package en.mokan.uspresidents;

public class Constants {
	public static final int DBVersion = 2;
	
	public static CommonDB DB;
	public static String CurrentPresidentID = "0";
	public static boolean AdsDisplayed = false;
	public static int AdsDialogLimit = 5;
	public static int IntersistalCount = 0;
}
