package com.dialog.power.estimator;

/**
 * An estimator of the charge, average current and battery lifetime of a device that advertises
 * part of the time and stays in a connection the rest.
 */
public interface IPowerEstimator {
	/**
	 * OTP is estimated by OtpEstimator on OtpProduct, SRAM_BANKS by SramBankEstimator on
	 * SramBankProduct.
	 */
	enum FAMILY {
		OTP, SRAM_BANKS
	}

	enum COMMAND_ID {
		PROCESS_POWER, PROCESS_ADVERTISING_TIME, PROCESS_CONNECTION_TIME
	}

	/**
	 * The type a value is stored as.
	 */
	enum TYPE {
		STRING, INT, DOUBLE, BOOLEAN, MEMORY_TYPE, ADV_MODE, OPERATION_MODE
	}

	/**
	 * Where the application code is copied from when it is not retained.
	 */
	enum MEMORY_TYPE {
		OTP, FLASH
	}

	/**
	 * ON advertises without taking a connection, so nothing is received after each packet.
	 */
	enum ADV_MODE {
		OFF, ON
	}

	/**
	 * Sizes in KB, currents in uA, intervals and times in ms, external consumptions in mA and the
	 * battery capacity in mAh.
	 */
	enum INPUT_ID {
		appCodeSize(TYPE.INT),
		appDataSize(TYPE.INT),
		retainCode(TYPE.BOOLEAN),
		copyFrom(TYPE.MEMORY_TYPE),
		retentionSysRAM_42KB(TYPE.DOUBLE),
		retentionRetRAM_8KB(TYPE.DOUBLE),
		retentionSysRAM_1_4_32KB(TYPE.DOUBLE),
		retentionSysRAM_2_3_16KB(TYPE.DOUBLE),
		nonConnectableAdvMode(TYPE.ADV_MODE),
		advPercentage(TYPE.INT),
		conPercentage(TYPE.INT),
		advInterval(TYPE.DOUBLE),
		conInterval(TYPE.DOUBLE),
		txBytesPerConEvent(TYPE.INT),
		SPIBytesPerAdvEvent(TYPE.INT),
		I2CBytesPerAdvEvent(TYPE.INT),
		SPIBytesPerConEvent(TYPE.INT),
		I2CBytesPerConEvent(TYPE.INT),
		SPIExtConsumption(TYPE.DOUBLE),
		I2CExtConsumption(TYPE.DOUBLE),
		CPUAdvExtraTime(TYPE.DOUBLE),
		CPUConExtraTime(TYPE.DOUBLE),
		BatCapacity(TYPE.INT),
		buckOrBoost(TYPE.OPERATION_MODE);

		private final TYPE type;
		INPUT_ID(TYPE aType) {
			type = aType;
		}

		public final TYPE getType() {
			return type;
		}
	}

	/**
	 * Charges per minute in uC, currents in uA, times in ms and the lifetime in days.
	 */
	enum RESULT_ID {
		advActiveTime,
		conActiveTime,
		advertisingChargeActive,
		advertisingChargeSleep,
		connectionChargeActive,
		connectionChargeSleep,
		avgCurrentActive,
		avgCurrentSleep,
		avgCurrentTotal,
		avgAdvertisingActiveCurrent,
		avgAdvertisingSleepCurrent,
		avgConnectionActiveCurrent,
		avgConnectionSleepCurrent,
		lifeTime
	}

	/**
	 * The first constant means no error.
	 */
	enum ERROR_CODE {
		NO_ERROR, INVALID_VALUE, ACTIVE_TIME_EXCEEDS_INTERVAL
	}

	void init();

	/**
	 * Returns 0, or the ordinal of the error.
	 */
	int processCommand(COMMAND_ID aCommand);

	/**
	 * Returns 0, or the ordinal of the error when the text doesn't parse as the input's type.
	 */
	int setInputValue(INPUT_ID anInput, String aValue);

	Object getInputValue(INPUT_ID anInput);

	/**
	 * Returns the result with two decimals and '.' as the decimal point, or null when absent.
	 */
	String getResult(RESULT_ID aResult);

	int getAvailableResultsNum();

	String getLastError();
}
