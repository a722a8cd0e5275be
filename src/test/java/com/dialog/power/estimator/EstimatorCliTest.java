/*
 * Runs EstimatorCli in a child JVM on the example input, or on a temporary copy with one line
 * rewritten, and checks fragments of what it prints. run starts the process and requires exit code
 * 0 and no "Exception" in the output; input builds the rewritten copy in the temporary folder,
 * which the rule deletes after each test.
 */
package com.dialog.power.estimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the command line in its own JVM, as a user would, on the example files.
 */
public class EstimatorCliTest {
	private static final String INPUT = "examples/input.properties";
	private static final String PARAMS = "examples/params.properties";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String run(String... anArgs) throws Exception {
		// The child runs from target/classes, and the example paths are relative, so the classes
		// must be compiled and the working directory must hold both target and examples.
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java")
				.toString(), "-cp", "target/classes", EstimatorCli.class.getName()));
		command.addAll(Arrays.asList(anArgs));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe, and
		// redirectErrorStream puts any stack trace into this text.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor());
		assertFalse(output, output.contains("Exception"));
		return output;
	}

	/** The example input with aKey's line replaced by aLine. */
	private String input(String aKey, String aLine) throws Exception {
		File file = folder.newFile();
		// (?m) lets ^ and $ match at each line, so only the line starting with aKey= is replaced;
		// a key absent from the file leaves the text unchanged.
		String text = new String(Files.readAllBytes(Paths.get(INPUT))).replaceAll("(?m)^" + aKey + "=.*$", aLine);
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}

	@Test
	public void otpTableIsComputedFromTheInput() throws Exception {
		String output = run("-family", "otp", "-input", INPUT);
		assertTrue(output, output.contains("Advertising Charge per minute  11869.32  44.73  uC"));
		assertTrue(output, output.contains("Total Average Current:141.97 uA"));
		assertTrue(output, output.contains("Battery Estimated lifetime:67.50 days"));

		assertTrue(run("-family", "OTP", "-input", input("BatCapacity", "BatCapacity=460"))
				.contains("Battery Estimated lifetime:135.01 days"));
		assertTrue(run("-family", "OTP", "-input", input("advInterval", "advInterval=50"))
				.contains("Advertising Charge per minute  23738.64"));
	}

	@Test
	public void sramBanksTableIsPrinted() throws Exception {
		String output = run("-family", "SRAM_BANKS", "-input", INPUT);
		assertTrue(output, output.contains("Advertising Charge per minute  11287.56  50.32  uC"));
		assertTrue(output, output.contains("Battery Estimated lifetime:70.36 days"));
	}

	@Test
	public void paramsAndBoostReplaceConsumptions() throws Exception {
		String output = run("-family", "OTP", "-input", INPUT, "-params", PARAMS);
		assertTrue(output, output.contains("Advertising Charge per minute  12513.00  72.63"));
		assertTrue(output, output.contains("Connection Charge per minute   8095.20   117.53"));

		output = run("-family", "OTP", "-input", input("buckOrBoost", "buckOrBoost=boost"));
		// The second figure stays 44.73, as without boost; only the first changes.
		assertTrue(output, output.contains("Advertising Charge per minute  23684.64  44.73"));
	}

	@Test
	public void rejectedValueIsReportedAndTheRunGoesOn() throws Exception {
		String output = run("-family", "OTP", "-input", input("advInterval", "advInterval=abc"));
		assertTrue(output, output.contains("Invalid value \"abc\" for advInterval. Default value will be used: 20.0"));
		// With the default 20.0 in place, 59346.60 × 20 and 23738.64 × 50 both give 1186932, so
		// the charge per minute follows the interval inversely.
		assertTrue(output, output.contains("Advertising Charge per minute  59346.60"));
	}

	@Test
	public void activeTimeOverItsIntervalPrintsTheErrorAndNoTable() throws Exception {
		String output = run("-family", "OTP", "-input", input("advInterval", "advInterval=2"));
		// The error replaces the whole table: the trimmed output is this line alone.
		assertEquals("The active time exceeds its interval: advertising 6.82 ms in 2.00 ms, connection 3.16 ms in 50.00 ms.",
				output.trim());
	}

	@Test
	public void missingOrWrongOptionsPrintAMessage() throws Exception {
		String usage = "Usage: -family <OTP | SRAM_BANKS> -input <input_args_file> [-params <params_defaults_file>]";
		assertEquals("No file has been specified with \"-input\" option.\n" + usage, run("-family", "OTP").trim());
		assertEquals("No family has been specified with \"-family\" option.\n" + usage, run("-input", INPUT).trim());
		assertEquals("No valid family has been specified with \"-family\" option. Available options are OTP, SRAM_BANKS.",
				run("-family", "XYZ", "-input", INPUT).trim());
		// The message is the one Util.loadProperties prints, and the run must still exit with 0.
		assertTrue(run("-family", "OTP", "-input", "missing.properties")
				.startsWith("Could not read the file missing.properties."));
	}
}
