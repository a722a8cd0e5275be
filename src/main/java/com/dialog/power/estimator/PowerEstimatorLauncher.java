package com.dialog.power.estimator;

import com.dialog.power.estimator.IPowerEstimator.FAMILY;
import com.dialog.power.estimator.IPowerEstimator.INPUT_ID;
import com.dialog.power.estimator.Util.OPERATION_MODE;
import com.dialog.power.estimator.otp.OtpEstimator;
import com.dialog.power.estimator.sram_banks.SramBankEstimator;
import com.dialog.product_definition.OtpProduct;
import com.dialog.product_definition.SramBankProduct;

/**
 * Builds the estimator of a family on its product.
 */
public final class PowerEstimatorLauncher {

	/**
	 * The product is built with the params file (null: defaults only) and the mode, which also
	 * becomes the estimator's buckOrBoost input.
	 */
	public IPowerEstimator init(FAMILY aFamily, String aParamsFileName, OPERATION_MODE aOpMode) {
		IPowerEstimator estimator = aFamily == FAMILY.OTP
				? new OtpEstimator(new OtpProduct(aParamsFileName, aOpMode))
				: new SramBankEstimator(new SramBankProduct(aParamsFileName, aOpMode));
		estimator.setInputValue(INPUT_ID.buckOrBoost, aOpMode.toString());
		estimator.init();
		return estimator;
	}
}
