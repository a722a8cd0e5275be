package com.dialog.power.estimator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Helpers shared by the estimators, the products and the command line.
 */
public final class Util {
	/**
	 * How the supply is converted; BOOST selects the products' boost consumption maps.
	 */
	public enum OPERATION_MODE {
		NONE, BUCK, BOOST
	}

	/**
	 * Returns the loaded file, or null after printing a line that names it when it can't be read.
	 */
	public static Properties loadProperties(String aFileName) {
		Properties prop = new Properties();
		try (InputStream in = new FileInputStream(aFileName)) {
			prop.load(in);
		} catch (IOException excp) {
			System.out.println("Could not read the file " + aFileName + ".");
			return null;
		}
		return prop;
	}
}
