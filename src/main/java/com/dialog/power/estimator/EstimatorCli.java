/*
 * Runs one power estimate from the command line and prints it as a table. main reads the -family,
 * -input and optional -params options into static fields, then reads the operation mode from the
 * input properties file. The estimator from PowerEstimatorLauncher.init needs that mode, so the
 * input file is loaded a second time by applyInputValues to push every recognised key into the
 * estimator. A PROCESS_POWER command follows. Results are printed only when it returns 0 and
 * exactly twelve results are available.
 */
package com.dialog.power.estimator;

import com.dialog.power.estimator.IPowerEstimator.COMMAND_ID;
import com.dialog.power.estimator.IPowerEstimator.FAMILY;
import com.dialog.power.estimator.IPowerEstimator.INPUT_ID;
import com.dialog.power.estimator.IPowerEstimator.RESULT_ID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class EstimatorCli {

	/**
	 * Static state shared by main and applyInputValues; estimator must be assigned before
	 * applyInputValues runs because that method reads it.
	 */
	private static String paramsPath;
	private static String inputPath;
	private static FAMILY family;
	private static IPowerEstimator estimator;
	
	public EstimatorCli() {
		// empty constructor
	}

	public static void main(String[] p_args) {

		// Option names match case-insensitively and each takes the next argument as its value, so
		// a repeated option keeps its last value. A missing value stops the program with a
		// message.
		for (int ptr = 0; ptr < p_args.length; ptr++) {
			String arg = p_args[ptr];
			if (arg == null)
				continue;
			if (arg.toLowerCase().equals("-input")) {
				if (p_args.length > ptr + 1) {
					inputPath = p_args[ptr + 1];
				} else {
					System.out.println("No file has been specified with \"-input\" option.");
					return;
				}
			} else if (arg.toLowerCase().equals("-params")) {
				if (p_args.length > ptr + 1) {
					paramsPath = p_args[ptr + 1];
				} else {
					System.out.println("No file has been specified with \"-params\" option.");
					return;
				}
			} else if (arg.toLowerCase().equals("-family")) {
				if (p_args.length > ptr + 1) {
					String trgt = p_args[ptr + 1];
					FAMILY f = null;
					// f is reset to null after every mismatch, so it is non-null after the loop
					// only when some FAMILY name equals trgt, ignoring case.
					for (int i = 0; i < FAMILY.values().length; i++) {
						f = FAMILY.values()[i];
						if (f.toString().equalsIgnoreCase(trgt)) {
							break;
						}
						f = null;
					}
					if (f != null) {
						family = f;
					} else {
						System.out.println(
								"No valid family has been specified with \"-family\" option. Available options are "
										+ familyNames(", ") + ".");
						return;
					}
				} else {
					System.out.println("No family has been specified with \"-family\" option.");
					return;
				}

			}
		}

		// Only -input and -family are required; paramsPath may still be null when it reaches
		// launcher.init.
		if (inputPath == null) {
			System.out.println("No file has been specified with \"-input\" option.");
			printUsage();
			return;
		}
		if (family == null) {
			System.out.println("No family has been specified with \"-family\" option.");
			printUsage();
			return;
		}
		// Only a trimmed buckOrBoost value equal to BUCK or BOOST, ignoring case, changes the
		// mode. A missing key, an unreadable file or any other text leaves NONE.
		Util.OPERATION_MODE mode = Util.OPERATION_MODE.NONE;
		Properties prop = Util.loadProperties(inputPath);
		Object opMode;
		if ((prop != null) && (opMode = prop.get(INPUT_ID.buckOrBoost.toString())) != null) {
			if (((String) opMode).trim().equalsIgnoreCase(Util.OPERATION_MODE.BUCK.toString())) {
				mode = Util.OPERATION_MODE.BUCK;
			}
			if (((String) opMode).trim().equalsIgnoreCase(Util.OPERATION_MODE.BOOST.toString())) {
				mode = Util.OPERATION_MODE.BOOST;
			}
		}
		PowerEstimatorLauncher launcher = new PowerEstimatorLauncher();
		estimator = launcher.init(family, paramsPath, mode);
		// applyInputValues returns false only when the input file cannot be loaded. In that case
		// no command is run.
		if (applyInputValues()) {
			int status = estimator.processCommand(COMMAND_ID.PROCESS_POWER);
			if (status == 0) {
				int resultsNum = estimator.getAvailableResultsNum();
				// Any other result count prints nothing, even though the status was 0.
				if (resultsNum == 12) {
					String totalActiveChargeAdv = estimator.getResult(RESULT_ID.advertisingChargeActive);
					
					String totalSleepChargeAdv = estimator.getResult(RESULT_ID.advertisingChargeSleep);
					
					String totalActiveChargeConn = estimator.getResult(RESULT_ID.connectionChargeActive);
					
					String totalSleepChargeConn = estimator.getResult(RESULT_ID.connectionChargeSleep);
					
					String advActiveCurrent = estimator.getResult(RESULT_ID.avgAdvertisingActiveCurrent);
					
					
					String advSleepCurrent = estimator.getResult(RESULT_ID.avgAdvertisingSleepCurrent);
					
					String conActiveCurrent = estimator.getResult(RESULT_ID.avgConnectionActiveCurrent);
					
					String conSleepCurrent = estimator.getResult(RESULT_ID.avgConnectionSleepCurrent);
					
					String totalCurrentActive = estimator.getResult(RESULT_ID.avgCurrentActive);
					
					String totalCurrentSleep = estimator.getResult(RESULT_ID.avgCurrentSleep);
					
					String totalCurrentAverage = estimator.getResult(RESULT_ID.avgCurrentTotal);
					
					String averageLifeTime = estimator.getResult(RESULT_ID.lifeTime);
					
					
					// Every row has four cells, the same number as the header row, which
					// formatTable uses to size its width array.
					List<List<String>> tableInput = new ArrayList<List<String>>();
					tableInput.add(Arrays.asList("       ","Active","Sleep","Unit"));
					tableInput.add(Arrays.asList("Advertising Charge per minute",totalActiveChargeAdv,totalSleepChargeAdv, "uC"));
					tableInput.add(Arrays.asList("Connection Charge per minute",totalActiveChargeConn,totalSleepChargeConn, "uC"));
					tableInput.add(Arrays.asList("Advertising Average Current",advActiveCurrent,advSleepCurrent, "uA"));
					tableInput.add(Arrays.asList("Connection Average Current",conActiveCurrent, conSleepCurrent, "uA"));
					tableInput.add(Arrays.asList("Average Current",totalCurrentActive, totalCurrentSleep, "uA"));
					String data = formatTable(tableInput);
					
					data += "\n";
					data += "Total Average Current:" + totalCurrentAverage + " uA\n";
					data += "Battery Estimated lifetime:" + averageLifeTime + " days\n";
					System.out.println(data);
				}
			} else {
				System.out.println(estimator.getLastError());
			}
		}

	}

	private static void printUsage() {
		System.out.println(
				"Usage: -family <" + familyNames(" | ") + "> -input <input_args_file> [-params <params_defaults_file>]");
	}

	/**
	 * Joins all FAMILY names with separator between them and none after the last. For example, two
	 * values A and B with " | " give "A | B".
	 */
	private static String familyNames(String separator) {
		String names = "";
		for (int i = 0; i < FAMILY.values().length; i++) {
			FAMILY f = FAMILY.values()[i];
			names += i < FAMILY.values().length - 1 ? f.toString() + separator : f.toString();

		}
		return names;
	}
	/**
	 * Each INPUT_ID whose name appears as a key is set from its trimmed value. Absent keys keep
	 * the estimator's defaults. A rejected value prints the estimator's last error and the value
	 * it keeps instead. This still returns true, so bad values do not stop the run.
	 */
	private static boolean applyInputValues() {
		Properties input = Util.loadProperties(inputPath);
		if (input == null) {
			return false;
		}
		
		Object valObj;

		for (INPUT_ID id : INPUT_ID.values()) {
			if ((valObj = input.get(id.toString())) != null) {
				String val = ((String) valObj).trim();
				int returnCode = estimator.setInputValue(id, val);
				if (returnCode != 0) {
					System.out.println(estimator.getLastError() +". Default value will be used: " + estimator.getInputValue(id));
				}
			}
		}
		return true;
	}
	
	/**
	 * Each column is left-aligned and padded to its longest cell plus two spaces. "Advertising
	 * Charge per minute" has 29 characters, so the first column uses %-31s. rows must not be
	 * empty, and no row may have more cells than the first.
	 */
	private static String formatTable(List<List<String>> rows) {
	    // get necessary column lengths
	    int[] lengths = new int[rows.get(0).size()];
	    for (List<String> row: rows)
	        for (int i = 0; i < row.size(); i++)
	            lengths[i] = Math.max(lengths[i], row.get(i).length());
	    // compile format
	    StringBuilder format = new StringBuilder();
	    for (int l: lengths)
	        format.append("%-").append(l+2).append("s");
	    // format rows
	    StringBuilder formatted = new StringBuilder();
	    for (List<String> row: rows)
	        formatted.append(String.format(format.toString(), row.toArray(new String[row.size()]))).append("\n");
	    return formatted.toString();
	}


}
