/*
 * STAND-IN. This enum stands in for the log levels of the logging library of DIF 2, another product of the
 * same maker, which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.log;

/**
 * The log levels.
 */
public enum LogLevel {
	DEBUG, ERROR, FATAL, INFO, TRACE, WARN
}
