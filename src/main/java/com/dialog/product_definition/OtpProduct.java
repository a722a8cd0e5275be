/*
 * Sets the OTP family defaults: always-on current, stack size, the OTP and flash load-duration
 * ratios, then the event values.
 */
package com.dialog.product_definition;

import com.dialog.power.estimator.Util.OPERATION_MODE;

/**
 * The product of the OTP family.
 */
public final class OtpProduct extends Product {

	public OtpProduct(String aParamsFileName, OPERATION_MODE aOpMode) {
		super(aParamsFileName, aOpMode);
	}

	@Override
	public void initDefaults() {
		commonParams.put(PARAM_ID.alwaysOnCurrent, 0.6);
		commonParams.put(PARAM_ID.stackSize, 8.0);
		commonParams.put(PARAM_ID.loadDurationRatioOTP, 0.1);
		commonParams.put(PARAM_ID.loadDurationRatioFlash, 0.3);
		// ProductTest reads 4.9 back as the advertising Tx consumption.
		initEventDefaults(4.9, 4.9);
	}
}
