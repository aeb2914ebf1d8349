package com.quaroza.connect;

public final class R {

	private R() {
	}

}
