package com.syvatix.aphone.baseapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatTest {
	@Test
	public void datesShowToTheMinuteAndOtherTextStays() {
		assertEquals("2026-12-11 01:53", GeneralUtil.getDateAndTime("2026-12-11 01:53:29"));
		assertEquals("昨天", GeneralUtil.getDateAndTime("昨天"));
	}

	@Test
	public void pricesKeepAtMostTwoDecimalsWithoutTrailingZeros() {
		assertEquals("12", GeneralUtil.doubleDeal(12.0));
		assertEquals("12.5", GeneralUtil.doubleDeal(12.5));
		assertEquals("3.46", GeneralUtil.doubleDeal(3.456));
	}

	@Test
	public void imageScaleFollowsTheWidth() {
		assertEquals("/fw/480", ImageHelper.getYPyunScale(480));
		assertEquals("", ImageHelper.getYPyunScale(0));
	}
}
