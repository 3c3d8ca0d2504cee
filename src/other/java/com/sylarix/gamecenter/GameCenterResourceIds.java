/*
 * Copies two resource identifiers, a sign-in failure string and a transparent theme style, into
 * static int fields of nested classes named string and style, none of which can be instantiated.
 */
package com.sylarix.gamecenter;

@SuppressWarnings("unused")
public final class GameCenterResourceIds {

	private GameCenterResourceIds() {
	}

	public static final class string {
		public static int gamehelper_sign_in_failed = R.string.gamehelper_sign_in_failed;

		private string() {
		}
	}

	public static final class style {
		public static int sylarix_GC_Theme_Transparent = R.style.sylarix_GC_Theme_Transparent;

		private style() {
		}
	}
}
