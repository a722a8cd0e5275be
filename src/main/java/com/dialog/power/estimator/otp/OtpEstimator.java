/*
 * Supplies the default inputs and the sleep-current model for an estimator that copies code from
 * OTP. initDefaults stores the product and seeds each input as a string through setInputValue.
 * getSleepCurrent then reads those inputs back as typed values from inputValues, so the inputs
 * must be set before it is called. Sleep current is the product's alwaysOnCurrent plus the
 * retention current of each retained RAM region, and connection sleep is forced to zero when
 * conPercentage is 0.
 */
package com.dialog.power.estimator.otp;

import com.dialog.power.estimator.IPowerEstimator;
import com.dialog.power.estimator.IPowerEstimator.ADV_MODE;
import com.dialog.power.estimator.IPowerEstimator.INPUT_ID;
import com.dialog.power.estimator.IPowerEstimator.MEMORY_TYPE;
import com.dialog.power.estimator.PowerEstimator;
import com.dialog.product_definition.Product;
import com.dialog.product_definition.Product.PARAM_ID;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link IPowerEstimator} implementation for OTP copy.
 */

public final class OtpEstimator extends PowerEstimator {
	public OtpEstimator(Product aProduct) {
		super(aProduct);
	}

	@Override
	public final void initDefaults(Product aProduct) {
		// Kept because getSleepCurrent reads alwaysOnCurrent and stackSize from this product's
		// commonParams.
		product = aProduct;

		setInputValue(INPUT_ID.copyFrom, MEMORY_TYPE.OTP.toString());
		setInputValue(INPUT_ID.appCodeSize, "20");
		setInputValue(INPUT_ID.appDataSize, "5");
		setInputValue(INPUT_ID.retainCode, Boolean.TRUE.toString());
		setInputValue(INPUT_ID.retentionSysRAM_42KB, "0.8");
		setInputValue(INPUT_ID.retentionRetRAM_8KB, "0.2");
		setInputValue(INPUT_ID.nonConnectableAdvMode, ADV_MODE.OFF.toString());
		setInputValue(INPUT_ID.advPercentage, "20");
		setInputValue(INPUT_ID.conPercentage, "80");
		setInputValue(INPUT_ID.advInterval, "20.0");
		setInputValue(INPUT_ID.conInterval, "100.0");
		setInputValue(INPUT_ID.txBytesPerConEvent, "5");
		setInputValue(INPUT_ID.SPIBytesPerAdvEvent, "6");
		setInputValue(INPUT_ID.I2CBytesPerAdvEvent, "3");
		setInputValue(INPUT_ID.SPIBytesPerConEvent, "5");
		setInputValue(INPUT_ID.I2CBytesPerConEvent, "2");
		setInputValue(INPUT_ID.SPIExtConsumption, "1");
		setInputValue(INPUT_ID.I2CExtConsumption, "1");
		setInputValue(INPUT_ID.CPUAdvExtraTime, "0.2");
		setInputValue(INPUT_ID.CPUConExtraTime, "0.5");
		setInputValue(INPUT_ID.BatCapacity, "30");
	}

	@Override
	public final double getSleepCurrent(boolean isAdv) {
		// These casts expect the stored input values to be a Double, an Integer and a Boolean
		// respectively.
		double retentionSysRAM = (double) inputValues.get(INPUT_ID.retentionSysRAM_42KB);
		double retentionRetRAM = (double) inputValues.get(INPUT_ID.retentionRetRAM_8KB);
		
		double current = (Double) product.commonParams.get(PARAM_ID.alwaysOnCurrent);
		
		boolean retainCode = (boolean) inputValues.get(INPUT_ID.retainCode);
		int appDataSize = (int) inputValues.get(INPUT_ID.appDataSize);
		double stackSize = (double) product.commonParams.get(PARAM_ID.stackSize);
		// Application data is counted only while connected; advertising sleep needs just the
		// stack.
		double memSizeNeeded = isAdv ? stackSize : appDataSize + stackSize;

		boolean retainAppCode;
		boolean retainOtherData;
		if (isAdv) {
			retainAppCode = retainCode;
			// For example, a stackSize of 0 while advertising gives a memSizeNeeded of 0, so the
			// retention RAM current is not added.
			retainOtherData = memSizeNeeded > 0;
		} else {
			//The application code is always retained while connected
			retainAppCode = true;
			retainOtherData = memSizeNeeded > 0;
		}

		List<Integer> retainMem = new ArrayList<>();
		retainMem.add(retainAppCode ? 1 : 0);
		retainMem.add(retainOtherData ? 1 : 0);

		double retention = 0;
		// With the defaults while advertising, retainCode true and a stackSize above 0, retention
		// is 0.8 + 0.2 = 1.0, which is added to alwaysOnCurrent.
		retention += retainMem.get(0) == 1 ? retentionSysRAM : 0;
		retention += retainMem.get(1) == 1 ? retentionRetRAM : 0;
		current = retention + current;

		if (!isAdv) {
			int conP = (int) inputValues.get(INPUT_ID.conPercentage);
			// A zero connection share means there is no connection sleep, so its current is
			// reported as 0.
			current = conP == 0 ? 0 : current;
		}

		return current;
	}
}
