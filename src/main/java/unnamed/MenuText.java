/*
 * Holds two parallel sets of labels and descriptions, where each description sits at the same
 * index as its label.
 */
package unnamed;

/*------------------------------------------------------------------------------
 *  Labels and descriptions of the registration screen
 *-----------------------------------------------------------------------------
 */
final class MenuText {
	static final String[] defaultLabels = { "Register", "Later" };
	static final String[] defaultDescriptions = { "Register with your email to hear about updates and new games.",
			"Skip for now and go on to the game." };
	/**
	 * Indices line up across each pair: alternateLabels[0] "Try Again" goes with the failure
	 * message.
	 */
	static final String[] alternateLabels = { "Try Again", "Back", "Later" };
	static final String[] alternateDescriptions = { "Registration failed. Check your email and connection.",
			"Back to the registration menu.", "Skip for now." };
}
