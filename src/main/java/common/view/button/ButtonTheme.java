/*
 * Four colors for a button's body and border, resting and pressed.
 */
package common.view.button;

public interface ButtonTheme {

	int bodyColor();
	int borderColor();
	
	int pressedBodyColor();
	int pressedBorderColor();
}
