package com.dialog.power.estimator.sram_banks;

import com.dialog.power.estimator.IPowerEstimator;
import com.dialog.power.estimator.IPowerEstimator.ADV_MODE;
import com.dialog.power.estimator.IPowerEstimator.INPUT_ID;
import com.dialog.power.estimator.IPowerEstimator.MEMORY_TYPE;
import com.dialog.power.estimator.PowerEstimator;
import com.dialog.product_definition.Product;
import com.dialog.product_definition.Product.PARAM_ID;

import java.util.Arrays;
import java.util.List;

/**
 * {@link IPowerEstimator} implementation for SRAM memory management.
 */

public final class SramBankEstimator extends PowerEstimator {
	public SramBankEstimator(Product aProduct) {
		super(aProduct);
	}

	@Override
	public final void initDefaults(Product aProduct) {
		product = aProduct;

		setInputValue(INPUT_ID.copyFrom, MEMORY_TYPE.OTP.toString());
		setInputValue(INPUT_ID.appCodeSize, "20");
		setInputValue(INPUT_ID.appDataSize, "5");
		setInputValue(INPUT_ID.retainCode, "TRUE");
		setInputValue(INPUT_ID.retentionSysRAM_1_4_32KB, "1.2");
		setInputValue(INPUT_ID.retentionSysRAM_2_3_16KB, "0.6");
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
		boolean retainCode = (boolean) inputValues.get(INPUT_ID.retainCode);
		double retention32KB = (double) inputValues.get(INPUT_ID.retentionSysRAM_1_4_32KB);
		double retention16KB = (double) inputValues.get(INPUT_ID.retentionSysRAM_2_3_16KB);
		
		double current = (Double) product.commonParams.get(PARAM_ID.alwaysOnCurrent);
		
		int appCodeSize = (int) inputValues.get(INPUT_ID.appCodeSize);
		int appDataSize = (int) inputValues.get(INPUT_ID.appDataSize);
		double stackSize = (double) product.commonParams.get(PARAM_ID.stackSize);
		
		//Adding up the application code to the stack size during advertising
		double memSizeNeeded = isAdv ? stackSize + appCodeSize : appCodeSize + appDataSize + stackSize;
		
		//The memory is set to default - nothing is retained
		List<Integer> retainMem = Arrays.asList(0, 0);

		// Number of 16-sized blocks, rounded up: 45 gives ceil(2.8125) = 3 blocks and
		// baseModules32 = 1.
		int baseModules = (int)(Math.ceil(memSizeNeeded / 16));
		int baseModules32 = baseModules / 2;

		//If the memory needed is greater than the maximum available, no retention is needed
		if (memSizeNeeded > 96) {
			retainMem = Arrays.asList(0, 0);
		} else {
			//Number of banks of each kind to retain
			int banks32KB = baseModules32 > 2 ? 2 : baseModules32;
			int paddingOdd = baseModules % 2;
			// This is double division, so 45 gives ceil(1.40625) = 2 and the value 0. It is only
			// used through paddingEvenOdd and is replaced two lines below.
			int banks16KB = (int) (Math.ceil(memSizeNeeded / 16 / 2)) % 2;
			int paddingEvenOdd = baseModules32 - 2 + banks16KB;
			// Below two pairs the odd block is the count; otherwise it is pairs minus two plus
			// banks16KB. Resulting (index 0, index 1): 45 gives (1, 1), 64 gives (2, 0), 80
			// gives (2, 1), 96 gives (2, 2), and zero or less gives (0, 0).
			banks16KB = baseModules32 < 2 ? paddingOdd : paddingEvenOdd;
			retainMem = Arrays.asList(banks32KB, banks16KB);
		}

		// Index 0 multiplies the retentionSysRAM_1_4_32KB current and index 1 the
		// retentionSysRAM_2_3_16KB current. With retainCode false nothing is added whatever the
		// size. For 45 with the defaults, 1.2 + 0.6 = 1.8 is added.
		current = retainCode ? current + retention32KB * retainMem.get(0) + retention16KB * retainMem.get(1) : current;

		if (!isAdv) {
			int conP = (int) inputValues.get(INPUT_ID.conPercentage);
			// With no connected time the connected sleep current, alwaysOnCurrent included,
			// becomes 0.
			current = conP == 0 ? 0 : current;
		}

		return current;
	}
}
