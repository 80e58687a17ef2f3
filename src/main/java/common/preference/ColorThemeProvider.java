/*
 * Supplies the text and background colors that preference category headers adopt.
 */
package common.preference;

public interface ColorThemeProvider {
	int getTextColor();
	int getBackgroundColor();
}
