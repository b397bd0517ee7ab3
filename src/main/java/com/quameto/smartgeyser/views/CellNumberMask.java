package com.quameto.smartgeyser.views;

import android.text.method.SingleLineTransformationMethod;

/**
 * Display of a cell number field: the number is shown on one line as typed, and getText() keeps
 * the raw text. The fields are editable, and TextView lays the shown text out at the offsets of the
 * typed text, so the display keeps the text's length (no added spacing).
 */
public class CellNumberMask extends SingleLineTransformationMethod {
}
