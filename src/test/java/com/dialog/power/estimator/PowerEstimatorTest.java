/*
 * Builds estimators through PowerEstimatorLauncher with no params file and mode NONE, so every
 * expectation rests on the product defaults, then drives them through processCommand,
 * setInputValue, getResult and the event-time and sleep-current methods. Each test takes a fresh
 * estimator, so inputs set in one test never reach another.
 */
package com.dialog.power.estimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dialog.power.estimator.IPowerEstimator.COMMAND_ID;
import com.dialog.power.estimator.IPowerEstimator.ERROR_CODE;
import com.dialog.power.estimator.IPowerEstimator.FAMILY;
import com.dialog.power.estimator.IPowerEstimator.INPUT_ID;
import com.dialog.power.estimator.IPowerEstimator.MEMORY_TYPE;
import com.dialog.power.estimator.IPowerEstimator.RESULT_ID;
import com.dialog.power.estimator.Util.OPERATION_MODE;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;

/**
 * The estimators as the launcher builds them, on the products' defaults.
 */
public class PowerEstimatorTest {

	private static PowerEstimatorImpl estimator(FAMILY aFamily) {
		// The cast reaches computeAdvertisingTimes and getSleepCurrent, which IPowerEstimator
		// lacks.
		return (PowerEstimatorImpl) new PowerEstimatorLauncher().init(aFamily, null, OPERATION_MODE.NONE);
	}

	@Test
	public void timeCommandsLeaveOnlyTheirResult() {
		Locale locale = Locale.getDefault();
		// Under the German default a plain format would print 4,42; getResult's Locale.US keeps
		// the point, and finally restores the previous default for the other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			IPowerEstimator estimator = estimator(FAMILY.OTP);
			assertEquals(0, estimator.processCommand(COMMAND_ID.PROCESS_POWER));
			assertEquals(12, estimator.getAvailableResultsNum());

			assertEquals(0, estimator.processCommand(COMMAND_ID.PROCESS_ADVERTISING_TIME));
			// A time command must leave its single result, so the power results stored before are
			// gone.
			assertEquals(1, estimator.getAvailableResultsNum());
			assertEquals("4.42", estimator.getResult(RESULT_ID.advActiveTime));

			assertEquals(0, estimator.processCommand(COMMAND_ID.PROCESS_CONNECTION_TIME));
			assertEquals(1, estimator.getAvailableResultsNum());
			assertEquals("3.04", estimator.getResult(RESULT_ID.conActiveTime));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void connectionEventLongerThanItsIntervalIsAnError() {
		IPowerEstimator estimator = estimator(FAMILY.SRAM_BANKS);
		estimator.setInputValue(INPUT_ID.conInterval, "3");
		// 3.04 ms of connection activity doesn't fit in 3 ms, so processCommand returns the
		// error's ordinal, 2, and no result is stored.
		assertEquals(ERROR_CODE.ACTIVE_TIME_EXCEEDS_INTERVAL.ordinal(), estimator.processCommand(COMMAND_ID.PROCESS_POWER));
		assertEquals(0, estimator.getAvailableResultsNum());
		assertEquals("The active time exceeds its interval: advertising 4.42 ms in 20.00 ms, connection 3.04 ms in 3.00 ms.",
				estimator.getLastError());
	}

	@Test
	public void advertisingPhasesFollowTheInputs() {
		PowerEstimatorImpl estimator = estimator(FAMILY.OTP);
		// Without a connection to take, nothing is received after the three packets
		estimator.setInputValue(INPUT_ID.nonConnectableAdvMode, "on");
		ArrayList<Double> times = estimator.computeAdvertisingTimes();
		// About 0.9 ms under the 4.42 ms advActiveTime of the connectable default: the three IFS
		// and three Rx phases are left out.
		assertEquals(3.518, times.get(0), 1e-9);
		assertEquals(9.2522, times.get(1), 1e-9);

		// 20 KB of code copied from flash: 6 ms at 4 mA
		estimator.setInputValue(INPUT_ID.retainCode, "false");
		estimator.setInputValue(INPUT_ID.copyFrom, "FLASH");
		times = estimator.computeAdvertisingTimes();
		assertEquals(9.518, times.get(0), 1e-9);
		// 6 ms and 24 uC more than above: 9.518 − 3.518 and 33.2522 − 9.2522.
		assertEquals(33.2522, times.get(1), 1e-9);
	}

	@Test
	public void inputTextIsParsedAsItsTypeOrRejected() {
		IPowerEstimator estimator = estimator(FAMILY.OTP);
		assertEquals(0, estimator.setInputValue(INPUT_ID.copyFrom, " flash "));
		assertEquals(MEMORY_TYPE.FLASH, estimator.getInputValue(INPUT_ID.copyFrom));
		assertEquals(0, estimator.setInputValue(INPUT_ID.retainCode, "FALSE"));
		assertEquals(Boolean.FALSE, estimator.getInputValue(INPUT_ID.retainCode));
		assertEquals(0, estimator.setInputValue(INPUT_ID.advInterval, "35"));
		// A DOUBLE input stores "35" as the Double 35.0.
		assertEquals(35.0, estimator.getInputValue(INPUT_ID.advInterval));

		assertNotEquals(0, estimator.setInputValue(INPUT_ID.retainCode, "yes"));
		// A rejected value leaves the stored FALSE in place.
		assertEquals(Boolean.FALSE, estimator.getInputValue(INPUT_ID.retainCode));
		assertNotEquals(0, estimator.setInputValue(INPUT_ID.appCodeSize, "3.5"));
		// Integer.parseInt rejects 3.5, so the default 20 stays.
		assertEquals(20, estimator.getInputValue(INPUT_ID.appCodeSize));
		// EstimatorCliTest shows the command line printing this text followed by the default it
		// keeps.
		assertEquals("Invalid value \"3.5\" for appCodeSize", estimator.getLastError());
	}

	@Test
	public void otpSleepCurrentCountsTheRetainedMemories() {
		PowerEstimatorImpl estimator = estimator(FAMILY.OTP);
		assertEquals(1.6, estimator.getSleepCurrent(true), 1e-9);
		estimator.setInputValue(INPUT_ID.retainCode, "false");
		// Not retaining the code halves the advertising sleep current here, from 1.6 to 0.8.
		assertEquals(0.8, estimator.getSleepCurrent(true), 1e-9);
		// The code is always retained while connected, and nothing is drawn without a connection
		assertEquals(1.6, estimator.getSleepCurrent(false), 1e-9);
		estimator.setInputValue(INPUT_ID.conPercentage, "0");
		assertEquals(0, estimator.getSleepCurrent(false), 0);
	}

	@Test
	public void sramSleepCurrentCountsTheRetainedBanks() {
		PowerEstimatorImpl estimator = estimator(FAMILY.SRAM_BANKS);
		// 20 KB of stack and 20 KB of code: banks (1, 1)
		assertEquals(0.9 + 1.2 + 0.6, estimator.getSleepCurrent(true), 1e-9);
		// 64 KB: banks (2, 0)
		estimator.setInputValue(INPUT_ID.appCodeSize, "44");
		// 0.9, the SRAM_BANKS default alwaysOnCurrent, is in every sum and is all that remains
		// when no bank is retained.
		assertEquals(0.9 + 2 * 1.2, estimator.getSleepCurrent(true), 1e-9);
		// Over 96 KB nothing is retained
		estimator.setInputValue(INPUT_ID.appCodeSize, "77");
		assertEquals(0.9, estimator.getSleepCurrent(true), 1e-9);
		// Back to 20 KB, which gave banks (1, 1) above, so only retainCode changes in the next
		// check.
		estimator.setInputValue(INPUT_ID.appCodeSize, "20");
		estimator.setInputValue(INPUT_ID.retainCode, "false");
		assertEquals(0.9, estimator.getSleepCurrent(true), 1e-9);
	}
}
