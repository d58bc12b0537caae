// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only what the app calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description; this stand-in has no text to draw, only the switch.
 */
public class Description extends ComponentBase {
}
