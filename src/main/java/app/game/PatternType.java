/*
 * Lists five pattern kinds: SingleFile, Sino, Spiral, SingleFileV and Pattern.
 */
package app.game;

public enum PatternType {
	SingleFile,
	Sino,
	Spiral,
	SingleFileV,
	Pattern,
}
