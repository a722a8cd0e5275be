/*
 * Computes the average current, the charge per minute and the battery lifetime from one
 * advertising event and one connection event. It takes the event active times and charges from
 * computeAdvertisingTimes and computeConnectionTimes, and the user inputs from inputValues. Each
 * process method clears the shared results map before filling it, so only the latest command's
 * values remain. multiplyParams and computeCodeLoad are helpers built on the product's parameter
 * maps.
 */
package com.dialog.power.estimator;

import com.dialog.product_definition.Product;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared power, charge and lifetime calculation. In the lists of times, index 0 is the active time
 * of one event in ms and index 1 is its charge in uC.
 */
public abstract class PowerEstimatorBase extends PowerEstimatorImpl {

	public PowerEstimatorBase(Product targetProduct) {
		super(targetProduct);
	}
	
	/**
	 * Stores only the advertising active time, index 0 of the computed list, after discarding
	 * earlier results; it always returns 0.
	 */
	@Override
	public final int processAdvertisingTime() {
		ArrayList<Double> data = computeAdvertisingTimes();
		
		results.clear();
		results.put(RESULT_ID.advActiveTime, data.get(0));
		return 0;
	}

	@Override
	public final int processConnectionTime() {
		ArrayList<Double> data = computeConnectionTimes();
	
		results.clear();
		results.put(RESULT_ID.conActiveTime, data.get(0));
		return 0;
	}

	@Override
	public final int processPower() {
		// Results are cleared first, so a validation failure below leaves the map empty.
		results.clear();
		int advPercentage = (int) inputValues.get(INPUT_ID.advPercentage);
		int conPercentage = (int) inputValues.get(INPUT_ID.conPercentage);
		
		// The percentages become fractions: 30 gives 0.3. The weighting below uses 1 minus the
		// advertising fraction for connection, so conPercentage only decides whether the
		// connection active current is zero.
		double advPercentageRatio = (double) advPercentage / 100;
		double conPercentageRatio = (double) conPercentage / 100;
		
		double connectionInterval = (double) inputValues.get(INPUT_ID.conInterval);
		double advertisementInterval = (double) inputValues.get(INPUT_ID.advInterval);
		
		double batteryCapacity = (int) inputValues.get(INPUT_ID.BatCapacity);
		
		ArrayList<Double> data = computeAdvertisingTimes();
		double appAdvActiveTime = data.get(0);
		double advEventCharge = data.get(1);
		
		data = computeConnectionTimes();
		double appConActiveTime = data.get(0);
		double conEventCharge = data.get(1);
		
		if (!validateActiveTimes(appAdvActiveTime, appConActiveTime)) {
			return errorCode.ordinal();
		}
		
		// uC divided by ms gives mA; it is multiplied by 1000 when stored so the result is in uA.
		double advertisingActiveCurrent = advEventCharge / appAdvActiveTime;
		double advertisingSleepCurrent = computeSleepCurrent(true);
		// A zero connection percentage gives 0 here instead of dividing by the connection active
		// time.
		double connectionActiveCurrent =  (conPercentageRatio == 0)? 0 : conEventCharge / appConActiveTime;
		
		double connectionSleepCurrent = computeSleepCurrent(false);
		// 60000 ms divided by the interval gives events per minute. With a 100 ms interval and 2
		// uC per event, that is 600 events and 1200 uC per minute.
		double advertisingChargeActive = 60000 / advertisementInterval * advEventCharge;
		
		// Sleep time per minute is 60000 ms minus the active time of all events. It is multiplied
		// by sleep current/1000 to turn uA times ms into uC. With 600 events of 3 ms at 1 uA, this
		// gives 58200 × 0.001 = 58.2 uC.
		double advertisingChargeSleep = (60000 - 60000 / advertisementInterval * appAdvActiveTime)
				* (advertisingSleepCurrent / 1000);
		
		double connectionChargeActive = (60000 / connectionInterval) * conEventCharge;
		double connectionChargeSleep = (60000 - (60000 / connectionInterval) * appConActiveTime)
				* connectionSleepCurrent / 1000;
		
		// Each mode's per-minute charge is weighted by its share of time. Dividing uC per minute
		// by 60 s gives uA, for example 1200 / 60 = 20 uA.
		double averageActiveCurrent = (advPercentageRatio * advertisingChargeActive
				+ (1 - advPercentageRatio) * connectionChargeActive) / 60;
		double averageSleepCurrent = (advPercentageRatio * advertisingChargeSleep
				+ (1 - advPercentageRatio) * connectionChargeSleep) / 60;
		double totalCurrent = (advPercentageRatio * (advertisingChargeActive + advertisingChargeSleep)
				+ (1 - advPercentageRatio) * (connectionChargeSleep + connectionChargeActive)) / 60;
		double averageChargePerMin = advPercentageRatio * (advertisingChargeActive + advertisingChargeSleep)
				+ (1 - advPercentageRatio) * (connectionChargeSleep + connectionChargeActive);
		// With capacity in mAh, times 3600 gives mC. Dividing by the charge per minute in mC gives
		// minutes, and /60/24 gives days. 200 mAh at 1.2 mC per minute gives 600000 minutes, about
		// 416.7 days.
		double estimatedBatteryLifetime = (batteryCapacity * 3600) / (averageChargePerMin / 1000) / 60 / 24;

		// Twelve entries are stored, which is the count EstimatorCli requires before it prints.
		results.put(RESULT_ID.advertisingChargeActive, advertisingChargeActive);
		results.put(RESULT_ID.advertisingChargeSleep, advertisingChargeSleep);
		results.put(RESULT_ID.connectionChargeActive, connectionChargeActive);
		results.put(RESULT_ID.connectionChargeSleep, connectionChargeSleep);
		results.put(RESULT_ID.avgCurrentActive, averageActiveCurrent);
		results.put(RESULT_ID.avgCurrentSleep, averageSleepCurrent);
		results.put(RESULT_ID.avgCurrentTotal, totalCurrent);
		results.put(RESULT_ID.avgAdvertisingActiveCurrent, advertisingActiveCurrent * 1000);
		results.put(RESULT_ID.avgAdvertisingSleepCurrent, advertisingSleepCurrent);
		results.put(RESULT_ID.avgConnectionActiveCurrent, connectionActiveCurrent * 1000);
		results.put(RESULT_ID.avgConnectionSleepCurrent, connectionSleepCurrent);
		results.put(RESULT_ID.lifeTime, estimatedBatteryLifetime);
		
	
		return 0;
	}
	
	/**
	 * args must be a PARAM_ID followed by two maps keyed by PARAM_ID. The result is the product of
	 * that key's values in both maps. A wrong type fails the cast, and a key missing from either
	 * map fails when the value is unboxed.
	 */
	public static double multiplyParams(Object ...args) { 
		Product.PARAM_ID paramId;
		paramId = (Product.PARAM_ID)args[0];
		
		@SuppressWarnings("unchecked")
		HashMap<Product.PARAM_ID, Double> map1 = (HashMap<Product.PARAM_ID, Double>) args[1];
		
		@SuppressWarnings("unchecked")
		HashMap<Product.PARAM_ID, Double> map2 = (HashMap<Product.PARAM_ID, Double>) args[2];
		
		double val1 = map1.get(paramId);
		double val2 = map2.get(paramId);
		return val1 * val2;
	}

	/**
	 * Returns 0 when retainCode is set. Otherwise it multiplies the application code size by the
	 * product's OTP or flash load-duration ratio, depending on whether copyFrom is OTP. For
	 * example, 1000 × 0.01 gives 10.
	 */
	public final double computeCodeLoad() {
		double ret = 0;
		boolean retainedCode = (boolean) inputValues.get(INPUT_ID.retainCode);
		boolean otp = inputValues.get(INPUT_ID.copyFrom).equals(MEMORY_TYPE.OTP);
		int appCodeSize = (int) inputValues.get(INPUT_ID.appCodeSize);
		
		if (retainedCode) {
			return ret;
		}
		if (otp) {
			ret = appCodeSize * (double) Product.getParam(product.commonParams, Product.PARAM_ID.loadDurationRatioOTP);
		} else {
		    ret = appCodeSize * (double) Product.getParam(product.commonParams, Product.PARAM_ID.loadDurationRatioFlash); 
		}
		return ret;
	}

	@Override
	public void init() {
	}
}
