/*
 * Sets the SRAM_BANKS family defaults as OtpProduct does, with its own always-on current, stack
 * size and event values.
 */
package com.dialog.product_definition;

import com.dialog.power.estimator.Util.OPERATION_MODE;

/**
 * The product of the SRAM_BANKS family.
 */
public final class SramBankProduct extends Product {

	public SramBankProduct(String aParamsFileName, OPERATION_MODE aOpMode) {
		super(aParamsFileName, aOpMode);
	}

	@Override
	public void initDefaults() {
		// Every SRAM sleep current in PowerEstimatorTest includes this 0.9.
		commonParams.put(PARAM_ID.alwaysOnCurrent, 0.9);
		commonParams.put(PARAM_ID.stackSize, 20.0);
		commonParams.put(PARAM_ID.loadDurationRatioOTP, 0.1);
		commonParams.put(PARAM_ID.loadDurationRatioFlash, 0.3);
		initEventDefaults(4.2, 4.5);
	}
}
