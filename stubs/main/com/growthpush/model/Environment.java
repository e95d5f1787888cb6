// Stand-in for Growth Push's environment (a push service).
package com.growthpush.model;

public enum Environment {
	development,
	production
}
