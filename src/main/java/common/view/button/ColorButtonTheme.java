package common.view.button;

import common.util.ColorUtils;

/**
 * Derives the other three colors by adjusting the base color's value (brightness) by fixed negative
 * amounts, smallest for the pressed body, largest for the pressed border.
 */
public class ColorButtonTheme implements ButtonTheme {
	
	protected int baseColor;
	protected int borderColor;
	protected int pressedBodyColor;
	protected int pressedBorderColor;

	public ColorButtonTheme(int baseColor) {
		this.baseColor = baseColor;
		
		this.pressedBodyColor = ColorUtils.adjustValue(baseColor, -0.17f);
		this.borderColor = ColorUtils.adjustValue(baseColor, -0.29f);
		this.pressedBorderColor = ColorUtils.adjustValue(baseColor, -0.38f);
	}

	@Override
	public int bodyColor() {
		return baseColor;
	}

	@Override
	public int borderColor() {
		return borderColor;
	}

	@Override
	public int pressedBodyColor() {
		return pressedBodyColor;
	}

	@Override
	public int pressedBorderColor() {
		return pressedBorderColor;
	}

}
