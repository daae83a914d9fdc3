package com.lanvezo.app.view;

import android.view.ViewGroup;

/**
 * The layout params of a CenterLayout child: its size and the offsets from the centre.
 */
public class CenterLayoutParams extends ViewGroup.LayoutParams {
	public int marginLeft;
	public int marginTop;

	public CenterLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
