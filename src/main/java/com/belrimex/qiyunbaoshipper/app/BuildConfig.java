package com.belrimex.qiyunbaoshipper.app;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
