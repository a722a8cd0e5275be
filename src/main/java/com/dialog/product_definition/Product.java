package com.dialog.product_definition;

import com.dialog.power.estimator.IPowerEstimator.TYPE;
import com.dialog.power.estimator.Util;
import com.dialog.power.estimator.Util.OPERATION_MODE;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * Needs to be extended by any new product. The resulting class must contain
 * the following information:
 * <p>
 * <ul>
 *      <li> Parameter values for the consumption sections:
 *          <br>Consumption parameters specified in {@link PARAM_ID} must be
 *          provided in the {@code advParams}, {@code advBoostParams}, {@code conParams} and {@code conBoostParams}
 *          maps.
 *          The values will be used during current estimation.
 * <li>Duration parameters specified in {@link PARAM_ID} must be provided in the
 * {@code advDurationParams} or {@code conDurationParams} maps. The values will be
 * used during current estimation.
 * </ul>
 */

public abstract class Product {
	/**
	 * Contains IDs that map to each product parameter in {@link Product}'s
	 * parameter maps. Parameters will be products specific and must specified
	 * per product.
	 */
	public enum PARAM_ID {
		/**
		 * The type decides how loadParams parses the value: DOUBLE is stored as Double, INT as
		 * Integer, STRING as trimmed text.
		 */
		prodName(TYPE.STRING),
		loadDurationRatioOTP(TYPE.DOUBLE),
		loadDurationRatioFlash(TYPE.DOUBLE),
		XtalSettlingDuration(TYPE.DOUBLE), //duration, not consumption
		stackSize(TYPE.DOUBLE),
		maxCodeSize(TYPE.DOUBLE),
		dcdcCharge(TYPE.DOUBLE),
		FlashMirror(TYPE.DOUBLE),
		OTPMirror(TYPE.DOUBLE),
		XTAL16Settling(TYPE.DOUBLE),
		BLECoreTask(TYPE.DOUBLE),
		Tx(TYPE.DOUBLE),
		Rx(TYPE.DOUBLE),
		IFS(TYPE.DOUBLE),
		SleepPrep(TYPE.DOUBLE),
		sensorData(TYPE.DOUBLE),
		CPUProc(TYPE.DOUBLE),

		alwaysOnCurrent(TYPE.DOUBLE),
		alwaysOnCurrentBuck(TYPE.DOUBLE),
		alwaysOnCurrentBoost(TYPE.DOUBLE),
		IVDDR(TYPE.DOUBLE),
		IVDD2R(TYPE.DOUBLE),
		VDD(TYPE.DOUBLE),
		ldoDropVoltage(TYPE.DOUBLE),

		scaMaster(TYPE.INT),
		scaSlave(TYPE.INT),

		batteryVoltageBuck(TYPE.DOUBLE),
		batteryVoltageBoost(TYPE.DOUBLE)
		;

		private final TYPE type;
		PARAM_ID(TYPE aType) {
			type = aType;
		}

		public final TYPE getType() {
			return type;
		}

	}

	/**
	 * Loads the parameters from the given properties file; consumption
	 * parameters go to the maps of the given {@link OPERATION_MODE}.
	 */
	public Product(String aParamsFileName, OPERATION_MODE aOpMode) {
		// Defaults are set first so that values read from the file replace them. This abstract
		// call runs from the constructor, before any subclass field initializers.
		initDefaults();

		// With a null file name only the defaults are used.
		if (aParamsFileName != null) {
			loadParams(aParamsFileName, aOpMode);
		}
	}

	public Product(String aParamsFileName) {
		initDefaults();

		if (aParamsFileName != null) {
			// Consumption parameters go to the non-boost maps.
			loadParams(aParamsFileName, OPERATION_MODE.NONE);
		}
	}

	private void loadParams(String aParamsFileName, OPERATION_MODE aOpMode) {
		Properties prop = Util.loadProperties(aParamsFileName);
		// An unreadable file leaves the defaults in place.
		if (prop == null) {
			return;
		}

		String[] paramsNames = prop.keySet().toArray(new String[prop.size()]);
		for (String param : paramsNames) {
			String prefix;
			String paramName;
			if (param.contains("_")) {
				// Only the first two parts are used: "advConsumption_Tx" gives prefix
				// advConsumption and name Tx. An unmatched prefix, or none, sends the value to
				// commonParams.
				String[] prefixName = param.split("_");
				prefix = prefixName[0];
				paramName = prefixName[1];
			} else {
				prefix = "";
				paramName = param;
			}

			//Identifying which map must be populated
			HashMap<PARAM_ID, Object> aMap = prefix.equalsIgnoreCase("advConsumption") ? getAdvParams(aOpMode)
					: (prefix.equalsIgnoreCase("conConsumption") ? getConParams(aOpMode)
							: (prefix.equalsIgnoreCase("advDuration") ? advDurationParams
									: (prefix.equalsIgnoreCase("conDuration") ? conDurationParams : commonParams)));

			PARAM_ID pid = null;
			// Names match PARAM_ID case-insensitively. A key with no matching ID leaves pid null
			// and is skipped by the check below.
			for (PARAM_ID id : PARAM_ID.values()) {
				if (id.toString().equalsIgnoreCase(paramName)) {
					pid = id;
					break;
				}
			}

			Object aValue;
			String aStrValue;
			if ((aValue = prop.get(param)) != null && pid != null) {
				aStrValue = ((String) aValue).trim();

				if (pid.getType().equals(TYPE.DOUBLE)) {
					double aDouble;
					try {
						// Locale.US reads '.' as the decimal point and ',' as grouping, so "1,000"
						// gives 1000. Only the leading number is read, so "1.5mA" gives 1.5.
						aDouble = NumberFormat.getNumberInstance(Locale.US).parse(aStrValue).doubleValue();
					} catch (NumberFormatException | ParseException excp) {
						//It could be an integer in a String format
						try {
							aDouble = Integer.parseInt(aStrValue);
						} catch (NumberFormatException excp2) {
							// A value that cannot be parsed is skipped and any default stays.
							continue;
						}
					}

					if (aMap != null && pid != null) {
						aMap.put(pid, aDouble);
					} else {
						System.out.println("Unrecongized param with name: " + param + ".");
					}
				} else if (pid.getType().equals(TYPE.INT)) {
					int aInteger;
					try {
						// INT parameters are parsed strictly; "3.0" is rejected and skipped.
						aInteger = Integer.parseInt(aStrValue);
					} catch (NumberFormatException excp2) {
						continue;
					}

					if (aMap != null && pid != null) {
						aMap.put(pid, aInteger);
					} else {
						System.out.println("Unrecongized param with name: " + param + ".");
					}
				} else {
					aMap.put(pid, aStrValue);
				}
			}
		}
	}

	/**
	 * Estimators cast these values directly, so each entry must hold the type its PARAM_ID
	 * declares.
	 */
	public HashMap<PARAM_ID, Object> commonParams = new HashMap<>();

	public HashMap<PARAM_ID, Object> advParams = new HashMap<>();
	public HashMap<PARAM_ID, Object> advBoostParams = new HashMap<>();
	public HashMap<PARAM_ID, Object> advDurationParams = new HashMap<>();

	public HashMap<PARAM_ID, Object> conParams = new HashMap<>();
	public HashMap<PARAM_ID, Object> conBoostParams = new HashMap<>();
	public HashMap<PARAM_ID, Object> conDurationParams = new HashMap<>();

	/**
	 * Returns null when the parameter is absent.
	 */
	public static Object getParam(HashMap<PARAM_ID, Object> aMap, PARAM_ID param) {
		return aMap.get(param);
	}

	public abstract void initDefaults();

	/**
	 * Puts the event defaults the products share: each row's consumption in mA in the plain maps
	 * and twice that in the boost maps, and its durations in ms in the two duration maps.
	 */
	protected final void initEventDefaults(double aTxConsumption, double aRxConsumption) {
		// id, consumption, advertising duration, connection duration
		Object[][] rows = {
				{ PARAM_ID.dcdcCharge, 1.0, 0.1, 0.1 },
				{ PARAM_ID.XTAL16Settling, 1.2, 1.0, 1.0 },
				{ PARAM_ID.BLECoreTask, 2.0, 0.3, 0.3 },
				{ PARAM_ID.SleepPrep, 1.0, 0.2, 0.2 },
				{ PARAM_ID.Tx, aTxConsumption, 0.376, 0.08 },
				{ PARAM_ID.Rx, aRxConsumption, 0.15, 0.1 },
				{ PARAM_ID.IFS, 2.5, 0.15, 0.15 },
				{ PARAM_ID.CPUProc, 2.0, 0.5, 0.5 },
				{ PARAM_ID.sensorData, 1.5, 0.01, 0.01 } };
		for (Object[] row : rows) {
			PARAM_ID id = (PARAM_ID) row[0];
			double consumption = (double) row[1];
			advParams.put(id, consumption);
			conParams.put(id, consumption);
			advBoostParams.put(id, 2 * consumption);
			conBoostParams.put(id, 2 * consumption);
			advDurationParams.put(id, row[2]);
			conDurationParams.put(id, row[3]);
		}

		// The code is copied only before advertising events
		advParams.put(PARAM_ID.OTPMirror, 3.0);
		advParams.put(PARAM_ID.FlashMirror, 4.0);
		advBoostParams.put(PARAM_ID.OTPMirror, 6.0);
		advBoostParams.put(PARAM_ID.FlashMirror, 8.0);
	}

	public final HashMap<PARAM_ID, Object> getAdvParams(OPERATION_MODE m) {
		// Any mode other than BOOST, NONE included, selects the plain map.
		return m.equals(OPERATION_MODE.BOOST) ? advBoostParams : advParams;
	}

	public final HashMap<PARAM_ID, Object> getConParams(OPERATION_MODE m) {
		return m.equals(OPERATION_MODE.BOOST) ? conBoostParams : conParams;
	}
}
