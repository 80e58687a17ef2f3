package common.view.button;

import common.util.ColorUtils;

/**
 * Derives the other three colors by adjusting the base color's saturation by fixed negative
 * amounts, smallest for the pressed body, largest for the pressed border.
 */
public class ColorButtonTheme implements ButtonTheme {
	
	protected int baseColor;
	protected int shadowColor;
	protected int pressedBodyColor;
	protected int pressedShadowColor;

	public ColorButtonTheme(int baseColor) {
		this.baseColor = baseColor;
		
		this.pressedBodyColor = ColorUtils.adjustSaturation(baseColor, -0.17f);
		this.shadowColor = ColorUtils.adjustSaturation(baseColor, -0.29f);
		this.pressedShadowColor = ColorUtils.adjustSaturation(baseColor, -0.38f);
	}

	@Override
	public int bodyColor() {
		return baseColor;
	}

	@Override
	public int shadowColor() {
		return shadowColor;
	}

	@Override
	public int pressedBodyColor() {
		return pressedBodyColor;
	}

	@Override
	public int pressedShadowColor() {
		return pressedShadowColor;
	}

}
