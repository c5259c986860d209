/*
 * Reports a switch that always reads as enabled.
 */
package unnamed;

public class Flags {

	public static boolean isEnabled() {
		return true;
	}
	
}
