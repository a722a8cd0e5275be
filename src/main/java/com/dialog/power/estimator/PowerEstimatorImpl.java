package com.dialog.power.estimator;

import com.dialog.power.estimator.Util.OPERATION_MODE;
import com.dialog.product_definition.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds the product, the inputs, the results and the last error of an estimator.
 */
public abstract class PowerEstimatorImpl implements IPowerEstimator {
	protected Product product;
	protected final HashMap<INPUT_ID, Object> inputValues = new HashMap<>();
	protected final HashMap<RESULT_ID, Double> results = new HashMap<>();
	protected ERROR_CODE errorCode = ERROR_CODE.NO_ERROR;
	protected String lastError = "";

	public PowerEstimatorImpl(Product aProduct) {
		initDefaults(aProduct);
	}

	public abstract void initDefaults(Product aProduct);

	/**
	 * The sleep current in uA while advertising, or while connected when isAdv is false.
	 */
	public abstract double getSleepCurrent(boolean isAdv);

	public abstract int processPower();

	public abstract int processAdvertisingTime();

	public abstract int processConnectionTime();

	/**
	 * Index 0 is the active time of one advertising event in ms, index 1 its charge in uC.
	 */
	public abstract ArrayList<Double> computeAdvertisingTimes();

	/**
	 * Index 0 is the active time of one connection event in ms, index 1 its charge in uC.
	 */
	public abstract ArrayList<Double> computeConnectionTimes();

	@Override
	public int processCommand(COMMAND_ID aCommand) {
		switch (aCommand) {
		case PROCESS_ADVERTISING_TIME:
			return processAdvertisingTime();
		case PROCESS_CONNECTION_TIME:
			return processConnectionTime();
		default:
			return processPower();
		}
	}

	/**
	 * The trimmed text is stored as the input's type; enum names and true/false match ignoring
	 * case. Text that doesn't parse leaves the stored value as it was.
	 */
	@Override
	public int setInputValue(INPUT_ID anInput, String aValue) {
		String text = aValue.trim();
		Object value;
		try {
			switch (anInput.getType()) {
			case INT:
				value = Integer.parseInt(text);
				break;
			case DOUBLE:
				value = Double.parseDouble(text);
				break;
			case BOOLEAN:
				value = text.equalsIgnoreCase("true") ? Boolean.TRUE
						: (text.equalsIgnoreCase("false") ? Boolean.FALSE : null);
				break;
			case MEMORY_TYPE:
				value = findConstant(MEMORY_TYPE.values(), text);
				break;
			case ADV_MODE:
				value = findConstant(ADV_MODE.values(), text);
				break;
			case OPERATION_MODE:
				value = findConstant(OPERATION_MODE.values(), text);
				break;
			default:
				value = text;
			}
		} catch (NumberFormatException excp) {
			value = null;
		}

		if (value == null) {
			errorCode = ERROR_CODE.INVALID_VALUE;
			lastError = "Invalid value \"" + text + "\" for " + anInput;
			return errorCode.ordinal();
		}
		inputValues.put(anInput, value);
		return 0;
	}

	private static Object findConstant(Enum<?>[] aConstants, String aName) {
		for (Enum<?> constant : aConstants) {
			if (constant.name().equalsIgnoreCase(aName)) {
				return constant;
			}
		}
		return null;
	}

	@Override
	public Object getInputValue(INPUT_ID anInput) {
		return inputValues.get(anInput);
	}

	@Override
	public String getResult(RESULT_ID aResult) {
		Double value = results.get(aResult);
		return value == null ? null : String.format(Locale.US, "%.2f", value);
	}

	@Override
	public int getAvailableResultsNum() {
		return results.size();
	}

	@Override
	public String getLastError() {
		return lastError;
	}

	/**
	 * Each event must fit in its interval: false, with the error set, when the advertising active
	 * time exceeds advInterval or the connection active time exceeds conInterval.
	 */
	protected boolean validateActiveTimes(double anAdvActiveTime, double aConActiveTime) {
		double advInterval = (double) inputValues.get(INPUT_ID.advInterval);
		double conInterval = (double) inputValues.get(INPUT_ID.conInterval);
		if (anAdvActiveTime <= advInterval && aConActiveTime <= conInterval) {
			return true;
		}
		errorCode = ERROR_CODE.ACTIVE_TIME_EXCEEDS_INTERVAL;
		lastError = String.format(Locale.US,
				"The active time exceeds its interval: advertising %.2f ms in %.2f ms, connection %.2f ms in %.2f ms.",
				anAdvActiveTime, advInterval, aConActiveTime, conInterval);
		return false;
	}

	protected double computeSleepCurrent(boolean isAdv) {
		return getSleepCurrent(isAdv);
	}
}
