/*
 * Holds one process-wide Logger, initially LoggerDefault; setLogger replaces it for every later
 * getLogger caller.
 */
package cn.com.norbenor.gentouwang.master.photoview.log;

public final class LogManager {
	private static Logger logger = new LoggerDefault();
	public static void setLogger(Logger loggerI) {
		logger = loggerI;
	}
	public static Logger getLogger() {
		return logger;
	}
}
