package com.dialog.power.estimator;

import com.dialog.power.estimator.Util.OPERATION_MODE;
import com.dialog.product_definition.Product;
import com.dialog.product_definition.Product.PARAM_ID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The event model: each advertising or connection event is a list of phases, each lasting a
 * duration in ms at a consumption in mA, so that their products add up to the event's charge in uC.
 */
public abstract class PowerEstimator extends PowerEstimatorBase {

	public PowerEstimator(Product aProduct) {
		super(aProduct);
	}

	@Override
	public ArrayList<Double> computeAdvertisingTimes() {
		OPERATION_MODE mode = (OPERATION_MODE) inputValues.get(INPUT_ID.buckOrBoost);
		HashMap<PARAM_ID, Object> consumptions = product.getAdvParams(mode);
		HashMap<PARAM_ID, Object> durations = product.advDurationParams;
		ArrayList<Double> times = computeEventTimes(consumptions, durations,
				(double) inputValues.get(INPUT_ID.CPUAdvExtraTime), (int) inputValues.get(INPUT_ID.SPIBytesPerAdvEvent),
				(int) inputValues.get(INPUT_ID.I2CBytesPerAdvEvent));

		// One packet on each of the three advertising channels
		addPhase(times, PARAM_ID.Tx, consumptions, durations, 3);
		// A connectable advertiser listens for a request after each packet
		if (inputValues.get(INPUT_ID.nonConnectableAdvMode).equals(ADV_MODE.OFF)) {
			addPhase(times, PARAM_ID.IFS, consumptions, durations, 3);
			addPhase(times, PARAM_ID.Rx, consumptions, durations, 3);
		}
		// The code is loaded from the memory it is copied from
		boolean otp = inputValues.get(INPUT_ID.copyFrom).equals(MEMORY_TYPE.OTP);
		PARAM_ID mirror = otp ? PARAM_ID.OTPMirror : PARAM_ID.FlashMirror;
		addPhase(times, computeCodeLoad(), (double) consumptions.get(mirror));
		return times;
	}

	@Override
	public ArrayList<Double> computeConnectionTimes() {
		OPERATION_MODE mode = (OPERATION_MODE) inputValues.get(INPUT_ID.buckOrBoost);
		HashMap<PARAM_ID, Object> consumptions = product.getConParams(mode);
		HashMap<PARAM_ID, Object> durations = product.conDurationParams;
		ArrayList<Double> times = computeEventTimes(consumptions, durations,
				(double) inputValues.get(INPUT_ID.CPUConExtraTime), (int) inputValues.get(INPUT_ID.SPIBytesPerConEvent),
				(int) inputValues.get(INPUT_ID.I2CBytesPerConEvent));

		addPhase(times, PARAM_ID.Rx, consumptions, durations, 1);
		addPhase(times, PARAM_ID.IFS, consumptions, durations, 1);
		// Each byte sent takes 0.008 ms at 1 Mbit/s
		int txBytes = (int) inputValues.get(INPUT_ID.txBytesPerConEvent);
		addPhase(times, (double) durations.get(PARAM_ID.Tx) + txBytes * 0.008,
				(double) consumptions.get(PARAM_ID.Tx));
		return times;
	}

	/**
	 * The phases of every event: the wake-up, the processing and the sensor transfers.
	 */
	private ArrayList<Double> computeEventTimes(HashMap<PARAM_ID, Object> aConsumptions,
			HashMap<PARAM_ID, Object> aDurations, double aCPUExtraTime, int aSPIBytes, int anI2CBytes) {
		ArrayList<Double> times = new ArrayList<>(Arrays.asList(0.0, 0.0));
		addPhase(times, PARAM_ID.dcdcCharge, aConsumptions, aDurations, 1);
		addPhase(times, PARAM_ID.XTAL16Settling, aConsumptions, aDurations, 1);
		addPhase(times, PARAM_ID.BLECoreTask, aConsumptions, aDurations, 1);
		addPhase(times, PARAM_ID.SleepPrep, aConsumptions, aDurations, 1);
		addPhase(times, (double) aDurations.get(PARAM_ID.CPUProc) + aCPUExtraTime,
				(double) aConsumptions.get(PARAM_ID.CPUProc));

		// Each sensor byte takes one sensorData duration, the outside device drawing its own current
		double byteTime = (double) aDurations.get(PARAM_ID.sensorData);
		double sensorConsumption = (double) aConsumptions.get(PARAM_ID.sensorData);
		addPhase(times, aSPIBytes * byteTime, sensorConsumption + (double) inputValues.get(INPUT_ID.SPIExtConsumption));
		addPhase(times, anI2CBytes * byteTime, sensorConsumption + (double) inputValues.get(INPUT_ID.I2CExtConsumption));
		return times;
	}

	/**
	 * Adds aCount phases of aParam, each lasting its duration at its consumption.
	 */
	private static void addPhase(ArrayList<Double> aTimes, PARAM_ID aParam, HashMap<PARAM_ID, Object> aConsumptions,
			HashMap<PARAM_ID, Object> aDurations, int aCount) {
		aTimes.set(0, aTimes.get(0) + aCount * (double) aDurations.get(aParam));
		aTimes.set(1, aTimes.get(1) + aCount * multiplyParams(aParam, aConsumptions, aDurations));
	}

	/**
	 * Adds a phase lasting aDuration ms at aConsumption mA.
	 */
	private static void addPhase(ArrayList<Double> aTimes, double aDuration, double aConsumption) {
		aTimes.set(0, aTimes.get(0) + aDuration);
		aTimes.set(1, aTimes.get(1) + aDuration * aConsumption);
	}
}
