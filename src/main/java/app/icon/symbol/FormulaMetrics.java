package app.icon.symbol;

/**
 * Text placement for the formula icons: a label drawn with the default 12 px paint has its
 * baseline at y + 2 * textOffset.
 */
public final class FormulaMetrics {
	public static final int textOffset = 6;
}
